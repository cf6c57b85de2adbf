/*
 * Drives the car-fare tab of MainActivity from start to finish. Each test launches the main entry
 * and opens the tab. It then fills the departure and arrival rows through ChooseLocalCityActivity,
 * asks for fares, and checks what GetLineListActivity and its dialogs show. A city is set in one
 * of two ways: pick chooses a suggestion from the chooser's auto-complete list, and type enters a
 * name and confirms it. Both go through chooser, which first makes the chooser's window visible
 * and focused. lookUp waits for the progress dialog to close before a test reads the list, and row
 * flattens one list row into the single string the assertions compare.
 */
package com.bravelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelin.app.activity.CarFareActivity;
import com.bravelin.app.activity.ChooseLocalCityActivity;
import com.bravelin.app.activity.GetLineListActivity;
import com.bravelin.app.activity.MainActivity;
import com.bravelin.app.activity.TrainMainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class CarFareJobsTest extends AppTest {

    ActivityController<MainActivity> entry;
    MainActivity main;
    CarFareActivity carfare;

    @Before
    public void openCarFareTab() {
        entry = LaunchTest.entry(MainActivity.class);
        main = entry.get();
        click(main, R.id.btnSearch);
        // The tab's activity is looked up under the id "carfare" in MainActivity's
        // LocalActivityManager after btnSearch has switched tabs. Every helper below clicks into
        // this one instance.
        carfare = (CarFareActivity) main.getLocalActivityManager().getActivity("carfare");
    }

    /** Opens the city chooser from a row of the car-fare tab, its window shown and focused as on a device. */
    ChooseLocalCityActivity chooser(int row) {
        click(carfare, row);
        ChooseLocalCityActivity chooser = open(ChooseLocalCityActivity.class);
        Object root = chooser.getWindow().getDecorView().getViewRootImpl();
        // ViewRootImpl is a hidden framework class, so its visibility and focus calls go through
        // reflection. AutoCompleteTextView shows its drop-down only while its window has focus, so
        // without these calls the popup that pick waits for would never appear.
        ReflectionHelpers.callInstanceMethod(root, "handleAppVisibility", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged", ClassParameter.from(boolean.class, true));
        // Idling the main looper for 100 ms lets the messages posted by the two calls run before
        // the test types anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return chooser;
    }

    /** Types into the chooser and taps the one suggestion that comes up. */
    void pick(int row, String typed, String city) {
        ChooseLocalCityActivity chooser = chooser(row);
        AutoCompleteTextView edit = chooser.findViewById(R.id.local_edit);
        // Focus on the field itself is the other half of the popup condition; type skips this step
        // because it needs no suggestions.
        edit.requestFocus();
        edit.setText(typed);
        waitFor(edit::isPopupShowing);
        // mPopup is a private field of AutoCompleteTextView. It is read by reflection to reach the
        // ListView the suggestions are drawn in.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(edit, "mPopup")).getListView();
        TextView suggestion = (TextView) list.getChildAt(0);
        // Child 0 is the first suggestion, so the typed text must put the expected city first; for
        // example, "h" must bring 衡阳 before any other city.
        assertEquals(city, suggestion.getText().toString());
        list.performItemClick(suggestion, 0, 0);
        handBack(main, carfare, chooser);
    }

    /** Types a name into the chooser and confirms it with topsetting. */
    void type(int row, String name) {
        ChooseLocalCityActivity chooser = chooser(row);
        ((TextView) chooser.findViewById(R.id.local_edit)).setText(name);
        // topsetting accepts whatever text the field holds, so a name is set without any
        // suggestion list ever being shown.
        click(chooser, R.id.topsetting);
        handBack(main, carfare, chooser);
    }

    /** Asks for the fares and waits for the answer. */
    GetLineListActivity lookUp() {
        click(carfare, R.id.main_query);
        // The query opens GetLineListActivity, which asks the service; its answer arrives only
        // after the click has returned.
        GetLineListActivity lines = open(GetLineListActivity.class);
        // the spinner shown while asking is dismissed by the answer
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
        return lines;
    }

    /** The texts of a listed line: time, stations, mileage and price. */
    static String row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row, so the list need not be
        // laid out or scrolled for a position to be read.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        // Only the even children 0, 2, 4, 6 and 8 are read, five texts in all. They are joined by
        // single spaces with none after the last, giving for example "08:00 汽车总站 汽车南站 185 75.00".
        for (int i = 0; i <= 8; i += 2) {
            texts.append(((TextView) row.getChildAt(i)).getText()).append(i < 8 ? " " : "");
        }
        return texts.toString();
    }

    @Test
    public void citiesChosenByLetterAndCharacterListTheirLines() {
        // "h" is a Latin letter and "长" a Chinese character, so this covers finding a city by
        // either kind of input.
        pick(R.id.main_layout1, "h", "衡阳");
        pick(R.id.main_layout2, "长", "长沙");
        assertEquals("衡阳", text(carfare, R.id.main_scity));
        assertEquals("长沙", text(carfare, R.id.main_dcity));

        GetLineListActivity lines = lookUp();
        // The count in the title must agree with the two rows checked below.
        assertEquals("已找到[2]条相关班次信息", text(lines, R.id.title_msg));
        ListView list = lines.findViewById(R.id.ticketList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("08:00 汽车总站 汽车南站 185 75.00", row(list, 0));
        assertEquals("13:30 汽车西站 汽车西站 190 72.00", row(list, 1));
    }

    @Test
    public void aLetterTypedAgainWhileItsCitiesLoadListsThemOnce() throws Exception {
        ChooseLocalCityActivity chooser = chooser(R.id.main_layout1);
        AutoCompleteTextView edit = chooser.findViewById(R.id.local_edit);
        // While the AssetManager's monitor is held, the clear and the second "h" both land before
        // the first load for that letter is through. This starts two loads for the same letter.
        synchronized (chooser.getAssets()) { // as on a slow phone: the first load still reads its file
            edit.setText("h");
            edit.setText("");
            edit.setText("h");
        }
        waitFor(() -> edit.getAdapter() != null);
        Thread.sleep(300); // both loads are done
        // Idling runs whatever the two loads posted to the main thread, so the adapter is final
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // One entry, not two: the second load for "h" must not add its cities on top of the first
        // load's.
        assertEquals(1, edit.getAdapter().getCount());
    }

    @Test
    public void typedCitiesConfirmedAndALineShowsItsDetailsWithSmsAndCallButtons() {
        type(R.id.main_layout1, "长沙");
        type(R.id.main_layout2, "株洲");
        assertEquals("长沙", text(carfare, R.id.main_scity));
        assertEquals("株洲", text(carfare, R.id.main_dcity));

        ListView list = lookUp().findViewById(R.id.ticketList);
        // Position 0 is the first line. A null view is enough for the list's item click listener,
        // which opens the details dialog.
        list.performItemClick(null, 0, 0);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        String mess = "班次：CZ0730,始发车站:长沙汽车南站，到达车站:株洲汽车站，发车时间：07:30";
        assertEquals(mess, message(details));
        // The dialog's custom view holds one child per phone number; the last check below relies
        // on this view being absent when a line has no numbers.
        ViewGroup calls = (ViewGroup) shadowOf(details).getView();
        assertEquals(2, calls.getChildCount());
        assertEquals("长沙汽车南站:0731-8000001", ((TextView) calls.getChildAt(0)).getText().toString());
        // Tapping a number child starts an ACTION_CALL intent, with the number as a tel: URI.
        calls.getChildAt(1).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:07318000002", call.getDataString());
        // The neutral button sends the details as an SMS. Its handler runs only once the main
        // looper is idled.
        details.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // An "smsto:" URI with no number leaves the recipient open. The body is the dialog's
        // message, unchanged.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(mess, sms.getStringExtra("sms_body"));

        // a line without phone numbers gets no call buttons
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
    }

    @Test
    public void lookupRefusedUntilBothCitiesAreChosen() {
        // With neither city set, the missing departure is reported first; once the departure is
        // set, the missing arrival is reported.
        click(carfare, R.id.main_query);
        assertEquals("请选择出发城市", message(ShadowAlertDialog.getLatestAlertDialog()));
        type(R.id.main_layout1, "衡阳");
        click(carfare, R.id.main_query);
        assertEquals("请选择到达地点", message(ShadowAlertDialog.getLatestAlertDialog()));
        // No activity start is left over, so neither refused press opened the line list.
        assertNull(nextStarted());
    }

    @Test
    public void aPairWithoutLinesShowsTheServersMessage() {
        type(R.id.main_layout1, "株洲");
        type(R.id.main_layout2, "耒阳");
        GetLineListActivity lines = lookUp();
        // The message names both cities from the request, and the empty list stays hidden.
        assertEquals("没有找到株洲到耒阳的线路", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(View.GONE, lines.findViewById(R.id.ticketList).getVisibility());
    }

    @Test
    public void picksListedAsRecentByTypeFillTheFieldAndLocalClearEmptiesThem() {
        // Two departure picks and one arrival pick go into separate recent lists.
        pick(R.id.main_layout1, "h", "衡阳");
        pick(R.id.main_layout1, "l", "耒阳");
        pick(R.id.main_layout2, "长", "长沙");

        ChooseLocalCityActivity chooser = chooser(R.id.main_layout1);
        ViewGroup recent = chooser.findViewById(R.id.local_relative5);
        assertEquals(View.VISIBLE, recent.getVisibility());
        // Recent picks keep the order they were made in, so the first pick is child 0.
        assertEquals(2, recent.getChildCount());
        assertEquals("衡阳", text(recent.getChildAt(0), R.id.textview1));
        assertEquals("耒阳", text(recent.getChildAt(1), R.id.textview1));
        recent.getChildAt(0).performClick();
        handBack(main, carfare, chooser);
        assertEquals("衡阳", text(carfare, R.id.main_scity));

        chooser = chooser(R.id.main_layout1);
        // local_clear hides both the panel of recent picks and local_relative4 in the same step.
        click(chooser, R.id.local_clear);
        assertEquals(View.GONE, chooser.findViewById(R.id.local_relative4).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.local_relative5).getVisibility());
        // A new chooser for the same row still hides the list, which shows the clear was stored
        // and not just drawn.
        assertEquals(View.GONE, chooser(R.id.main_layout1).findViewById(R.id.local_relative5).getVisibility());
        // the destinations' picks stay
        recent = chooser(R.id.main_layout2).findViewById(R.id.local_relative5);
        assertEquals("长沙", text(recent.getChildAt(0), R.id.textview1));
    }

    @Test
    public void aFareLookUpAsksTheBusServiceWhenTheBusEntryComesBackAfterTheTrainEntry() {
        type(R.id.main_layout1, "株洲");
        type(R.id.main_layout2, "长沙");
        // Stops the bus entry, runs the train entry through its own start and stop, then restarts
        // the bus entry. The fare lookup must still reach the bus service; the expected row is a
        // bus line like those in the tests above.
        entry.pause().stop();
        LaunchTest.entry(TrainMainActivity.class).pause().stop();
        entry.restart().resume();

        ListView list = lookUp().findViewById(R.id.ticketList);
        assertEquals("16:00 汽车站 汽车南站 52 20.00", row(list, 0));
    }
}
