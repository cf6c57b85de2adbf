/*
 * Asks for a registered user name and an 11-digit phone number, checks both locally, then sends a
 * password-retrieval request on a background HttpThread while a spinner dialog is shown. The
 * thread reports back through mHandler, which runs on the UI thread, closes the spinner and shows
 * one of three alerts: a network error, the server's success text, or the response's error text.
 * onCreate must run before any click is handled, because it looks up both input fields and creates
 * mHandler.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqFindUserPwdEvt;
import com.bravelin.app.modal.RspFindUserPwdEvt;
import com.bravelin.app.modal.WsEvent;

import java.util.regex.Pattern;

public class GetPwByPhoneAcivity extends Activity implements View.OnClickListener
{
	/**
	 * Key used with showDialog and dismissDialog; onCreateDialog maps it to the spinner.
	 */
	private final int DIALOG_ID = 1;
	private Handler mHandler;
	EditText et;
	EditText eName;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.get_pw_by_phone);
		
		et=(EditText)findViewById(R.id.etPhone);
		eName=(EditText)findViewById(R.id.etName);
		mHandler=new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				// The spinner is closed first on every reply, so each request started in onClick
				// ends with the spinner gone, whatever the outcome.
				dismissDialog(DIALOG_ID);
				// arg1 set to FAIL_OPERATE marks a failed connection and takes priority over
				// msg.what.
				if (msg.arg1 == HttpThread.FAIL_OPERATE)
				{ // 网络连接错误
					AlertDialog.Builder builder = new AlertDialog.Builder(GetPwByPhoneAcivity.this).setTitle(R.string.login_failed);
					builder.setMessage(R.string.login_network_error);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.login_retry, null);
					AlertDialog dlg = builder.create();
					dlg.show();
				} else
				{
					switch (msg.what)
					{
					case WsEvent.WS_User_Find_Pwd:
						if(msg.obj!=null)
						{
							RspFindUserPwdEvt fnb=(RspFindUserPwdEvt)msg.obj;
							// Error code "0" means success and shows getMsg(); any other code, or
							// an invalid response, shows getMessage() instead.
							if(fnb.isValid()&&fnb.getErrorCode().equals("0"))
							{
								AlertDialog.Builder b=new AlertDialog.Builder(GetPwByPhoneAcivity.this);
								b.setTitle("提示");
								b.setMessage(fnb.getMsg());
								b.setPositiveButton("确定", null);
								b.create().show();
							}else{
								AlertDialog.Builder b=new AlertDialog.Builder(GetPwByPhoneAcivity.this);
								b.setTitle("提示");
								b.setMessage(fnb.getMessage());
								b.setPositiveButton("确定", null);
								b.create().show();
							}
						}else{
							// A reply with no payload is reported as a network error.
							AlertDialog.Builder b=new AlertDialog.Builder(GetPwByPhoneAcivity.this);
							b.setTitle("提示");
							b.setMessage(R.string.login_network_error);
							b.setPositiveButton("确定", null);
							b.create().show();
						}
						break;
					}
				}
			}
		};
	}

	@Override
	public void onClick(View view)
	{
		// The return button closes the screen; any other clicked view is treated as the submit
		// action.
		if(view.getId()==R.id.btnReturn)
		{
			finish();
		}else
		{
			// Checks run in order (name, phone present, phone format), and the first failure shows
			// an alert and stops before any request is made.
			if(eName.getText().toString().length()==0)
			{
				AlertDialog.Builder b=new AlertDialog.Builder(this);
				b.setTitle("提示");
				b.setMessage("请输入您注册的用户名！");
				b.setPositiveButton("确定", null);
				b.create().show();
				return;
			}
			if(et.getText().toString().length()==0)
			{
				AlertDialog.Builder b=new AlertDialog.Builder(this);
				b.setTitle("提示");
				b.setMessage("请输入您注册的手机号码！");
				b.setPositiveButton("确定", null);
				b.create().show();
				return;
			}else if(et.getText().toString().length()>11||!Pattern.matches("^[0-9]{11}$", et.getText().toString()))
			{
				// The regex alone requires exactly 11 digits, so "1380013800" (10 digits) and
				// "1380013800a" are both rejected here.
				AlertDialog.Builder b=new AlertDialog.Builder(this);
				b.setTitle("提示");
				b.setMessage("您输入的手机号码不正确！");
				b.setPositiveButton("确定", null);
				b.create().show();
				return;
			}
			// The spinner is shown before the thread starts, so the handler always has a dialog to
			// dismiss.
			showDialog(DIALOG_ID);
			ReqFindUserPwdEvt fup=new ReqFindUserPwdEvt(eName.getText().toString(),et.getText().toString());
			HttpThread thread = new HttpThread(mHandler, fup);
			thread.start();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		if (DIALOG_ID == id)
		{
			ProgressDialog progressDialog = new ProgressDialog(GetPwByPhoneAcivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在获取短信...");
			dialog = progressDialog;
		} else
		{
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
