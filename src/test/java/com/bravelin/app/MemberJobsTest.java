/*
 * Runs the member flows against the service through the real screens. MainActivity's member button
 * opens LoginActivity, and its welcome result is handed back by hand so that MainActivity shows
 * MembersActivity. From there the tests change the member's info and password, list ticket records
 * and log out. Setup that needs no screen, such as new accounts, login tokens and orders, goes
 * straight through WebserviceFacade with the app's request classes. The static SystemConfigs login
 * state is shared by all of this, so each test resets it first, and placeOrder depends on the
 * VipId a login leaves there.
 */
package com.bravelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravelin.app.activity.AboutActivity;
import com.bravelin.app.activity.FareDetailActivity;
import com.bravelin.app.activity.GetPwByPhoneAcivity;
import com.bravelin.app.activity.LoginActivity;
import com.bravelin.app.activity.MainActivity;
import com.bravelin.app.activity.MembersActivity;
import com.bravelin.app.activity.RegisterActivity;
import com.bravelin.app.activity.SearchActivity;
import com.bravelin.app.http.WebserviceFacade;
import com.bravelin.app.modal.ReqSaleOrderAddEvt;
import com.bravelin.app.modal.ReqUserLoginEvt;
import com.bravelin.app.modal.ReqUserRegisterEvt;
import com.bravelin.app.modal.RspSaleOrderAddEvt;
import com.bravelin.app.modal.RspUserLoginEvt;
import com.bravelin.app.modal.SystemConfigs;
import com.bravelin.app.utils.Utils;

import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The members' jobs (log in, register, recover the password, info, password change, ticket records, log out) and help. */
public class MemberJobsTest extends AppTest {

	/**
	 * Login types as 1-based menu positions: login passes type - 1 to clickOnItem, so BY_MOBILE
	 * taps item 0 and BY_NAME item 1. The mobile label is the screen's default.
	 */
	private static final int BY_MOBILE = 1, BY_NAME = 2;
	/**
	 * Counts the accounts made in this JVM, so freshName stays unique even for two calls in the
	 * same millisecond.
	 */
	private static int accounts;

	@Before
	public void loggedOut() {
		// SystemConfigs holds static state that outlives a single test. Clearing it keeps one
		// test's login from carrying into the next.
		SystemConfigs.isLogin = false;
		SystemConfigs.userName = "";
		SystemConfigs.passWord = "";
	}

	// ---- log in

	@Test
	public void loginShowsTheAccountAndOpensTheMembersTab() {
		MainActivity main = main();
		LoginActivity login = openLogin(main);
		assertEquals("手机号", text(login, R.id.tvUserName));
		AlertDialog welcome = login(login, "lisi", "123456", BY_NAME);
		// Choosing BY_NAME switches the field's label from mobile to user name.
		assertEquals("用户名", text(login, R.id.tvUserName));
		assertEquals("您的手机号码：13900000002\n您的用户名：lisi\n您的有效余额：100.0 ", message(welcome));

		// The balance shown in the welcome reappears on the Members tab with the 元 unit appended.
		MembersActivity members = closeWelcome(main, login, welcome);
		assertTrue(SystemConfigs.isLogin);
		assertEquals(members, main.getLocalActivityManager().getCurrentActivity());
		assertEquals("lisi", text(members, R.id.username_info));
		assertEquals("100.0元", text(members, R.id.integral_info));
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
		LoginActivity login = openLogin(main());
		click(login, R.id.btnLogin);
		// Empty fields are refused locally with a toast, and the absence of any dialog shows no
		// request was sent.
		assertEquals("请输入用户名和密码！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		assertEquals("密码错误", message(login(login, "13800000001", "abc124", BY_MOBILE)));
		assertFalse(SystemConfigs.isLogin);
		// After a refused login the screen stays open for another try, and the login flag stays
		// false.
		assertFalse(login.isFinishing());
	}

	@Test
	public void aMobileOfSeveralAccountsOffersTheirLoginIdsToChooseFrom() {
		LoginActivity login = openLogin(main());
		AlertDialog choice = login(login, "13900000002", "888888", BY_MOBILE);
		// A mobile shared by two accounts is answered with a list of login ids instead of a
		// welcome.
		ListAdapter ids = choice.getListView().getAdapter();
		assertEquals(2, ids.getCount());
		assertEquals("lisi", ids.getItem(0));
		assertEquals("lisi2", ids.getItem(1));

		shadowOf(choice).clickOnItem(1);
		// The chosen id is confirmed with the positive button, which completes the login as that
		// second account.
		AlertDialog welcome = dialogAfter(() -> press(choice));
		assertTrue(message(welcome).contains("您的用户名：lisi2"));
	}

	@Test
	public void theRememberBoxDecidesWhetherTheLoginIsKeptAndTxtClearForgetsIt() {
		MainActivity main = main();
		login(openLogin(main), "zhangsan", "abc123", BY_NAME);
		LoginActivity login = openLogin(main);
		// With the remember box unchecked, the next login screen starts empty.
		assertEquals("", text(login, R.id.etUserName));

		((CheckBox) login.findViewById(R.id.ckbRemeber)).setChecked(true);
		login(login, "zhangsan", "abc123", BY_NAME);
		login = openLogin(main);
		assertTrue(((CheckBox) login.findViewById(R.id.ckbRemeber)).isChecked());
		// With the box checked, the next login screen brings back both fields and the by-name
		// login type.
		assertEquals("zhangsan", text(login, R.id.etUserName));
		assertEquals("abc123", text(login, R.id.etPassWord));
		assertEquals("用户名", text(login, R.id.tvUserName));

		// txtClear unchecks the box and forgets the stored login, and the label returns to mobile.
		click(login, R.id.txtClear);
		login = openLogin(main);
		assertFalse(((CheckBox) login.findViewById(R.id.ckbRemeber)).isChecked());
		assertEquals("", text(login, R.id.etUserName));
		assertEquals("手机号", text(login, R.id.tvUserName));
	}

	// ---- register, recover the password

	@Test
	public void registerStoresTheAccountAndClosesOnTheServersMessage() {
		LoginActivity login = openLogin(main());
		click(login, R.id.txtRegister);
		RegisterActivity register = open(RegisterActivity.class);
		String name = freshName();
		fillRegister(register, name, "pass88", "pass88");
		AlertDialog done = dialogAfter(() -> click(register, R.id.btnRegiser));
		assertEquals("注册成功", message(done));
		press(done);
		// Pressing the success dialog finishes the register screen. The login that follows then
		// proves the account exists on the service.
		assertTrue(register.isFinishing());

		assertTrue(message(login(login, name, "pass88", BY_NAME)).contains("您的用户名：" + name));
	}

	@Test
	public void registrationRefusesBadFieldsAndATakenName() {
		click(openLogin(main()), R.id.txtRegister);
		RegisterActivity register = open(RegisterActivity.class);
		// Each row holds the name, the password, the repeated password and the expected toast. The
		// rows follow the order of the checks: empty name, empty password, 17 characters against a
		// limit of 16, a character that is neither letter nor digit, and finally a mismatch.
		String[][] refused = {
				{"", "abc123", "abc123", "请输入用户名！"},
				{"wangwu", "", "", "请输入密码！"},
				{"wangwu", "abcdefgh123456789", "abcdefgh123456789", "密码长度最大只能为16位！"},
				{"wangwu", "abc_123", "abc_123", "密码只能为字母和数字！"},
				{"wangwu", "abc123", "abc124", "您两次输入的密码不一致！"}};
		for (String[] r : refused) {
			fillRegister(register, r[0], r[1], r[2]);
			click(register, R.id.btnRegiser);
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
		}
		// All five refusals stayed local, since no dialog came up.
		assertNull(ShadowDialog.getLatestDialog());

		fillRegister(register, "zhangsan", "abc123", "abc123");
		AlertDialog taken = dialogAfter(() -> click(register, R.id.btnRegiser));
		assertEquals("用户名已存在", message(taken));
		press(taken);
		// A taken name is refused by the service in a dialog, and pressing that dialog leaves the
		// register screen open for another name.
		assertFalse(register.isFinishing());
	}

	@Test
	public void recoverPasswordChecksNameAndPhoneAndShowsTheServersMessage() {
		String name = newAccount("old123");
		click(openLogin(main()), R.id.getPassword);
		GetPwByPhoneAcivity recover = open(GetPwByPhoneAcivity.class);
		setText(recover, R.id.etPhone, "13700000000");
		// The phone is valid here, so the first refusal is for the missing name. The next attempt
		// uses a ten-digit phone, one short of the eleven digits accepted afterwards.
		assertEquals("请输入您注册的用户名！", message(dialogAfter(() -> click(recover, R.id.btnGetPw))));
		setText(recover, R.id.etName, name);
		setText(recover, R.id.etPhone, "1370000000");
		assertEquals("您输入的手机号码不正确！", message(dialogAfter(() -> click(recover, R.id.btnGetPw))));

		setText(recover, R.id.etPhone, "13700000000");
		assertEquals("新密码已发送到您的手机，请注意查收短信", message(dialogAfter(() -> click(recover, R.id.btnGetPw))));
	}

	// ---- member information, password

	@Test
	public void memberInfoSwitchesToEditingAndSavesTheChangedValues() {
		String name = newAccount("info12");
		MembersActivity members = loginToMembers(main(), name, "info12");
		// Opening the password panel first means mem_userinfo has to switch back to the info
		// panel.
		click(members, R.id.mem_modifypas);
		click(members, R.id.mem_userinfo);
		assertEquals(View.VISIBLE, members.findViewById(R.id.mem_bodyinfo).getVisibility());
		assertEquals(name, text(members, R.id.username_info));

		click(members, R.id.mem_modify);
		assertEquals(View.VISIBLE, members.findViewById(R.id.mem_bodyinfo2).getVisibility());
		// The same button reads 确认 while editing and 修改 after saving.
		assertEquals("确认", text(members, R.id.mem_modify));
		setText(members, R.id.name_info2, "王五");
		((RadioButton) members.findViewById(R.id.sex_woman)).setChecked(true);
		setText(members, R.id.city_info2, "长沙");
		click(members, R.id.mem_modify);
		// The save is answered asynchronously, so the test waits for the edit panel to hide before
		// reading the display fields.
		waitFor(() -> members.findViewById(R.id.mem_bodyinfo2).getVisibility() == View.GONE);
		assertEquals("修改", text(members, R.id.mem_modify));
		assertEquals("王五", text(members, R.id.name_info));
		assertEquals("女", text(members, R.id.sex_info));
		assertEquals("长沙", text(members, R.id.city_info));

		// A fresh login request with type "2", the same value as BY_NAME, shows the change reached
		// the service and not only the screen.
		RspUserLoginEvt again = (RspUserLoginEvt) WebserviceFacade.callWebService(
				new ReqUserLoginEvt(name, token("info12"), "2"));
		assertEquals("王五", again.VipName);
		assertEquals("长沙", again.VipCity);
	}

	@Test
	public void afterAPasswordChangeOnlyTheNewPasswordLogsIn() {
		String name = newAccount("old123");
		MembersActivity members = loginToMembers(main(), name, "old123");
		click(members, R.id.mem_modifypas);
		setText(members, R.id.pw_old, "old123");
		setText(members, R.id.pw_new, "new456");
		setText(members, R.id.pw_new_confirm, "new457");
		click(members, R.id.btn_updatepw);
		// A mismatch between the two new passwords is caught locally with a toast. A wrong old
		// password is caught only by the service, in a dialog.
		assertEquals("您两次输入的新密码不一样，请重新输入！", ShadowToast.getTextOfLatestToast());
		setText(members, R.id.pw_old, "old124");
		setText(members, R.id.pw_new_confirm, "new456");
		assertEquals("原密码错误", message(dialogAfter(() -> click(members, R.id.btn_updatepw))));

		setText(members, R.id.pw_old, "old123");
		assertEquals("密码修改成功", message(dialogAfter(() -> click(members, R.id.btn_updatepw))));
		// After a successful change, the stored login password follows the new value.
		assertEquals("new456", SystemConfigs.passWord);

		click(members, R.id.logout);
		LoginActivity login = open(LoginActivity.class);
		// After logging out, the old password is refused and the new one gets a welcome.
		assertEquals("密码错误", message(login(login, name, "old123", BY_NAME)));
		assertTrue(message(login(login, name, "new456", BY_NAME)).contains("您的用户名：" + name));
	}

	// ---- ticket records

	@Test
	public void ticketRecordsListTheOrdersAndOpenTheirDetails() {
		MembersActivity members = loginToMembers(main(), newAccount("rec123"), "rec123");
		// The order is placed after the login because placeOrder reads the VipId that the login
		// left in SystemConfigs.
		String order = placeOrder();
		listRecords(members, R.id.mem_farerecord);
		ViewGroup rows = (ViewGroup) members.findViewById(R.id.mem_bodyinfo5);
		assertEquals(1, rows.getChildCount());
		assertEquals(order, text(rows.getChildAt(0), R.id.Ord_No));
		assertEquals("衡阳汽车总站-南岳", text(rows.getChildAt(0), R.id.St_Name));

		rows.getChildAt(0).findViewById(R.id.fare_details).performClick();
		FareDetailActivity detail = open(FareDetailActivity.class);
		// The "flag" extra tells the detail screen that it was opened from the ticket records.
		assertEquals("Members", detail.getIntent().getStringExtra("flag"));
		assertEquals(order, text(detail, R.id.Ord_No));
		assertEquals("支付中", text(detail, R.id.Pay_Status)); // awaiting payment
		assertEquals("", text(detail, R.id.Tick_ePwd));
	}

	@Test
	public void theDatesPickedForTicketRecordsDecideWhatIsListed() {
		MembersActivity members = loginToMembers(main(), newAccount("rec456"), "rec456");
		String order = placeOrder();
		listRecords(members, R.id.mem_farerecord);
		ViewGroup rows = (ViewGroup) members.findViewById(R.id.mem_bodyinfo5);
		assertEquals(1, rows.getChildCount());

		LocalDate today = LocalDate.now();
		// An end date of yesterday leaves out the order placed today.
		pickDate(members, R.id.end_time, today.minusDays(1));
		listRecords(members, R.id.serach_button);
		assertEquals("暂无购票记录", ((TextView) rows.getChildAt(0)).getText().toString());

		// Picking today as the start moves the end a year on, less a day. The range then covers
		// today again, so the order is listed.
		pickDate(members, R.id.begin_time, today);
		listRecords(members, R.id.serach_button);
		assertEquals(order, text(rows.getChildAt(0), R.id.Ord_No));

		// a start date sets the end a year on, less a day
		pickDate(members, R.id.begin_time, LocalDate.of(2026, 3, 1));
		// Starting on the first of a month, the day taken off falls back to the last day of the
		// month before, February in a non-leap year. The mid-month start below just moves back by
		// one day.
		assertEquals("2027-02-28", text(members, R.id.end_time));
		pickDate(members, R.id.begin_time, LocalDate.of(2026, 5, 10));
		assertEquals("2027-05-09", text(members, R.id.end_time));
	}

	@Test
	public void detailsWithoutFlagOrPointsShowThemEmpty() {
		// Built directly with only Ord_No, so the detail screen gets no flag and no point extras.
		FareDetailActivity detail = Robolectric.buildActivity(FareDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FareDetailActivity.class).putExtra("Ord_No", "T1")).setup().get();
		assertEquals("T1", text(detail, R.id.Ord_No));
		assertEquals("", text(detail, R.id.Vip_Point_J));
		assertEquals("", text(detail, R.id.Vip_Point_Z));
	}

	// ---- log out, help

	@Test
	public void logoutClearsTheLoginAndAsksForItAgain() {
		MainActivity main = main();
		MembersActivity members = loginToMembers(main, "zhangsan", "abc123");
		click(members, R.id.logout);
		assertFalse(SystemConfigs.isLogin);

		LoginActivity login = open(LoginActivity.class);
		// btnC cancels the login. Its result code is forwarded by hand, and MainActivity then
		// falls back to the search tab.
		click(login, R.id.btnC);
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		assertEquals(SearchActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
	}

	@Test
	public void helpListsTheTitlesAndShowsTheTappedText() {
		MainActivity main = main();
		click(main, R.id.btnInfo);
		AboutActivity about = (AboutActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) about.findViewById(R.id.preferential_list);
		// The help titles arrive after the screen opens, so the test waits until all three are
		// listed.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("如何购票", list.getAdapter().getItem(0));
		assertEquals("如何取票", list.getAdapter().getItem(2));

		// Position 2 is the third title; tapping it shows that title's text in a dialog.
		AlertDialog help = dialogAfter(() -> list.performItemClick(null, 2, 2));
		assertEquals("支付成功后您将收到含电子密码的短信，凭电子密码和身份证到发车车站取票。", message(help));
	}

	// ---- helpers

	static MainActivity main() {
		return (MainActivity) LaunchTest.launch(MainActivity.class);
	}

	static LoginActivity openLogin(MainActivity main) {
		click(main, R.id.btnMember);
		return open(LoginActivity.class);
	}

	/** Picks the login type, types the login, presses 登录 and returns the dialog that answers. */
	static AlertDialog login(LoginActivity login, String name, String password, int type) {
		// exchangeUserName opens a list of login types. Item type - 1 is tapped before the fields
		// are filled.
		shadowOf(dialogAfter(() -> click(login, R.id.exchangeUserName))).clickOnItem(type - 1);
		setText(login, R.id.etUserName, name);
		setText(login, R.id.etPassWord, password);
		return dialogAfter(() -> click(login, R.id.btnLogin));
	}

	/** Closes the login's welcome, hands its result to MainActivity and returns the Members tab it shows. */
	static MembersActivity closeWelcome(MainActivity main, LoginActivity login, AlertDialog welcome) {
		press(welcome);
		// Pressing the welcome's positive button must leave RESULT_OK on the login screen.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Robolectric does not pass the result to MainActivity by itself, so it is forwarded with
		// the login's own intent and result intent.
		shadowOf(main).receiveResult(login.getIntent(), Activity.RESULT_OK, shadowOf(login).getResultIntent());
		// After receiving the result, MainActivity holds MembersActivity under the id "members" in
		// its LocalActivityManager.
		MembersActivity members = (MembersActivity) main.getLocalActivityManager().getActivity("members");
		// Robolectric's getParent() answers only what setParent gave it; on a device it is the ActivityGroup
		shadowOf(members).setParent(main);
		return members;
	}

	static MembersActivity loginToMembers(MainActivity main, String name, String password) {
		LoginActivity login = openLogin(main);
		return closeWelcome(main, login, login(login, name, password, BY_NAME));
	}

	/** Runs the action and waits for the next dialog other than a progress dialog. */
	static AlertDialog dialogAfter(Runnable action) {
		// The dialog shown before the action is remembered so that it can never count as the
		// answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is itself an AlertDialog, hence the explicit exclusion. isShowing
			// rules out a dialog that was already dismissed.
			return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the dialog's positive button (its answer runs through the main looper). */
	static void press(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the handler work that the button click posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void fillRegister(RegisterActivity register, String name, String password, String again) {
		setText(register, R.id.etUserName, name);
		setText(register, R.id.etPw, password);
		setText(register, R.id.etPassWordA, again);
	}

	static String freshName() {
		// The millisecond clock modulo 100000000 gives at most eight digits, followed by the
		// counter. For example, a clock ending in 12345678 on the first call gives "m12345678x1".
		return "m" + System.currentTimeMillis() % 100000000 + "x" + ++accounts;
	}

	/** Registers a new account (mobile 13700000000) through the app's own request class; its login id. */
	static String newAccount(String password) {
		String name = freshName();
		// The password goes through Utils.crest before it is sent. An error code of "0" means the
		// service accepted the account.
		assertEquals("0", WebserviceFacade.callWebService(
				new ReqUserRegisterEvt(name, Utils.crest(password), "13700000000", "")).getErrorCode());
		return name;
	}

	/** The password token the app sends: a digit, then md5(password + day of month + digit). */
	static String token(String password) {
		// For example, on the 7th of a month the hashed text is password + "7" + "3", so the token
		// changes with the day of the month.
		return "3" + Utils.md5(password + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "3");
	}

	/** Places an order for tomorrow's 07:30 衡阳汽车总站-南岳 for the logged-in account (SaleOrderAdd); its number. */
	static String placeOrder() {
		// SystemConfigs.VipId must already hold the logged-in member's id. The travel date is
		// always the day after the call.
		RspSaleOrderAddEvt sale = (RspSaleOrderAddEvt) WebserviceFacade.callWebService(new ReqSaleOrderAddEvt("HYZZ",
				"HY0730", LocalDate.now().plusDays(1).toString(), "07:30", "NY", "1", "25.00", "0", SystemConfigs.VipId,
				"13700000000", "430405199001011234"));
		assertEquals("0", sale.getErrorCode());
		// The first order in the answer is taken as its number.
		return sale.saleorderlist.get(0).Ord_No;
	}

	/** Touches a date field of the ticket records and sets that date in the picker it brings up. */
	static void pickDate(MembersActivity members, int field, LocalDate date) {
		// The field is touched rather than clicked. A single ACTION_DOWN at the origin is enough
		// to bring up the date picker.
		members.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are 0-based, hence getMonthValue() - 1; for example, May (5) is
		// passed as 4.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		press(picker);
	}

	/** Presses a button of the ticket records and waits until the list came back. */
	static void listRecords(MembersActivity members, int button) {
		click(members, button);
		// The latest dialog right after the click is taken to be the progress dialog. Once it
		// stops showing, the records have been listed.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}
}
