/*
 * Exercises the train tab. It covers the station query and train-number query screens hosted in
 * the train main activity, a train's stop list with its phone and SMS actions, the parsing of a
 * line-detail reply, and a TestUtils entry point. Every helper launches a new train activity. Rows
 * are read by building each adapter view and taking its first TextView, descending through first
 * children. Taps go through performItemClick and then idle the main looper so their effects are
 * visible before asserting. Server replies are awaited by polling the adapter count or the latest
 * alert dialog.
 */
package com.bravelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelin.app.activity.SpecailTrainDetailActivity;
import com.bravelin.app.activity.TrainInfoSearchActivity;
import com.bravelin.app.activity.TrainLineSearchActivity;
import com.bravelin.app.activity.TrainMainActivity;
import com.bravelin.app.http.WebserviceFacade;
import com.bravelin.app.modal.ReqGetTrainStationEvt;
import com.bravelin.app.modal.RspGetLineDetailEvt;
import com.bravelin.app.modal.RspGetTrainStationEvt;
import com.bravelin.app.utils.TestUtils;
import com.bravelin.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TrainJobsTest extends AppTest {

    /**
     * Launches a new main activity on every call; nothing is shared between helpers or tests.
     */
    static TrainMainActivity train() {
        return (TrainMainActivity) LaunchTest.launch(TrainMainActivity.class);
    }

    /** The row texts a list shows (the first TextView of each row). */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(firstText(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Descends through child 0 at each level, so each row must reach a TextView through its first
     * children.
     */
    static String firstText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        return firstText(((ViewGroup) row).getChildAt(0));
    }

    /** Taps the row that shows that text. */
    static void tap(ListView list, String text) {
        // The position is found among the rendered texts; if the text is missing, the assertion
        // message lists what the list does show.
        int position = rows(list).indexOf(text);
        assertTrue(text + " in " + rows(list), position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs the work the click posted to the main looper, so the next read sees the updated
        // list or field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TrainInfoSearchActivity stationQuery() {
        // The station query is the tab shown on launch, so its child activity already exists.
        return (TrainInfoSearchActivity) train().getLocalActivityManager().getActivity("stationQuery");
    }

    static TrainLineSearchActivity numberQuery() {
        TrainMainActivity train = train();
        // Clicking the tab creates the train-number child activity; looking it up before the click
        // would find nothing.
        click(train, R.id.trainLineQuery);
        return (TrainLineSearchActivity) train.getLocalActivityManager().getActivity("trainLineQuery");
    }

    static ListView trains(Activity search, int count) {
        ListView list = search.findViewById(R.id.id_train_line_list);
        // Waits until the adapter holds exactly count rows, which is how a finished reply is
        // detected.
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** 长沙南 → 衡阳东 through the picker, searched. */
    static ListView searchChangshaToHengyang(TrainInfoSearchActivity search) {
        ListView groups = search.findViewById(R.id.list1);
        ListView stations = search.findViewById(R.id.list2);
        click(search, R.id.id_edit_train_start);
        // The start picker's station list already offers 长沙南, so no group is tapped first.
        tap(stations, "长沙南");
        click(search, R.id.id_edit_train_end);
        // 衡阳东 sits in group H, so the group must be tapped before the station.
        tap(groups, "H");
        tap(stations, "衡阳东");
        click(search, R.id.id_btn_search);
        // This pair returns three trains.
        return trains(search, 3);
    }

    @Test
    public void stationQueryListsTheStandInsTrainsForTwoPickedStations() {
        TrainInfoSearchActivity search = stationQuery();
        click(search, R.id.id_btn_search);
        // A search without a start station is refused with a toast before any request is made.
        assertEquals("请选择起始车站", ShadowToast.getTextOfLatestToast());

        click(search, R.id.id_edit_train_start);
        assertEquals(View.VISIBLE, search.findViewById(R.id.list1).getVisibility());
        ListView stations = search.findViewById(R.id.list2);
        // The stations listed before any group is tapped.
        assertEquals(List.of("北京西", "上海虹桥", "广州南", "长沙南"), rows(stations));
        tap(stations, "长沙南");
        assertEquals("长沙南", text(search, R.id.id_edit_train_start));
        click(search, R.id.id_btn_search);
        // With only a start station chosen, the end station is asked for next.
        assertEquals("请选择终点车站", ShadowToast.getTextOfLatestToast());

        ListView list = searchChangshaToHengyang(search);
        assertEquals("衡阳东", text(search, R.id.id_edit_train_end));
        assertEquals(List.of("G501", "G1341", "D2205"), rows(list));
        assertEquals("找到了3条记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stationQueryWithoutTrainsShowsTheServersMessage() {
        TrainInfoSearchActivity search = stationQuery();
        ListView stations = search.findViewById(R.id.list2);
        click(search, R.id.id_edit_train_start);
        tap(stations, "北京西");
        click(search, R.id.id_edit_train_end);
        tap(stations, "上海虹桥");
        click(search, R.id.id_btn_search);
        // The alert arrives only after the reply, so both its presence and its text are polled.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "没有找到从北京西到上海虹桥的车次".equals(alertMessage()));
    }

    @Test
    public void pickerGroupsReadTheirStationFiles() {
        TrainInfoSearchActivity search = stationQuery();
        click(search, R.id.id_edit_train_start);
        ListView groups = search.findViewById(R.id.list1);
        ListView stations = search.findViewById(R.id.list2);
        tap(groups, "省会");
        assertEquals(List.of("广州南", "长沙南", "武汉"), rows(stations));
        tap(groups, "直辖市");
        assertEquals(List.of("北京西", "上海虹桥"), rows(stations));
        tap(groups, "A");
        // A group with no stations yields an empty list rather than an error.
        assertEquals(List.of(), rows(stations));
    }

    @Test
    public void trainNumberQueryRefusesAnEmptyNumberAndListsTheTrain() {
        TrainLineSearchActivity byNo = numberQuery();
        click(byNo, R.id.id_btn_search);
        // An empty number is refused with a toast, and no search runs.
        assertEquals("请输入班次号！", ShadowToast.getTextOfLatestToast());

        ((TextView) byNo.findViewById(R.id.id_edit_train_no)).setText("G501");
        click(byNo, R.id.id_btn_search);
        // Builds the row without a parent; each field is found by its id rather than by its
        // position.
        View row = trains(byNo, 1).getAdapter().getView(0, null, null);
        assertEquals("G501", ((TextView) row.findViewById(R.id.item_train_no)).getText().toString());
        assertEquals("北京西", ((TextView) row.findViewById(R.id.item_train_start)).getText().toString());
        assertEquals("广州南", ((TextView) row.findViewById(R.id.item_train_end)).getText().toString());
    }

    @Test
    public void unknownTrainNumberShowsTheServersMessage() {
        TrainLineSearchActivity byNo = numberQuery();
        ((TextView) byNo.findViewById(R.id.id_edit_train_no)).setText("G9999");
        click(byNo, R.id.id_btn_search);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "没有找到该车次".equals(alertMessage()));
        // An unknown number leaves the result list empty alongside the alert.
        assertEquals(0, ((ListView) byNo.findViewById(R.id.id_train_line_list)).getCount());
    }

    @Test
    public void trainDetailsListStopsCallEachContactShareBySmsAndClose() {
        TrainLineSearchActivity byNo = numberQuery();
        ((TextView) byNo.findViewById(R.id.id_edit_train_no)).setText("G501");
        click(byNo, R.id.id_btn_search);
        tap(trains(byNo, 1), "G501");
        SpecailTrainDetailActivity detail = open(SpecailTrainDetailActivity.class);
        assertEquals("G501 详细信息", text(detail, R.id.detail_title));
        assertEquals(List.of("北京西", "武汉", "长沙南", "株洲西", "衡阳东", "郴州西", "广州南"),
                rows(trains(detail, 7)));

        click(detail, R.id.order);
        // The alert's custom view holds one button per contact, here two.
        ViewGroup buttons = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(2, buttons.getChildCount());
        Button first = (Button) buttons.getChildAt(0);
        assertEquals("衡阳东站订票", first.getText().toString());
        first.performClick();
        // The first contact's button places an ACTION_CALL to a tel: URI holding that contact's
        // number.
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:07348100001", call.getDataString());

        click(detail, R.id.sms);
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is built by Utils.buildSms from the start and end stations, their times and
        // the train number.
        assertEquals(Utils.buildSms("北京西", "广州南", "08:00", "17:00", "G501"), sms.getStringExtra("sms_body"));

        click(detail, R.id.train_title_back);
        // The back control finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void stopsAreOrderedByTheirNumber() {
        RspGetLineDetailEvt detail = new RspGetLineDetailEvt();
        StringBuilder items = new StringBuilder();
        // The stops are written out of order, 10, 2 and 1.
        for (int index : new int[] {10, 2, 1}) {
            items.append("<item><train_index>" + index + "</train_index><station_name>s" + index + "</station_name></item>");
        }
        // A reply with result_code 0 and an empty contact element still parses as successful.
        assertTrue(detail.parserResponse("<root><result_code>0</result_code><result>" + items + "</result><contact/></root>"));
        // Ordered by number, not by text: 1, 2, 10, where text order would have put 10 before 2.
        assertEquals("[1:s1, 2:s2, 10:s10]", detail.getstationList().toString());
    }

    @Test
    public void trainWithoutContactsOffersNoPhoneOrdering() {
        TrainInfoSearchActivity search = stationQuery();
        tap(searchChangshaToHengyang(search), "G1341");
        SpecailTrainDetailActivity detail = open(SpecailTrainDetailActivity.class);
        // The stop list must have loaded its four stops before ordering is tried.
        trains(detail, 4);
        click(detail, R.id.order);
        // A train with no contacts shows an alert instead of the button list.
        assertEquals("暂时没有提供电话订票业务！", alertMessage());
    }

    @Test
    public void testUtilsMainGetsTheStationVersionFromTheTrainService() {
        WebserviceFacade.isTrain = false;
        TestUtils.main(new String[0]);
        // test_help drops the reply: the same request again, keyed as test_help keys it
        int digit = 4;
        // The key is the digit followed by the md5 of the shared secret, today's day of month and
        // the digit; on the 9th, for example, the secret is followed by "94" before hashing. It
        // changes daily, so it is rebuilt here rather than stored.
        String key = digit + Utils.md5("YOUR_SHARED_SECRET" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + digit);
        RspGetTrainStationEvt rsp = (RspGetTrainStationEvt) WebserviceFacade.callWebService(
                new ReqGetTrainStationEvt("0", key));
        // A valid reply with error code 0 and a result_version of 3 shows that the request reached
        // the train service.
        assertTrue(rsp.isValid());
        assertEquals("0", rsp.getErrorCode());
        assertEquals("3", rsp.result_version);
    }
}
