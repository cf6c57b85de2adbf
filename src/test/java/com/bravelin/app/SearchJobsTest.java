/*
 * Drives the search tab inside a freshly launched main activity the way a user would, through
 * Robolectric: clicking the tab's fields opens picker activities, and each picker's result is
 * handed back to the tab before the tab's text views are read. Every test starts with the history
 * file deleted and the dialog record reset, so no earlier search or dialog leaks in. Work that
 * runs off the UI thread, such as city lists, area downloads and voyage queries, is awaited with
 * waitFor before anything is asserted. Helpers find picker rows by their group ids, read dialog
 * list entries, find calendar day cells by walking the view tree, and read the ticket screen's
 * voyage list through reflection.
 */
package com.bravelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelin.app.activity.CalendarActivity;
import com.bravelin.app.activity.ChooseCityActivity;
import com.bravelin.app.activity.HistoryLineListActivity;
import com.bravelin.app.activity.MainActivity;
import com.bravelin.app.activity.PreferentialTicketActivity;
import com.bravelin.app.activity.QueryActivity;
import com.bravelin.app.activity.SearchActivity;
import com.bravelin.app.activity.TicketsListActivity;
import com.bravelin.app.calendardate.DateWidgetDayCell;
import com.bravelin.app.modal.RspGetVoyageListEvt;
import com.bravelin.app.utils.Utils;
import com.bravelin.app.view.TimerItem;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Search tab's jobs: cities, date, time slot and station, the voyage query, history and offers. */
public class SearchJobsTest extends AppTest {

    /** The app's own history file (SearchActivity.saveTofile). */
    static final File LINES = new File("/data/data/com.bravelin.app/files/lines.txt");

    /**
     * Both fields are reassigned before every test, so no state carries from one test to the next.
     */
    MainActivity main;
    SearchActivity search;

    @Before
    public void openSearchTab() {
        // Deleted before launch so the tab starts with no history; the empty-history and refusal
        // tests rely on the file being absent.
        LINES.delete();
        main = (MainActivity) LaunchTest.launch(MainActivity.class);
        // The search tab runs as a child activity registered under "search" in the main activity's
        // local activity manager, so its views can be clicked directly.
        search = (SearchActivity) main.getLocalActivityManager().getActivity("search");
        // Clears the recorded dialogs so that alertMessage and getLatestDialog only see dialogs
        // opened by this test.
        ShadowDialog.reset();
    }

    @Test
    public void departureCityPickDownloadsItsAreaAndListsItsDestinations() {
        // The departure field opens the picker with citytype 1; the destination field later opens
        // it with citytype 2 plus the departure's area number.
        click(search, R.id.main_layout1);
        ChooseCityActivity cities = open(ChooseCityActivity.class);
        assertEquals(1, cities.getIntent().getIntExtra("citytype", 0));
        // The city list fills asynchronously, so a known name must appear before any rows are
        // read.
        waitFor(() -> names(cities).contains("长沙"));
        // Group 2 and up selects only lettered city rows, skipping headers and the recent group,
        // so these are the first two cities across all letter groups.
        assertEquals(List.of("长沙", "衡阳"), rows(cities, 2));
        // the letter bar moves the list to a letter's group: H is the group of 衡阳
        ViewGroup letterBar = cities.findViewById(R.id.choose_image);
        // Child 8 of the letter bar carries the letter H, the group that 衡阳 belongs to.
        assertEquals("H", ((TextView) letterBar.getChildAt(8)).getText().toString());
        letterBar.getChildAt(8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The selection lands one row above the group's first city, on the header row itself,
        // which the next line confirms.
        assertEquals(names(cities).indexOf("衡阳") - 1, list(cities).getSelectedItemPosition());
        assertEquals("H", names(cities).get(names(cities).indexOf("衡阳") - 1)); // the group's header

        // the area's station files come down off the UI thread; the screen closes once they are in
        int row = names(cities).indexOf("长沙");
        // The tap starts the area download and the picker stays open until it completes, so it
        // must not be finishing yet and is then waited on.
        list(cities).performItemClick(null, row, row);
        assertFalse(cities.isFinishing());
        waitFor(cities::isFinishing);
        handBack(main, search, cities);
        assertEquals("长沙(湖南)", text(R.id.main_scity));
        // The station files are named by the area number, 430100, under files/data, and both must
        // be non-empty after the pick.
        File data = new File(search.getFilesDir(), "data");
        assertTrue(new File(data, "430100_station_.xml").length() > 0);
        assertTrue(new File(data, "430100_stae_.xml").length() > 0);

        // the pick is now a recent one, listed on top
        click(search, R.id.main_layout1);
        ChooseCityActivity again = open(ChooseCityActivity.class);
        waitFor(() -> names(again).contains("衡阳"));
        // Group 1 holds recent picks, stored with the province suffix that the tab shows.
        assertEquals(List.of("长沙(湖南)"), rows(again, 1));

        click(search, R.id.main_layout2);
        ChooseCityActivity dests = open(ChooseCityActivity.class);
        assertEquals(2, dests.getIntent().getIntExtra("citytype", 0));
        // The destination picker is scoped by the departure's area number, which is why only
        // cities of that area are listed.
        assertEquals("430100", dests.getIntent().getStringExtra("areano"));
        assertEquals(List.of("衡阳", "韶山", "湘潭", "岳阳", "株洲"), rows(dests, 2));
        tap(dests, "株洲");
        assertEquals("株洲", text(R.id.main_dcity));
    }

    @Test
    public void destinationSearchFiltersByKeyAndEnterReturnsTheTypedText() {
        pickDeparture("衡阳");
        click(search, R.id.main_layout2);
        ChooseCityActivity dests = open(ChooseCityActivity.class);
        AutoCompleteTextView key = dests.findViewById(R.id.searchTextView);

        // An empty key is refused with an alert and does not filter the list.
        click(dests, R.id.searchBtn);
        assertEquals("您未输入关键字!", alertMessage());

        // A Latin key filters the list as well as a Chinese name does: "cn" leaves only 常宁.
        key.setText("cn");
        click(dests, R.id.searchBtn);
        assertEquals(List.of("常宁"), rows(dests, 2));
        key.setText("南岳");
        click(dests, R.id.searchBtn);
        assertEquals(List.of("南岳"), rows(dests, 2));

        // Enter on a phone's keyboard sends the action that the field offers to the input method
        EditorInfo offered = new EditorInfo();
        // onCreateInputConnection fills offered with the field's imeOptions, and masking with
        // IME_MASK_ACTION gives the action id the keyboard would send, so the test presses Enter
        // without assuming which action the field declares.
        key.onCreateInputConnection(offered).performEditorAction(offered.imeOptions & EditorInfo.IME_MASK_ACTION);
        handBack(main, search, dests);
        // The typed text becomes the destination even though no filtered row was tapped.
        assertEquals("南岳", text(R.id.main_dcity));
    }

    @Test
    public void queryListsTheStandInsVoyagesOfADatePickedInTheCalendar() {
        pickDeparture("衡阳");
        click(search, R.id.main_startdate);
        CalendarActivity calendar = open(CalendarActivity.class);
        Calendar today = Calendar.getInstance();
        TextView month = calendar.findViewById(R.id.cal_date);
        // The header reads year, 年, month and 月; Calendar.MONTH is zero-based, hence the +1.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", month.getText().toString());

        click(calendar, R.id.cal_prev);
        Calendar past = (Calendar) today.clone();
        past.add(Calendar.MONTH, -1);
        assertEquals(past.get(Calendar.YEAR) + "年" + (past.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
        // Day 15 of the previous month is always in the past, so this pick is refused with a
        // toast.
        past.set(Calendar.DAY_OF_MONTH, 15);
        cell(calendar, past).performClick();
        assertEquals("请选择今天或者今天以后的日期!", ShadowToast.getTextOfLatestToast());

        // Returns from the previous month to the current one, where the day two ahead is looked
        // up.
        click(calendar, R.id.cal_next);
        Calendar day = (Calendar) today.clone();
        day.add(Calendar.DAY_OF_MONTH, 2);
        cell(calendar, day).performClick();
        // Tapping a day only selects it; the calendar closes on cal_ok alone.
        assertFalse(calendar.isFinishing());
        click(calendar, R.id.cal_ok);
        String picked = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // The result carries the plain yyyy-MM-dd date, while the tab shows Utils' display form,
        // which also includes the weekday.
        assertEquals(picked, shadowOf(calendar).getResultIntent().getStringExtra("formatdate"));
        handBack(main, search, calendar);
        String shown = Utils.getDateFormatValue(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.DAY_OF_WEEK));
        assertEquals(shown, text(R.id.main_date));

        click(search, R.id.main_query);
        TicketsListActivity tickets = open(TicketsListActivity.class);
        // The query passes the date as the first element of the condition array.
        assertEquals(picked, tickets.getIntent().getStringArrayExtra("condition")[0]);
        assertEquals(shown, ((TextView) tickets.findViewById(R.id.txtDate)).getText().toString());
        waitFor(() -> voyages(tickets).size() > 0);
        assertEquals(picked, voyages(tickets).get(0).departDate);
        // The count in brackets is the number of voyages the server returned for the chosen date.
        assertEquals("已找[8]条相关班次信息", ((TextView) tickets.findViewById(R.id.title_msg)).getText().toString());
    }

    @Test
    public void timeSlotAndStationNarrowTheQuery() {
        pickDeparture("衡阳");
        click(search, R.id.main_body2);
        QueryActivity query = open(QueryActivity.class);

        click(query, R.id.query_relative1);
        // The first entry, 不限, means no limit; it is followed by six four-hour slots that cover
        // the whole day.
        List<String> slots = dialogEntries();
        assertEquals(List.of("不限", "00:00-03:59", "04:00-07:59", "08:00-11:59", "12:00-15:59", "16:00-19:59",
                "20:00-23:59"), slots);
        // Picked by index so the assertion does not depend on the slot's position in the dialog.
        chooseInDialog(slots.indexOf("08:00-11:59"));
        click(query, R.id.query_relative2);
        List<String> stations = dialogEntries();
        assertEquals(List.of("不限", "衡阳汽车总站", "衡阳汽车西站"), stations);
        // Index 2 is 衡阳汽车西站, since index 0 is 不限.
        chooseInDialog(2);
        // topsetting confirms the choices and closes the condition screen; only then are they
        // handed back to the tab.
        click(query, R.id.topsetting);
        handBack(main, search, query);
        assertEquals("08:00-11:59", text(R.id.main_stime));
        assertEquals("衡阳汽车西站", text(R.id.main_station));

        click(search, R.id.main_query);
        TicketsListActivity tickets = open(TicketsListActivity.class);
        waitFor(() -> voyages(tickets).size() > 0);
        // Both conditions together leave exactly one voyage.
        assertEquals(1, voyages(tickets).size());
        assertEquals("08:10", voyages(tickets).get(0).departTime);
        assertEquals("祁东", voyages(tickets).get(0).staeName);
    }

    @Test
    public void searchListsVoyagesWithSoldOutRowsDisabledAndStepsADay() {
        pickDeparture("衡阳");
        click(search, R.id.main_query);
        TicketsListActivity tickets = open(TicketsListActivity.class);
        waitFor(() -> voyages(tickets).size() > 0);
        // With no destination picked, the title ends in " 至 " with nothing after it.
        assertEquals("衡阳(湖南) 至 ", ((TextView) tickets.findViewById(R.id.tickets_title)).getText().toString());
        assertEquals("已找[8]条相关班次信息", ((TextView) tickets.findViewById(R.id.title_msg)).getText().toString());
        ListView list = tickets.findViewById(R.id.ticketList);
        // The row is built fresh by the adapter; children 0, 2, 4, 6, 8 and 10 are read, which are
        // time, station, destination, distance, price and the booking control.
        ViewGroup soldOut = row(list, "HY1400");
        assertEquals("14:00", ((TextView) soldOut.getChildAt(0)).getText().toString());
        assertEquals("衡阳汽车总站", ((TextView) soldOut.getChildAt(2)).getText().toString());
        assertEquals("长沙", ((TextView) soldOut.getChildAt(4)).getText().toString());
        assertEquals("185", ((TextView) soldOut.getChildAt(6)).getText().toString());
        assertEquals("75.00", ((TextView) soldOut.getChildAt(8)).getText().toString());
        // The booking control of the sold-out voyage HY1400 is disabled, while HY0900's stays
        // enabled.
        assertFalse(soldOut.getChildAt(10).isEnabled());
        assertTrue(row(list, "HY0900").getChildAt(10).isEnabled());

        String today = voyages(tickets).get(0).departDate;
        click(tickets, R.id.btnNext);
        // btnNext queries the following day; the first voyage's date changing shows that the new
        // reply has arrived.
        waitFor(() -> !voyages(tickets).get(0).departDate.equals(today));
        assertEquals(day(1), voyages(tickets).get(0).departDate);
        click(tickets, R.id.btnPre);
        waitFor(() -> voyages(tickets).get(0).departDate.equals(today));
        // The second btnPre moves to yesterday, which returns no voyages and changes the title
        // message.
        click(tickets, R.id.btnPre);
        waitFor(() -> voyages(tickets).isEmpty());
        assertEquals("没有找到相应的班次", ((TextView) tickets.findViewById(R.id.title_msg)).getText().toString());
    }

    @Test
    public void withoutADepartureCityTheTabRefusesDestinationConditionsAndQuery() {
        // Each of these three controls needs a departure city: it shows the same alert and starts
        // no activity.
        for (int id : new int[] {R.id.main_layout2, R.id.main_body2, R.id.main_query}) {
            click(search, id);
            assertEquals("请选择出发城市", alertMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertNull(nextStarted());
        }
        // A refused query writes nothing to the history file.
        assertFalse(LINES.exists());
    }

    @Test
    public void historyListsEarlierSearchesAndFillsTheTab() throws Exception {
        click(search, R.id.main_adress);
        HistoryLineListActivity empty = open(HistoryLineListActivity.class);
        // With the history file deleted, the history list is empty rather than failing.
        assertEquals(0, ((ListView) empty.findViewById(R.id.history_line_list)).getCount());

        pickDeparture("衡阳");
        click(search, R.id.main_query);
        open(TicketsListActivity.class);
        // Only a query writes a history line: area number, departure name and destination,
        // separated by commas, with the destination empty here.
        assertEquals(List.of("430400,衡阳(湖南),"), Files.readAllLines(LINES.toPath()));

        // This pick runs no query, so it adds no line, and the history still holds a single row.
        pickDeparture("长沙");
        click(search, R.id.main_adress);
        HistoryLineListActivity history = open(HistoryLineListActivity.class);
        ListView list = history.findViewById(R.id.history_line_list);
        assertEquals(1, list.getCount());
        // A row is shown as departure, " -- ", destination; the destination is empty here.
        assertEquals("衡阳(湖南) -- ", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        handBack(main, search, history);
        assertEquals("衡阳(湖南)", text(R.id.main_scity));
        assertEquals("", text(R.id.main_dcity));

        click(search, R.id.main_layout2);
        // The area number comes back from the history line, so the destination picker is scoped as
        // if the city had been picked.
        assertEquals("430400", open(ChooseCityActivity.class).getIntent().getStringExtra("areano"));
    }

    @Test
    public void aHistoryLineSearchesFromEveryStationAndKeepsTheDestinationPickedNext() {
        // Records a 长沙 to 株洲 query in the history, then moves the tab to 衡阳 with a station
        // condition.
        pickDeparture("长沙");
        click(search, R.id.main_layout2);
        tap(open(ChooseCityActivity.class), "株洲");
        click(search, R.id.main_query);
        open(TicketsListActivity.class);
        pickDeparture("衡阳");
        click(search, R.id.main_body2);
        QueryActivity query = open(QueryActivity.class);
        click(query, R.id.query_relative2);
        chooseInDialog(dialogEntries().indexOf("衡阳汽车西站"));
        click(query, R.id.topsetting);
        handBack(main, search, query);

        click(search, R.id.main_adress);
        HistoryLineListActivity history = open(HistoryLineListActivity.class);
        ((ListView) history.findViewById(R.id.history_line_list)).performItemClick(null, 0, 0);
        handBack(main, search, history);
        assertEquals("长沙(湖南)", text(R.id.main_scity));
        // Filling the tab from history resets the station condition to 不限, so the query searches
        // every station.
        assertEquals("不限", text(R.id.main_station));
        click(search, R.id.main_query);
        TicketsListActivity tickets = open(TicketsListActivity.class);
        // ll_txt becoming visible signals that the voyage reply has been shown.
        waitFor(() -> tickets.findViewById(R.id.ll_txt).getVisibility() == View.VISIBLE);
        assertEquals("已找[1]条相关班次信息", ((TextView) tickets.findViewById(R.id.title_msg)).getText().toString());
        assertEquals("CN0930", voyages(tickets).get(0).voyNo);

        // After a history line has filled the tab, the destination picker still works and its pick
        // replaces the destination.
        click(search, R.id.main_layout2);
        tap(open(ChooseCityActivity.class), "湘潭");
        assertEquals("湘潭", text(R.id.main_dcity));
    }

    @Test
    public void aHistoryKeptFromBeforeSkipsADamagedLineAndDownloadsTheStationsOfItsArea() throws Exception {
        LINES.getParentFile().mkdirs();
        // The first line has only two comma fields and is not listed; the second, with three
        // fields, is the only row.
        Files.write(LINES.toPath(), List.of("430100,长沙(湖南)", "430100,长沙(湖南),株洲"));
        click(search, R.id.main_adress);
        HistoryLineListActivity history = open(HistoryLineListActivity.class);
        ListView lines = history.findViewById(R.id.history_line_list);
        assertEquals(1, lines.getCount());
        lines.performItemClick(null, 0, 0);
        handBack(main, search, history);

        click(search, R.id.main_layout2);
        ChooseCityActivity dests = open(ChooseCityActivity.class);
        // This test never picked 长沙, so the destination picker first has to download that area's
        // station data; the wait covers the download.
        waitFor(() -> names(dests).contains("株洲"));
        assertEquals(List.of("衡阳", "韶山", "湘潭", "岳阳", "株洲"), rows(dests, 2));
    }

    @Test
    public void preferentialTitlesOpenTheirText() {
        click(search, R.id.preferential);
        PreferentialTicketActivity offers = open(PreferentialTicketActivity.class);
        ListView list = offers.findViewById(R.id.preferential_list);
        // Position 1 is the second offer title; tapping it shows the offer's text in an alert.
        assertEquals(2, list.getCount());
        assertEquals("长沙至衡阳早班优惠", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        assertEquals("长沙汽车南站08:00发往衡阳的班次，网上购票享受快速取票通道。", alertMessage());
    }

    // ---- helpers

    /** Picks a departure city on the real picker and hands it back to the tab. */
    void pickDeparture(String name) {
        click(search, R.id.main_layout1);
        ChooseCityActivity cities = open(ChooseCityActivity.class);
        waitFor(() -> names(cities).contains(name));
        tap(cities, name);
    }

    /** Taps the city row of that name (not a letter header) and hands the result back. */
    void tap(ChooseCityActivity picker, String name) {
        ListView list = list(picker);
        for (int i = 0; i < list.getCount(); i++) {
            ChooseCityActivity.CityItem item = (ChooseCityActivity.CityItem) list.getItemAtPosition(i);
            // Both ids must be positive, which excludes the letter headers; the name must match
            // exactly, so 长沙(湖南) in the recent group never matches 长沙.
            if (item.id > 0 && item.id2 > 0 && item.area_name.equals(name)) {
                list.performItemClick(null, i, i);
                // The picker may download area data before it closes, so handing back waits until
                // it is finishing.
                waitFor(picker::isFinishing);
                handBack(main, search, picker);
                return;
            }
        }
        // If no city row matches, the test fails with the missing name.
        throw new AssertionError("no row " + name);
    }

    static ListView list(ChooseCityActivity picker) {
        return picker.findViewById(R.id.city_list);
    }

    /**
     * Every row, headers included, in adapter order; a missing adapter yields an empty list, so
     * waitFor can poll before the list is filled.
     */
    static List<String> names(ChooseCityActivity picker) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list(picker).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((ChooseCityActivity.CityItem) adapter.getItem(i)).area_name);
        }
        return names;
    }

    /** The names of the rows of group id (1: recent picks, 2 and up: one letter each) and above. */
    static List<String> rows(ChooseCityActivity picker, int fromGroup) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list(picker).getAdapter();
        // Unlike names, the adapter is not checked for null, so this is only called after the list
        // has been waited on.
        for (int i = 0; i < adapter.getCount(); i++) {
            ChooseCityActivity.CityItem item = (ChooseCityActivity.CityItem) adapter.getItem(i);
            // With fromGroup 1 only group 1 is kept; with 2 and up every group from fromGroup on
            // is kept, and id2 > 0 drops the header rows. For example, fromGroup 2 returns every
            // lettered city but none of the recent picks.
            if (item.id >= fromGroup && item.id2 > 0 && (fromGroup > 1 || item.id == 1)) {
                names.add(item.area_name);
            }
        }
        return names;
    }

    String text(int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    /** The entries of the CustomDialog list now showing. */
    static List<String> dialogEntries() {
        // Reads the timer text of each TimerItem in the latest dialog's list, whichever dialog
        // that is.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.timerlist);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            entries.add(((TimerItem) list.getItemAtPosition(i)).timer);
        }
        return entries;
    }

    static void chooseInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.timerlist)).performItemClick(null, position, position);
        // Choosing an entry must close the dialog.
        assertFalse(dialog.isShowing());
    }

    static DateWidgetDayCell cell(CalendarActivity calendar, Calendar day) {
        List<View> cells = new ArrayList<>();
        collect(calendar.findViewById(R.id.cal_calendar), cells);
        for (View v : cells) {
            Calendar date = ((DateWidgetDayCell) v).getDate();
            // Compares year, month and day only, so the time of day in either Calendar does not
            // matter.
            if (date.get(Calendar.YEAR) == day.get(Calendar.YEAR) && date.get(Calendar.MONTH) == day.get(Calendar.MONTH)
                    && date.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
                return (DateWidgetDayCell) v;
            }
        }
        // If the shown month has no cell for that day, the test fails.
        throw new AssertionError("no cell for " + day.getTime());
    }

    /**
     * Walks depth-first, so the cells are collected in the order they appear in the view tree.
     */
    static void collect(View view, List<View> cells) {
        if (view instanceof DateWidgetDayCell) {
            cells.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    static ArrayList<RspGetVoyageListEvt.TicketInfo> voyages(TicketsListActivity tickets) {
        // Reads the activity's private field vl by reflection; the same list object is returned
        // each time, so waitFor can poll it while replies arrive.
        return ReflectionHelpers.getField(tickets, "vl");
    }

    /** The list row (as the adapter makes it) of that voyage. */
    static ViewGroup row(ListView list, String voyNo) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RspGetVoyageListEvt.TicketInfo) list.getAdapter().getItem(i)).voyNo.equals(voyNo)) {
                // A null convertView makes the adapter inflate and bind a new row instead of
                // reusing one.
                return (ViewGroup) list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no voyage " + voyNo);
    }

    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        // Uses the same yyyy-MM-dd form as a voyage's departDate; day(1) is tomorrow.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
