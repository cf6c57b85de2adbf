/*
 * End-to-end booking tests against the ticket server. Each starts from the voyage list, orders a
 * voyage by its departure time, logs in through LoginActivity, confirms on OrderConfirmActivity
 * and pays on PayingOrderActivity. It then checks what FareDetailActivity, alerts, toasts and the
 * saved card codes show. Balances, prices and station rules come from the server's answers, so
 * expected values depend on which user and time a test books. PayStandIn decides whether a channel
 * payment succeeds and records in handed what it was given.
 */
package com.bravelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelin.app.activity.FareDetailActivity;
import com.bravelin.app.activity.LoginActivity;
import com.bravelin.app.activity.OrderConfirmActivity;
import com.bravelin.app.activity.PayingOrderActivity;
import com.bravelin.app.activity.SelectBankActivity;
import com.bravelin.app.activity.TicketsListActivity;
import com.bravelin.app.http.WebserviceFacade;
import com.bravelin.app.modal.RspGetTelBankListEvt;
import com.bravelin.app.modal.SystemConfigs;
import com.bravelin.app.utils.Utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PayStandIn;

/** Booking a bus ticket from the voyage list and paying for it. */
public class BookingJobsTest extends AppTest {

    /**
     * ISO date of the day the test runs, which is the form the voyage query and the SMS text use.
     */
    static final String TODAY = LocalDate.now().toString();

    @Before
    public void loggedOut() {
        // Each test starts logged out, with no cached bank list, and with channel payments failing
        // unless the test turns them on.
        SystemConfigs.isLogin = false;
        SystemConfigs.bankInfoList = new ArrayList<RspGetTelBankListEvt.BankInfo>();
        PayStandIn.setPaid(false);
    }

    /** TicketsListActivity as SearchActivity's main_query opens it for 衡阳, today, any time, station and destination. */
    static TicketsListActivity voyageList() {
        Calendar c = Calendar.getInstance();
        // The day of month also feeds the last condition entry, built like
        // PayingOrderActivity.secretPw but with a fixed digit 7.
        int day = c.get(Calendar.DAY_OF_MONTH);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketsListActivity.class)
                .putExtra("date", Utils.getDateFormatValue(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day,
                        c.get(Calendar.DAY_OF_WEEK)))
                .putExtra("cityInfo", "衡阳 至 ")
                .putExtra("condition", new String[] {TODAY, "00:00", "23:59", "430400", "%", "",
                        "7" + Utils.md5("YOUR_SECRET_KEY" + day + "7")});
        TicketsListActivity list = Robolectric.buildActivity(TicketsListActivity.class, intent).setup().get();
        // The list loads voyages from the server; it is ready once ticketList is visible.
        waitFor(() -> list.findViewById(R.id.ticketList).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Clicks the order button of the voyage leaving at that time (times are unique in 衡阳). */
    static void order(TicketsListActivity list, String time) {
        ListView lv = (ListView) list.findViewById(R.id.ticketList);
        // ListView creates rows only when laid out, so it is measured tall enough to create every
        // row at once.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) lv.getChildAt(i);
            // In each row, child 0 is the departure time and child 10 is the order button.
            if (((TextView) row.getChildAt(0)).getText().toString().equals(time)) {
                row.getChildAt(10).performClick();
                return;
            }
        }
        throw new AssertionError("no voyage at " + time);
    }

    /** Logs in by login name on the LoginActivity the list opened, and hands its result back. */
    static void login(TicketsListActivity list, String name, String password) {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.exchangeUserName);
        // exchangeUserName opens a chooser, and item 1 switches the login to user name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 用户名
        ((EditText) login.findViewById(R.id.etUserName)).setText(name);
        ((EditText) login.findViewById(R.id.etPassWord)).setText(password);
        click(login, R.id.btnLogin);
        // Waits for the success alert and presses OK; LoginActivity then finishes with its result.
        alert(R.string.login_success_tip).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(login::isFinishing);
        // Feeds the login result to the list as if LoginActivity had returned it.
        shadowOf(list).receiveResult(login.getIntent(), Activity.RESULT_OK, shadowOf(login).getResultIntent());
    }

    /** Logs in from the list, orders one ticket of the voyage at that time and confirms it. */
    static PayingOrderActivity book(String name, String password, String time) {
        TicketsListActivity list = voyageList();
        order(list, time);
        login(list, name, password);
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class);
        click(confirm, R.id.btnConfirm);
        // Accepting the order summary places the order and leads to PayingOrderActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return open(PayingOrderActivity.class);
    }

    /**
     * Matches by title text from a string resource, waiting until the latest alert is showing with
     * that title.
     */
    static AlertDialog alert(int titleId) {
        String title = RuntimeEnvironment.getApplication().getString(titleId);
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            found[0] = ShadowAlertDialog.getLatestAlertDialog();
            return found[0] != null && found[0].isShowing() && title.equals(shadowOf(found[0]).getTitle().toString());
        });
        return found[0];
    }

    /** Waits for the app's alert with that message. */
    static void alertSays(String message) {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
    }

    @Test
    public void bookingFromTheVoyageListOpensThePayment() {
        TicketsListActivity list = voyageList();
        order(list, "09:00");
        login(list, "lisi2", "888888");
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class);
        assertEquals("到达地点：长沙", text(confirm, R.id.txt2));
        assertEquals("发车车站：衡阳汽车总站", text(confirm, R.id.txt5));
        assertEquals("13900000002", text(confirm, R.id.tickets_phone));
        for (int i = 0; i < 6; i++) {
            // Six taps are one more than the maximum, so the count stops at five.
            click(confirm, R.id.btnInc);
        }
        assertEquals("5", text(confirm, R.id.numPicker)); // the station's per-order maximum
        click(confirm, R.id.btnDec);
        click(confirm, R.id.btnDec);
        click(confirm, R.id.btnDec);
        // After three decrements two tickets remain, at 75.0 each.
        assertEquals("车票总额：150.0 元", text(confirm, R.id.txt7));
        // the count is not typed: a key leaves it as the buttons set it
        confirm.findViewById(R.id.numPicker).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
        assertEquals("2", text(confirm, R.id.numPicker));

        click(confirm, R.id.btnConfirm);
        AlertDialog sum = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(sum).getMessage()).contains("订购张数：2张\n车票总额：150.0元"));
        sum.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PayingOrderActivity paying = open(PayingOrderActivity.class);
        assertFalse(text(paying, R.id.ordno).isEmpty());
        assertEquals("150.0 元", text(paying, R.id.txt_cope));
        // 0.0 means the account has no points.
        assertEquals("0.0", text(paying, R.id.txtScore));
    }

    @Test
    public void pickUpDataIsRefused() {
        TicketsListActivity list = voyageList();
        order(list, "09:00");
        login(list, "zhangsan", "abc123");
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class);
        EditText phone = (EditText) confirm.findViewById(R.id.tickets_phone);
        EditText id = (EditText) confirm.findViewById(R.id.tickets_id);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        // An empty phone number is refused by a toast before any format check.
        phone.setText("");
        click(confirm, R.id.btnConfirm);
        assertEquals("请输入取票人手机号码和身份证号码", ShadowToast.getTextOfLatestToast());

        // 12 is not accepted as a mobile prefix.
        phone.setText("12800000001");
        click(confirm, R.id.btnConfirm);
        assertEquals("请输入正确的取票人手机号码和身份证号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000001");
        // A 17-digit ID is one short of 18, so a valid phone number alone is not enough.
        id.setText("43040519900101123");
        click(confirm, R.id.btnConfirm);
        // Three toasts in all, one per refusal, and no summary alert appears.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("请输入正确的取票人手机号码和身份证号码", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog()); // no order to confirm

        phone.setText("17700000001"); // 17x is a mobile number too
        id.setText("430405199001011234");
        click(confirm, R.id.btnConfirm);
        // The count is still three: the valid pair passes, and the summary alert carries the phone
        // number.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("17700000001"));
    }

    @Test
    public void balanceThatCoversTheAmountPaysTheOrder() {
        PayingOrderActivity paying = book("wangwu", "654321", "07:30");
        // wangwu's 1000 points show as 100.0 yuan.
        assertEquals("100.0", text(paying, R.id.txtScore));
        ((EditText) paying.findViewById(R.id.etScore)).setText("25");
        // 25 yuan becomes 250 points. The server's remaining amount is then zero or less, so no
        // channel is used even though payments fail by default, and the order is reported paid.
        click(paying, R.id.btnAliPay);

        FareDetailActivity detail = open(FareDetailActivity.class);
        assertEquals("支付成功", text(detail, R.id.Pay_Status));
        assertEquals("获取票源成功", text(detail, R.id.Tick_Status));
        assertEquals("25.0", text(detail, R.id.Vip_Point_J));
        assertEquals("余额支付", text(detail, R.id.Ord_Type));
        assertTrue(text(detail, R.id.Tick_ePwd).matches("\\d{6}")); // the ticket's e-password
        assertEquals(text(paying, R.id.ordno), text(detail, R.id.Ord_No));
        assertTrue(paying.isFinishing()); // FareDetailActivity closes the booking screens
        assertNull(PayingOrderActivity.payorder);
    }

    @Test
    public void channelPaymentThatIsNotMadeLeavesTheOrderUnpaid() {
        PayingOrderActivity paying = book("zhangsan", "abc123", "10:30");
        // With channel payments failing, the card channel gets a tn, the pay call returns false
        // and the handler shows the retry alert.
        click(paying, R.id.btnCupPay);
        alertSays("支付未完成，请重新支付");
        assertTrue(PayStandIn.handed.matches("\\d{21}")); // UnionPay's tn from GetUPMPPayID
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(paying, R.id.btnAliPay);
        // The Alipay string replaces the tn in handed, so its prefix shows that the second attempt
        // has reached the pay call.
        waitFor(() -> PayStandIn.handed.startsWith("partner="));
        alertSays("支付未完成，请重新支付");
        assertTrue(PayStandIn.handed.contains("&out_trade_no=\"" + text(paying, R.id.ordno) + "\""));
        // 35.00 is the full remaining amount for this voyage, since no balance was entered.
        assertTrue(PayStandIn.handed.contains("&total_fee=\"35.00\""));
        assertFalse(paying.isFinishing());
        Intent next;
        // Drains every started intent to show that no detail screen was opened.
        while ((next = nextStarted()) != null) {
            assertFalse(next.getComponent().getClassName().equals(FareDetailActivity.class.getName()));
        }
    }

    @Test
    public void bankCardPaymentListsTheCardAfterwards() {
        PayingOrderActivity paying = book("zhangsan", "abc123", "16:20");
        click(paying, R.id.btnPay);
        SelectBankActivity bank = open(SelectBankActivity.class);
        click(bank, R.id.chooseBank);
        // The bank list comes from the server, and its chooser appears only once the list arrives.
        waitFor(() -> "选择银行".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("衡州银行", text(bank, R.id.selBank));

        click(bank, R.id.btnOk);
        // An empty number, then a short number with a space, are each refused before
        // SelectBankActivity returns.
        alertSays("请输入银行卡号！");
        ((EditText) bank.findViewById(R.id.bankNo)).setText("6222 0000");
        click(bank, R.id.btnOk);
        alertSays("您输入的银行卡号不正确！");
        ((EditText) bank.findViewById(R.id.bankNo)).setText("6222000011112222");
        click(bank, R.id.btnOk);
        Intent chosen = shadowOf(bank).getResultIntent();
        assertEquals("衡州银行", chosen.getStringExtra("bankName"));
        // Returning the card triggers the phone order in onActivityResult, which then saves the
        // card code.
        shadowOf(paying).receiveResult(bank.getIntent(), Activity.RESULT_OK, chosen);

        FareDetailActivity detail = open(FareDetailActivity.class);
        // A phone-bank order still shows as in progress when its details open.
        assertEquals("支付中", text(detail, R.id.Pay_Status));
        assertEquals("电话银行支付", text(detail, R.id.Ord_Type));

        // A new SelectBankActivity reads the saved codes: it fills the field with the card and
        // lists it under count_button.
        SelectBankActivity again = Robolectric.buildActivity(SelectBankActivity.class, bank.getIntent()).setup().get();
        assertEquals("6222000011112222", text(again, R.id.bankNo));
        click(again, R.id.count_button);
        AlertDialog cards = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("常用卡号", String.valueOf(shadowOf(cards).getTitle()));
        assertEquals(1, cards.getListView().getAdapter().getCount());
        assertEquals("6222000011112222", cards.getListView().getAdapter().getItem(0));

        // a second payment with the same card keeps it listed once
        SystemConfigs.isLogin = false;
        // isLogin was reset so that book logs in again. The same chosen intent carries the same
        // card, and the split-and-contains check stops a second entry.
        PayingOrderActivity second = book("zhangsan", "abc123", "16:20");
        shadowOf(second).receiveResult(bank.getIntent(), Activity.RESULT_OK, chosen);
        open(FareDetailActivity.class);
        click(again, R.id.count_button);
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    @Test
    public void aBankListThatCannotBeFetchedSaysSo() {
        // Built without an intent, since only the bank chooser is used.
        SelectBankActivity bank = Robolectric.buildActivity(SelectBankActivity.class).setup().get();
        WebserviceFacade.isTrain = true; // the train service has no bank list: it answers with a fault
        click(bank, R.id.chooseBank);
        alertSays(bank.getString(R.string.login_network_error));
        // After the fault, no progress dialog is left showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void paidChannelReachesTheDetailsWhoseSmsTellsTheTrip() {
        PayingOrderActivity paying = book("zhangsan", "abc123", "07:30");
        // Channel payments now succeed, so RQF_PAY carries true and the handler reports the
        // payment.
        PayStandIn.setPaid(true);
        click(paying, R.id.btnAliPay);
        FareDetailActivity detail = open(FareDetailActivity.class);
        assertEquals("支付成功", text(detail, R.id.Pay_Status));
        assertEquals("快捷支付", text(detail, R.id.Ord_Type));
        // The whole 25.00 is paid through the channel because no balance was entered.
        assertEquals("25.00", text(detail, R.id.Real_Pay_Amt));

        // The SMS button starts a send-to intent with no recipient and the trip details in the
        // body.
        click(detail, R.id.sms);
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("出发地点：衡阳汽车总站,到达地点：南岳,发车时间：" + TODAY + " 07:30,到达时间：-车票通 www.ticket-site.example",
                sms.getStringExtra("sms_body"));
    }

    @Test
    public void balanceThatCannotBeReadOrIsBeyondTheAccountIsRefused() {
        PayingOrderActivity paying = book("zhangsan", "abc123", "10:30");
        ((EditText) paying.findViewById(R.id.etScore)).setText(".");
        // onClick rejects "." before any request starts, so this screen shows no progress dialog.
        click(paying, R.id.btnCupPay);
        alertSays("请输入正确的余额");
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getOwnerActivity() == paying)); // nothing sent
        ((EditText) paying.findViewById(R.id.etScore)).setText("1000");
        // 1000 yuan asks for 10000 points, and the server refuses it for lack of balance.
        click(paying, R.id.btnCupPay);
        alertSays("账户余额不足");
    }

    @Test
    public void aRefusedChannelHoldsNoBalance() {
        // 衡阳汽车西站 has bank-card phone payment closed
        PayingOrderActivity paying = book("wangwu", "654321", "08:10");
        String balance = text(paying, R.id.txtScore);
        ((EditText) paying.findViewById(R.id.etScore)).setText("1");
        // The 1 yuan entered is sent as 10 points with the refused card-channel request.
        click(paying, R.id.btnCupPay);
        alertSays("该支付方式暂不可用");
        SystemConfigs.isLogin = false;
        // A later booking by the same user shows the same balance, so the refused request spent
        // none of it.
        assertEquals(balance, text(book("wangwu", "654321", "12:00"), R.id.txtScore));
    }
}
