/*
 * Finds the app's launcher activities by asking the package manager which activities answer a
 * MAIN/LAUNCHER intent, and starts them the way the launcher would. The other tests use entry and
 * launch to get their starting MainActivity or TrainMainActivity. The test here checks that the
 * two entries come back in manifest order and that each one opens its first embedded tab.
 */
package com.bravelin.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.bravelin.app.activity.MainActivity;
import com.bravelin.app.activity.SearchActivity;
import com.bravelin.app.activity.TrainInfoSearchActivity;
import com.bravelin.app.activity.TrainMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

    /**
     * setPackage limits the query to this app, so launcher activities of other installed packages
     * cannot appear.
     */
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The activities that the manifest makes launcher entries, in its order. */
    @SuppressWarnings("unchecked")
    static List<Class<? extends Activity>> launcherEntries() throws ClassNotFoundException {
        List<Class<? extends Activity>> entries = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcherIntent(), 0)) {
            // activityInfo.name holds a fully qualified class name, so Class.forName loads it
            // directly. The cast is unchecked, hence the suppression above.
            entries.add((Class<? extends Activity>) Class.forName(info.activityInfo.name));
        }
        return entries;
    }

    /** Starts a launcher entry as the launcher does; its controller moves it through the lifecycle. */
    static <T extends Activity> ActivityController<T> entry(Class<T> entry) {
        // Each call copies the launcher intent and makes it explicit with setClass. setup drives
        // create, start and resume, so the returned controller holds a resumed, visible activity.
        return Robolectric.buildActivity(entry, new Intent(launcherIntent()).setClass(
                RuntimeEnvironment.getApplication(), entry)).setup();
    }

    static Activity launch(Class<? extends Activity> entry) {
        return entry(entry).get();
    }

    @Test
    public void launcherEntriesShowTheirFirstTabs() throws Exception {
        List<Class<? extends Activity>> entries = launcherEntries();
        // The query's order follows the manifest, so the bus entry must come before the train
        // entry.
        assertEquals(List.of(MainActivity.class, TrainMainActivity.class), entries);

        MainActivity main = (MainActivity) launch(MainActivity.class);
        assertEquals(SearchActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());

        TrainMainActivity train = (TrainMainActivity) launch(TrainMainActivity.class);
        assertEquals(TrainInfoSearchActivity.class, train.getLocalActivityManager().getCurrentActivity().getClass());
    }
}
