/*
 * Collects registration details, checks them on the device, and sends a registration request on an
 * HttpThread whose replies come back through mHandler. A spinner dialog covers each request, and
 * dialogId records which one is showing so that a network failure can close it. Replies are told
 * apart by msg.what: a registration reply with errcode "0" shows the server message and finishes
 * the activity on close, and a verification-code reply with errcode "0" stores validCode. Other
 * error codes show the server message in a plain alert.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqUserRegisterEvt;
import com.bravelin.app.modal.RspGetRegCodeEvt;
import com.bravelin.app.modal.RspUserRegisterEvt;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;

import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener {
	EditText userName;
	EditText userPw;
	EditText etPassWordA;
	EditText userPhoe;
	EditText userCardNo;
	private Handler mHandler;
	private final int DIALOG_ID = 1;
	private final int DIALOG_ID2 = 2;
	/**
	 * Set from a successful verification-code reply.
	 */
	String validCode = "";
	/**
	 * -1 until a request starts; it then holds the id of the spinner currently showing.
	 */
	private int dialogId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);

		userName = (EditText) findViewById(R.id.etUserName);
		userPw = (EditText) findViewById(R.id.etPw);
		etPassWordA = (EditText) findViewById(R.id.etPassWordA);
		userPhoe = (EditText) findViewById(R.id.etPhone);
		userCardNo = (EditText) findViewById(R.id.etCardNo);

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// arg1 is checked before msg.what, so a failure of either request closes the
				// spinner named by dialogId and offers a retry alert.
				if(msg.arg1 == HttpThread.FAIL_OPERATE)
				{
					// 网络请求失败，对话框提示
					dismissDialog(dialogId);
					AlertDialog.Builder msgDialog = new AlertDialog.Builder(
							RegisterActivity.this).setTitle(R.string.login_failed);
					msgDialog.setMessage(R.string.login_network_error);
					msgDialog.setCancelable(false);
					msgDialog.setPositiveButton(R.string.login_retry, null);
					msgDialog.create().show();
				} else{
				switch (msg.what) {
				case WsEvent.WS_USER_REG:
					dismissDialog(DIALOG_ID);
					if (msg.obj != null) {
						RspUserRegisterEvt ule = (RspUserRegisterEvt) msg.obj;
						// A response that is not valid only closes the spinner, with no alert.
						if (ule.isValid()) {
							if (ule.getErrorCode().equals("0")) {
								AlertDialog.Builder msgDialog = new AlertDialog.Builder(
										RegisterActivity.this).setTitle("提示");
								msgDialog.setMessage(ule.getMessage());
								msgDialog.setCancelable(false);
								msgDialog.setPositiveButton(
										R.string.msg_close,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												RegisterActivity.this.finish();
											}
										});
								msgDialog.create().show();
							} else {
								AlertDialog.Builder msgDialog = new AlertDialog.Builder(
										RegisterActivity.this).setTitle("提示");
								msgDialog.setMessage(ule.getMessage());
								msgDialog.setCancelable(false);
								msgDialog.setPositiveButton("关闭",
										null);
								msgDialog.create().show();
							}

						}
					}
					break;
				case WsEvent.WS_GET_REQ_CODE_EVT:
					dismissDialog(DIALOG_ID2);
					if (msg.obj != null) {
						RspGetRegCodeEvt ule = (RspGetRegCodeEvt) msg.obj;
						if (ule.isValid()) {
							// The success alert is shown before validCode is stored, but both
							// happen in this same main-thread call.
							if (ule.getErrorCode().equals("0")) {
								AlertDialog.Builder msgDialog = new AlertDialog.Builder(
										RegisterActivity.this).setTitle("提示");
								msgDialog.setMessage("验证码已经发送，请注意查收短信！");
								msgDialog.setCancelable(false);
								msgDialog.setPositiveButton("确定", null);
								msgDialog.create().show();
								validCode = ule.getValidCode();
							} else {
								AlertDialog.Builder msgDialog = new AlertDialog.Builder(
										RegisterActivity.this).setTitle("提示");
								msgDialog.setMessage(ule.getMessage());
								msgDialog.setCancelable(false);
								msgDialog.setPositiveButton("关闭",
										null);
								msgDialog.create().show();
							}
						} else {
							// An invalid code reply is reported with the same network-error alert
							// as a failed request.
							AlertDialog.Builder msgDialog = new AlertDialog.Builder(
									RegisterActivity.this).setTitle(R.string.login_failed);
							msgDialog.setMessage(R.string.login_network_error);
							msgDialog.setCancelable(false);
							msgDialog.setPositiveButton(R.string.login_retry, null);
							msgDialog.create().show();
						}
					}
					break;
				}
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// The request is built from the raw fields before validation, with the password passed
		// through Utils.crest; checkValid below checks the plain text.
		if (v.getId() == R.id.btnRegiser) {

			ReqUserRegisterEvt ur = new ReqUserRegisterEvt(userName.getText()
					.toString(), Utils.crest(userPw.getText()
					.toString()), userPhoe.getText().toString(),
					userCardNo.getText().toString());
			if (this.checkValid()) {

				// dialogId is set right after showDialog and before the thread starts; replies run
				// later on the main thread, so dialogId is already set when they are handled.
				showDialog(DIALOG_ID);
				dialogId = DIALOG_ID;
				HttpThread tread = new HttpThread(mHandler, ur);
				tread.start();
			}
		} else if (v.getId() == R.id.btnReturn) {
			this.finish();

		}
	}

	/**
	 * Requires a non-empty user name, a password of 1 to 16 ASCII letters or digits, and a
	 * matching confirmation; the first failing rule shows a centred toast and returns false. Phone
	 * and card number are not checked.
	 */
	public boolean checkValid() {
		String val = userName.getText().toString();
		boolean bOk = false;
		if (val.equals("")) {
			Toast t = Toast.makeText(this, "请输入用户名！", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();

			return bOk;
		}

		val = userPw.getText().toString();
		if (val.equals("")) {
			Toast t = Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();

			return bOk;
		} else {
			if (val.length() > 16) {
				Toast t = Toast.makeText(this, "密码长度最大只能为16位！", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();

				return false;
			}
			// For example "Ab12" passes, while "ab_1" fails because of the underscore.
			if (!Pattern.matches("^[0-9A-Za-z]+$", val)) {
				Toast t = Toast.makeText(this, "密码只能为字母和数字！", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();

				return false;
			}
		}

		val = etPassWordA.getText().toString();
		// Compares against the password field as typed, so a mismatch of any character fails.
		if (val.equals("") || !val.equals(userPw.getText().toString())) {
			Toast t = Toast.makeText(this, "您两次输入的密码不一致！", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();

			return bOk;
		}

		bOk = true;
		return bOk;
	}

	/**
	 * Builds a spinner for each request id, each with its own message; other ids fall back to the
	 * default implementation.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		ProgressDialog dialogproBar = null;
		if (DIALOG_ID == id) {
			dialogproBar = new ProgressDialog(this);
			dialogproBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialogproBar.setMessage("正在注册用户信息...");
			dialog = dialogproBar;
		} else if (DIALOG_ID2 == id) {
			dialogproBar = new ProgressDialog(this);
			dialogproBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialogproBar.setMessage("正在获取验证码...");
			dialog = dialogproBar;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
