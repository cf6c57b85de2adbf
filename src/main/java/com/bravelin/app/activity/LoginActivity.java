/*
 * Logs a user in by phone number (type 1) or user name (type 2) and can remember the credentials
 * in preferences. doLogin hashes the password with the day of the month and a random digit, sends
 * it on an HttpThread, and mHandler handles the reply on the UI thread. On success the account
 * fields are copied into static SystemConfigs once the user closes the summary, and the activity
 * finishes with RESULT_OK. When the server reports several matching accounts, the user picks one
 * and the request is resent as a type "2" login for that id. setupViews must run before any click,
 * because it binds the fields and creates mHandler.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqUserLoginEvt;
import com.bravelin.app.modal.RspUserLoginEvt;
import com.bravelin.app.modal.SystemConfigs;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.ActivityUtil;
import com.bravelin.app.utils.Utils;

import java.util.Calendar;

public class LoginActivity extends Activity implements View.OnClickListener
{
	private EditText etUserName, etPassWord;

	Button btnCancel;
	private CheckBox ckbRemeber;
	TextView tvUserName;

	/**
	 * Position chosen in the duplicate-account list; -1 means nothing has been chosen.
	 */
	private int selectedIndex = -1;

	private Handler mHandler;

	private final int DIALOG_ID = 1;
	private final int LOGIN_TYPE_DIALOG_ID = 2;

	/**
	 * Login mode: 1 is phone number, 2 is user name. It is also saved as the "type" preference and
	 * is one more than the item index in the login-type dialog.
	 */
	int type=1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		setupViews();
	}

	/**
	 * With isKeep false, the stored name and password are blanked and type is reset to "1", so a
	 * later launch that reads them would start on phone login. The isSave flag decides whether
	 * setupViews restores anything at all.
	 */
	void reserveLoginInfo(boolean isKeep)
	{
		String userName = etUserName.getText().toString();
		String passWord = etPassWord.getText().toString();
		if (isKeep)
		{
			ActivityUtil.saveStringPreference("userName", userName, this);
			ActivityUtil.saveStringPreference("passWord", passWord, this);
			ActivityUtil.saveStringPreference("type", String.valueOf(type), this);
		} else
		{
			ActivityUtil.saveStringPreference("userName", "", this);
			ActivityUtil.saveStringPreference("passWord", "", this);
			ActivityUtil.saveStringPreference("type", "1", this);
		}
		ActivityUtil.saveBolleanPreference("isSave", isKeep, this);
	}

	void setupViews()
	{
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassWord = (EditText) findViewById(R.id.etPassWord);

		ckbRemeber = (CheckBox) findViewById(R.id.ckbRemeber);

		tvUserName=(TextView)findViewById(R.id.tvUserName);
		
		boolean isSave = ActivityUtil.getBolleanPreference("isSave", false, this);

		if (isSave)
		{
			ckbRemeber.setChecked(true);
			etUserName.setText(ActivityUtil.getStringPreference("userName", "", this));
			etPassWord.setText(ActivityUtil.getStringPreference("passWord", "", this));
			String stype=ActivityUtil.getStringPreference("type", "1", this);
			// Only String.valueOf(type) or "1" is ever written for this key, so the parse sees 1
			// or 2.
			type=Integer.parseInt(stype);
		}
		
		// Any other type leaves the label as the layout defines it.
		if(type==1)
		{
			tvUserName.setText("手机号");
		}else if(type==2)
		{
			tvUserName.setText("用户名");
		}
		mHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				// Every reply closes the progress spinner first, including replies to a resent
				// duplicate-account login.
				dismissDialog(DIALOG_ID);
				if (msg.arg1 == HttpThread.FAIL_OPERATE)
				{ // 网络连接错误
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.login_failed);
					builder.setMessage(R.string.login_network_error);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.login_retry, null);
					AlertDialog dlg = builder.create();
					dlg.show();
				} else
				{
					switch (msg.what)
					{
					case WsEvent.WS_USER_LOGIN:
					{
						if (msg.obj != null)
						{
							final RspUserLoginEvt ule = (RspUserLoginEvt) msg.obj;
							if (ule.isValid())
							{
								// Error code "0" is success; any other code goes to the
								// duplicate-account or plain-message branch.
								if (ule.getErrorCode().equals("0"))
								{
									String loginSuccessMsg;
									String formatStr = "您的手机号码：%s\n" + "您的用户名：%s\n" + "您的有效余额：%s ";
									// The score is shown divided by 10, e.g. "125" is shown as
									// 12.5; a non-numeric validScore would make parseDouble throw
									// here.
									double dd = Double.parseDouble(ule.validScore) / 10;
									String score = dd + "";

									loginSuccessMsg = String.format(formatStr, ule.phoneNum, ule.userName, score);
									AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.login_success_tip);
									builder.setMessage(loginSuccessMsg);
									builder.setCancelable(false);
									builder.setPositiveButton(R.string.msg_close, new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// Session state is written only when the user closes
											// the summary, so SystemConfigs.isLogin stays false
											// until then.
											SystemConfigs.isLogin = true;
											SystemConfigs.passWord = etPassWord.getText().toString();
											SystemConfigs.phoneNumber = ule.phoneNum;
											SystemConfigs.userName = ule.userName;
											SystemConfigs.availableScore = ule.validScore;
											SystemConfigs.VipAddress = ule.VipAddress;
											SystemConfigs.VipBirthday = ule.VipBirthday;
											SystemConfigs.VipCity = ule.VipCity;
											SystemConfigs.VipIdcard = ule.VipIdcard;
											SystemConfigs.VipName = ule.VipName;
											SystemConfigs.VipMail = ule.VipMail; 
											SystemConfigs.VipSex = ule.VipSex;
											SystemConfigs.VipZipcode = ule.VipZipcode; 
											SystemConfigs.VipId = ule.VipId;
											
											// RESULT_OK is what makes MainActivity switch to the
											// member tab for request code 100.
											LoginActivity.this.setResult(Activity.RESULT_OK, LoginActivity.this.getIntent());
											LoginActivity.this.finish();
										}
									});
									AlertDialog dlg = builder.create();
									dlg.show();
								} else
								{
									// 帐号重复，弹出单选对话框
									if (ule.userIds.size() > 0)
									{
										// A non-zero code that comes with user ids lists them as
										// single-choice items, none preselected (-1); the title is
										// the server's message.
										AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this).setTitle(ule.getMessage()).setSingleChoiceItems(
												ule.userIds.toArray(new String[ule.userIds.size()]), -1, new DialogInterface.OnClickListener()
												{

													@Override
													public void onClick(DialogInterface dialog, int which)
													{
														selectedIndex = which;
													}
												});
										builder.setCancelable(false);
										builder.setPositiveButton(R.string.login_retry, new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(DialogInterface arg0, int arg1)
											{
												// Pressing the button with nothing chosen sends no
												// request.
												if (selectedIndex != -1)
												{
													String passWord = etPassWord.getText().toString();
													int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
													int randomNum = (int) (Math.random() * 10);
													// Same scheme as doLogin: e.g. password "abc", day 7
													// and digit 3 give "3" + md5("abc73").
													String secretPw = randomNum + Utils.md5(passWord + day + randomNum);

													// The chosen id is always sent as a user-name login
													// ("2"), whatever the current type is.
													ReqUserLoginEvt ul = new ReqUserLoginEvt(ule.userIds.get(selectedIndex), secretPw, "2");

													HttpThread thread = new HttpThread(mHandler, ul);
													thread.start();
												}
											}
										});
										AlertDialog dlg = builder.create();
										dlg.show();
									} else
									{
										AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this).setTitle("提示");
										builder.setMessage(ule.getMessage());
										builder.setCancelable(false);
										builder.setPositiveButton("关闭", null);
										AlertDialog dlg = builder.create();
										dlg.show();
									}
								}
							} else
							{
								// An invalid response is shown as a network error; a null payload
								// only closes the spinner.
								AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.login_failed);
								builder.setMessage(R.string.login_network_error);
								builder.setCancelable(false);
								builder.setPositiveButton(R.string.login_retry, null);
								AlertDialog dlg = builder.create();
								dlg.show();
							}
						}
					}
						break;
					}
				}
			}
		};

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnReturn:
			finish();
			break;
		case R.id.exchangeUserName:
			showDialog(LOGIN_TYPE_DIALOG_ID);
			break;
		case R.id.btnC:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btnLogin:
			doLogin();
			break;
		case R.id.getPassword:
			Intent i=new Intent(this,GetPwByPhoneAcivity.class);
			startActivity(i);
			break;
		case R.id.txtRegister:
			Intent ir=new Intent(this,RegisterActivity.class);
			startActivity(ir);
			break;
		// Clearing also wipes the remembered credentials and resets the stored type, not just the
		// fields on screen.
		case R.id.txtClear:
			etUserName.setText("");
			etPassWord.setText("");
			ckbRemeber.setChecked(false);
			reserveLoginInfo(false);
			break;
		}
	}

	void doLogin()
	{
		String userName = etUserName.getText().toString();
		String passWord = etPassWord.getText().toString();

		// Both fields must be non-empty; whitespace-only input passes this check.
		if (!userName.equals("") && !passWord.equals(""))
		{
			showDialog(DIALOG_ID);
			// Preferences are saved before the reply arrives, so credentials are remembered even
			// if the login then fails.
			reserveLoginInfo(ckbRemeber.isChecked());

			// Day is 1–31 and the digit is 0–9; the digit leads the result, so it can be read back
			// from the first character.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			int randomNum = (int) (Math.random() * 10);
			String secretPw = randomNum + Utils.md5(passWord + day + randomNum);

			ReqUserLoginEvt ul = new ReqUserLoginEvt(userName, secretPw, String.valueOf(type));

			HttpThread thread = new HttpThread(mHandler, ul);
			thread.start();
		} else
		{
			Toast.makeText(this, "请输入用户名和密码！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		if (DIALOG_ID == id)
		{
			ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在验证登录信息...");
			dialog = progressDialog;
		}else if(LOGIN_TYPE_DIALOG_ID==id)
		{
			// The preselected item is type-1 (1 maps to phone, 2 to user name). A managed dialog
			// is built only once, so later openings keep the item checked at first creation.
			AlertDialog alert=new AlertDialog.Builder(this).setTitle("选择登陆方式").setSingleChoiceItems(new String[]
					{"手机号","用户名"}, type-1, new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Item index 0 or 1 becomes type 1 or 2.
							changeLoginType(which+1);
							dialog.dismiss();
						}
					}).create();
			dialog=alert;
		}else
		{
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Values other than 1 or 2 leave type and the label unchanged.
	 */
	private void changeLoginType(int loginType)
	{
		switch(loginType)
		{
		case 1:
			type=1;
			tvUserName.setText("手机号");
			break;
		case 2:
			type=2;
			tvUserName.setText("用户名");
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key records RESULT_CANCELED before the default handling closes the screen, so
		// the caller sees a cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}
}
