/*
 * Base class for the Robolectric tests. Once per class it makes sure the ticket server listens on
 * the port in WebserviceFacade.URL; before each test it turns a platform feature flag off and
 * resets the app's statics. The static helpers drive the screens as a user would and wait on
 * replies that arrive from worker threads. waitFor idles the main looper until a condition holds,
 * and open, deliverResult and handBack move between the activities the app started.
 */
package com.bravelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravelin.app.db.DabaDbManager;
import com.bravelin.app.http.WebserviceFacade;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.TicketServer;

/** Runs a test in Robolectric against the ticket-server stand-in, as the app's start joins its parts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startTicketServer() throws Exception {
        // URL.getPort returns -1 when the URL names no port.
        TicketServer.ensureStarted(new java.net.URL(WebserviceFacade.URL).getPort());
    }

    /** LocalActivityManager fails in SdkSandboxActivityAuthority on SDK 35 unless this flag is off. */
    @Before
    public void sandboxActivityFlagOff() throws Exception {
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        // The dynamic proxy answers false to every boolean method and null to anything else, so
        // every flag reads as off.
        Object off = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] {featureFlags},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        Field field = flags.getDeclaredField("FEATURE_FLAGS");
        field.setAccessible(true);
        // The field is static, so set takes null as the target object.
        field.set(null, off);
    }

    /** App statics live as long as the sandbox: each test starts with its own recent-picks database, on the bus service. */
    @Before
    public void freshAppState() {
        ReflectionHelpers.setStaticField(DabaDbManager.class, "dbmanager", null);
        // false selects the bus service; a test that needs the train service sets it true itself.
        WebserviceFacade.isTrain = false;
    }

    /** Runs the main looper until the condition holds (web calls answer on worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The fifteen-second limit is checked only after the condition, so a condition that is
        // already true returns even after a slow idle.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the work posted to the main thread, such as HttpThread replies to a Handler,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The pause gives worker threads time to answer between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of that class and brings it up with the intent it was given. */
    public static <T extends Activity> T open(Class<T> type) {
        // A one-element array lets the lambda store the intent it found.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll takes one started intent off the queue, so intents for other classes are
            // consumed and dropped while waiting.
            Intent intent = nextStarted();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(type.getName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        // setup runs create, start and resume, so onResume work such as setting payorder has
        // happened when it returns.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Hands what a finished activity set as its result to the one that asked for it. */
    public static void deliverResult(Activity caller, int requestCode, Activity finished) {
        // onActivityResult is protected, so it is called by reflection with the finished
        // activity's result code and intent.
        ReflectionHelpers.callInstanceMethod(caller, "onActivityResult",
                ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()));
    }

    /** Hands a finished screen's result to the tab of the ActivityGroup that started it for a result. */
    public static void handBack(Activity group, Activity tab, Activity finished) {
        // A screen that has not called finish has no final result to hand back.
        if (!finished.isFinishing()) {
            throw new AssertionError("not finished: " + finished);
        }
        // The request code comes from the group's record of startActivityForResult, which is where
        // the tab's request was recorded.
        deliverResult(tab, shadowOf(group).getNextStartedActivityForResult().requestCode, finished);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Idling after the click lets the work the click posted to the main looper run.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view inside a row or panel. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    public static String alertMessage() {
        return message(ShadowAlertDialog.getLatestAlertDialog());
    }
}
