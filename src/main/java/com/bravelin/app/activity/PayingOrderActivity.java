/*
 * Shows an order's number, total and available balance, then pays it. A tap converts the balance
 * typed in yuan to points and asks the server what remains owed. The order is then settled
 * outright, or the remainder goes to a payment channel; the bank-card button first picks a card in
 * SelectBankActivity. Every server call goes through request, which shows the progress dialog and
 * runs an HttpThread that posts its reply to mHandler. mHandler chains the next call by message
 * type until WS_GET_ORDER_INFO opens FareDetailActivity. payId and point (set in onClick) and pan
 * (set in onActivityResult) are read later by the handler, so a reply is handled against the most
 * recent tap.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.alipay.AlixId;
import com.bravelin.app.alipay.PartnerConfig;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.http.WebserviceFacade;
import com.bravelin.app.modal.ReqGetOrderInfoEvt;
import com.bravelin.app.modal.ReqGetUPMPPayIDEvt;
import com.bravelin.app.modal.ReqMobilePayResultEvt;
import com.bravelin.app.modal.ReqOrderContinuePayEvt;
import com.bravelin.app.modal.ReqTelTicketOrder;
import com.bravelin.app.modal.RequestEvt;
import com.bravelin.app.modal.ResponseEvt;
import com.bravelin.app.modal.RspGetOrderInfoEvt;
import com.bravelin.app.modal.RspOrderContinuePayEvt;
import com.bravelin.app.modal.RsqGetStaP3dEvt;
import com.bravelin.app.modal.RsqGetUPMPPayIDEvt;
import com.bravelin.app.modal.SystemConfigs;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;

import stubs.PayStandIn;

public class PayingOrderActivity extends Activity implements View.OnClickListener {

	/**
	 * Refers to this instance from its first onResume until onDestroy, and is null otherwise.
	 */
	public static PayingOrderActivity payorder;
	private final int DIALOG_ID = 1;
	private final int BANK_REQUEST = 1;
	private Handler mHandler;
	private EditText etScore;
	/**
	 * Copied from the launching intent; num and voyPrice must parse as numbers or onCreate throws
	 * when it shows the total.
	 */
	private String num, Ord_No, startName, staeName, departDate, departTime, voyPrice, sysNo, voyNo, staeNo;
	private int payId;
	/**
	 * Points to spend as a decimal string: ten per yuan of balance, and "0" when the field is
	 * empty.
	 */
	private String point = "0";
	/**
	 * Card code returned by SelectBankActivity; it is added to the saved bank codes only after the
	 * phone order succeeds.
	 */
	private String pan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paying_layout);
		Intent intent = getIntent();
		num = intent.getStringExtra("num");
		Ord_No = intent.getStringExtra("Ord_No");
		startName = intent.getStringExtra("startName");
		staeName = intent.getStringExtra("staeName");
		departDate = intent.getStringExtra("departDate");
		departTime = intent.getStringExtra("departTime");
		voyPrice = intent.getStringExtra("voyPrice");
		sysNo = intent.getStringExtra("sysNo");
		voyNo = intent.getStringExtra("voyNo");
		staeNo = intent.getStringExtra("staeNo");

		((TextView)findViewById(R.id.ordno)).setText(Ord_No);
		((TextView)findViewById(R.id.txt_cope)).setText(Float.parseFloat(voyPrice) * Integer.parseInt(num) + " 元");
		// availableScore is in points, so dividing by ten shows yuan; 1000 points reads "100.0".
		double dd = Double.parseDouble(SystemConfigs.availableScore) / 10;
		((TextView)findViewById(R.id.txtScore)).setText(dd + "");
		etScore = (EditText)findViewById(R.id.etScore);
		findViewById(R.id.btnAliPay).setOnClickListener(this);
		findViewById(R.id.btnCupPay).setOnClickListener(this);
		findViewById(R.id.btnPay).setOnClickListener(this);

		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Failures are caught before the switch: a null obj means the HTTP call failed,
				// and a non-"0" error code is a server refusal. Either case closes the dialog and
				// shows the message. RQF_PAY is excluded because its obj is the Boolean from the
				// pay call, not a ResponseEvt.
				if(msg.what != AlixId.RQF_PAY && (msg.obj == null || !((ResponseEvt)msg.obj).getErrorCode().equals("0"))){
					dismissDialog(DIALOG_ID);
					Utils.showAlert(PayingOrderActivity.this, "提示", msg.obj == null ? getString(R.string.login_network_error) : ((ResponseEvt)msg.obj).getMessage());
					return;
				}
				switch (msg.what) {
				case WsEvent.WS_ORDER_CONTINUE_PAY: // 余额支付后的剩余金额
					// Only the first entry of payamtlist is read; it is the amount still owed
					// after the points in point are applied.
					String payAmt = ((RspOrderContinuePayEvt)msg.obj).payamtlist.get(0).payAmt;
					// Zero or less means the balance covered the order, so it is reported paid
					// without using any channel.
					if(Float.parseFloat(payAmt) <= 0){
						request(new ReqMobilePayResultEvt(Ord_No, secretPw()));
					}else if(payId == R.id.btnAliPay){
						// Builds the key="value" string for the Alipay channel with total_fee set
						// to the remaining amount; payAmt 35.00 gives &total_fee="35.00".
						String order = "partner=\"" + PartnerConfig.PARTNER + "\"&seller=\"" + PartnerConfig.SELLER
								+ "\"&out_trade_no=\"" + Ord_No + "\"&subject=\"车票\"&body=\"" + startName + "-" + staeName
								+ "\"&total_fee=\"" + payAmt + "\"&notify_url=\"" + WebserviceFacade.Notify_URL + "\"";
						// The pay result comes back as an RQF_PAY message, and that case reads it
						// as a Boolean.
						mHandler.obtainMessage(AlixId.RQF_PAY, PayStandIn.pay(order)).sendToTarget();
					}else{
						// Any payId other than the Alipay button reaching this point is the card
						// channel, which first needs a transaction number tn from the server.
						request(new ReqGetUPMPPayIDEvt(SystemConfigs.userName, secretPw(), Ord_No));
					}
					break;
				case WsEvent.WS_GET_UPMP_PAY_ID: // 卡支付的交易流水号tn
					String tn = ((RsqGetUPMPPayIDEvt)msg.obj).UPMPPayIDlist.get(0).tn;
					// The tn goes to the same pay call the Alipay branch uses, so both channels
					// finish in the RQF_PAY case.
					mHandler.obtainMessage(AlixId.RQF_PAY, PayStandIn.pay(tn)).sendToTarget();
					break;
				case AlixId.RQF_PAY: // 支付结果
					// true means the channel took the payment, so the server is told and the chain
					// continues to the order details. false leaves the order unpaid and the screen
					// open for another try.
					if((Boolean)msg.obj){
						request(new ReqMobilePayResultEvt(Ord_No, secretPw()));
					}else{
						dismissDialog(DIALOG_ID);
						Utils.showAlert(PayingOrderActivity.this, "提示", "支付未完成，请重新支付");
					}
					break;
				case WsEvent.WS_TelTicketOrder: // 电话支付
					// Card codes are kept comma-separated under bankCode: saved "A" plus pan "B"
					// gives "A,B", and a pan already in the list is not added again.
					SharedPreferences sp = getSharedPreferences(SystemConfigs.BANK_PREFS, MODE_PRIVATE);
					String codes = sp.getString("bankCode", "");
					if(!Arrays.asList(codes.split(",")).contains(pan)){
						sp.edit().putString("bankCode", codes.equals("") ? pan : codes + "," + pan).commit();
					}
					// 以下同支付完成
				case WsEvent.WS_MOBILE_PAY_RESULT: // 支付完成
					// Both a finished channel payment and a successful phone-bank order end here,
					// fetching the details that FareDetailActivity shows.
					request(new ReqGetOrderInfoEvt(SystemConfigs.userName, secretPw(), Ord_No));
					break;
				case WsEvent.WS_GET_ORDER_INFO: // 订单详情
					// This is the last step of every successful chain, so the progress dialog
					// opened by the first request is closed here.
					dismissDialog(DIALOG_ID);
					Intent intent = new Intent(PayingOrderActivity.this, FareDetailActivity.class);
					intent.putExtra("flag", "PayingOrder");
					MembersActivity.putOrderInfo(intent, ((RspGetOrderInfoEvt)msg.obj).getInfomation());
					startActivity(intent);
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// 使用的余额（元）按积分（十倍）提交
		String score = etScore.getText().toString();
		try {
			// Balance is rounded to whole points: "2.5" gives 25, "25" gives 250, and "0.04" gives
			// 0.
			point = score.equals("") ? "0" : String.valueOf(Math.round(Double.parseDouble(score) * 10));
		} catch (NumberFormatException e) {
			// An unparsable entry such as "." stops here, before payId changes or any request is
			// sent.
			Utils.showAlert(this, "提示", "请输入正确的余额");
			return;
		}
		// Kept for the handler, which picks the channel only once the remaining amount is known.
		payId = v.getId();
		switch (payId) {
		case R.id.btnAliPay:
			request(new ReqOrderContinuePayEvt(Ord_No, p3dNo("AliPay"), point));
			break;
		case R.id.btnCupPay:
			request(new ReqOrderContinuePayEvt(Ord_No, p3dNo("CupPay"), point));
			break;
		case R.id.btnPay:
			// Nothing is sent yet; the order request waits for the card chosen in
			// SelectBankActivity.
			startActivityForResult(new Intent(this, SelectBankActivity.class), BANK_REQUEST);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled bank screen sends nothing and leaves pan unchanged.
		if(requestCode == BANK_REQUEST && resultCode == RESULT_OK){
			pan = data.getStringExtra("bankCode");
			// The phone order is built from the voyage fields and the current point value rather
			// than from Ord_No.
			request(new ReqTelTicketOrder(sysNo, voyNo, departDate, departTime, staeNo, num, voyPrice, pan, point, SystemConfigs.userName, secretPw()));
		}
	}

	/** 本站该支付方式的P3d_No（OrderConfirmActivity存入的p3dinfolist） */
	private String p3dNo(String model){
		for(RsqGetStaP3dEvt.P3dInfo pi : SystemConfigs.p3dinfolist){
			if(pi.P3d_Model.equals(model)){
				return pi.P3d_No;
			}
		}
		// With no entry of that P3d_Model, an empty P3d_No is still sent in the request.
		return "";
	}

	private void request(RequestEvt evt){
		// The dialog is shown before the thread starts, so the handler always has a dialog to
		// dismiss when the reply arrives.
		showDialog(DIALOG_ID);
		HttpThread thread = new HttpThread(mHandler, evt);
		thread.start();
	}

	private String secretPw(){
		// The password is sent as one random digit followed by md5 of password, day of month and
		// that digit joined as text. Digit 7 on the 12th hashes the password followed by "127", so
		// the server can recompute it from the first character.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int randomNum = (int)( Math.random() * 10 );
		return randomNum + Utils.md5( SystemConfigs.passWord + day + randomNum );
	}

	@Override
	public void onResume(){
		super.onResume();
		payorder = this;
	}

	@Override
	protected void onDestroy() {
		payorder = null;
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Activity's managed dialogs create this spinner once for DIALOG_ID and reuse it on later
		// showDialog calls.
		if (DIALOG_ID == id) {
			ProgressDialog dlg = new ProgressDialog(this);
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.setMessage("正在提交支付信息....");
			dialog = dlg;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
