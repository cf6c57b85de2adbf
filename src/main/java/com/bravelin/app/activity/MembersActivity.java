/*
 * Runs the member screen with three tabs (user details, password change and ticket order history),
 * switching between panels by visibility inside one layout. Each network action builds a request
 * object, shows a managed progress dialog with a matching id, and starts an HttpThread with
 * mHandler. The handler built in setupViews reads msg.what to pick the request type and msg.arg1
 * to tell success from failure, then dismisses that same dialog id and updates the views. Profile
 * and password data live in static SystemConfigs fields. setUserInfo1 and setUserInfo2 copy these
 * into the display and edit views, and setUserInfo copies them back after a confirmed save.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqGetOrderInfoEvt;
import com.bravelin.app.modal.ReqGetOrderListEvt;
import com.bravelin.app.modal.ReqUserChangeInfo;
import com.bravelin.app.modal.ReqUserChangePwdEvt;
import com.bravelin.app.modal.RspGetOrderInfoEvt;
import com.bravelin.app.modal.RspGetOrderListEvt;
import com.bravelin.app.modal.RspUserChangeInfo;
import com.bravelin.app.modal.RspUserChangePwdEvt;
import com.bravelin.app.modal.SystemConfigs;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Back presses are swallowed and logout goes through getParent(), so this screen expects to run
 * hosted inside a parent activity.
 */
public class MembersActivity extends Activity{
	/**
	 * Progress dialog ids for the four requests: 1 password, 2 order list, 3 order detail, 4
	 * profile save. Each id is passed to showDialog just before its request starts and to
	 * dismissDialog when mHandler gets the reply, success or not, so the pairs must stay matched.
	 */
	private final int DIALOG_ID1 = 1;
	private final int DIALOG_ID2 = 2;
	private final int DIALOG_ID3 = 3;
	private final int DIALOG_ID4 = 4;
	/**
	 * Set in setupViews, which onCreate calls after initOnclickListener. The click listeners read
	 * this field only when clicked, so it is set by the time they use it.
	 */
	private Handler mHandler;
	
	private int userType=1;// 1:默认(普通模式)，2：编辑模式

	/**
	 * Shown together with either user-info panel and hidden by hiddenUserInfo when another tab is
	 * chosen.
	 */
	private LinearLayout members_bottom=null;
	private Button mem_modify =null, mem_userinfo=null;
	private Button mem_modifypas=null, mem_farerecord=null;
	/**
	 * mem_bodyinfo is shown when userType is 1, paired with a setUserInfo1 refresh. mem_bodyinfo2
	 * is shown when userType is 2, paired with setUserInfo2.
	 */
	private LinearLayout  mem_bodyinfo=null, mem_bodyinfo2=null;
	// 0：用户信息，1：修改密码，2：购票记录
	private int mem_Status=0;
	/**
	 * mem_bodyinfo3 and mem_bodyinfo4 are always shown and hidden together as the password tab.
	 */
	private LinearLayout mem_bodyinfo3 = null;
	private LinearLayout mem_bodyinfo4 = null;
	/**
	 * These three header views are hidden on leaving the history tab and made visible only when an
	 * order list reply holds at least one order.
	 */
	private LinearLayout titles = null;
	private LinearLayout serach_text = null;
	private LinearLayout search_end = null;
	/**
	 * Container for order rows. It is a RelativeLayout so that each inflated row can be placed
	 * below the previous one by view id.
	 */
	private RelativeLayout mem_bodyinfo5 = null;
	private EditText edittext_begin_time;
	private EditText edittext_end_time;
	/**
	 * Filled from the two date fields only when the search button is pressed.
	 */
	private String begin_time;
	private String end_time;
	private Button search_button;
	private EditText pwOld=null,pwNew=null,pwNew2=null;
	private Button btn_updatepw=null;
	/**
	 * The picker ids share the onCreateDialog id space with the four progress dialogs, so they
	 * must differ from 1 to 4.
	 */
	private static final int START_TIME_PICKER_ID = 5;
	private static final int END_TIME_PICKER_ID = 6;
	/**
	 * Next view id for an order row; it only grows for the life of the activity. Any row whose id
	 * is above 1000 gets a BELOW rule to the id one less, so rows 1000, 1001 and 1002 stack in
	 * that order.
	 */
	private int CtrlID=1000;
	
	//User Information 1,2
	private TextView username_info=null;
	private TextView name_info=null;
	private TextView phone_info=null;
	private TextView sex_info=null;
	private TextView birdth_info=null;
	private TextView card_info=null;
	private TextView city_info=null;
	private TextView ad_info=null;
	private TextView mail_info=null;
	private TextView adress_info=null;
	private TextView integral_info=null;	
	/**
	 * These views are the editable copies: their values feed the profile-save request and
	 * setUserInfo, while integral_info2 only shows the raw score.
	 */
	private TextView username_info2=null;
	private EditText name_info2=null;
	private EditText phone_info2=null;
	private RadioGroup sex_info2=null;
	private RadioButton sex_man=null;
	private RadioButton sex_woman=null;
	private EditText birdth_info2=null;
	private EditText card_info2 =null;
	private EditText city_info2=null;
	private EditText ad_info2=null;
	private EditText mail_info2=null;
	private EditText adress_info2=null;
	private TextView integral_info2=null;
	
	/**
	 * Fills both date fields from the start picker. The start is written as yyyy-MM-dd, padded by
	 * the four branches below; the end is the picked day one year later minus one day. For
	 * example, month index 0 and day 1 of year Y give a start of Y-01-01 and an end of Y-12-31.
	 */
	DatePickerDialog.OnDateSetListener startTimeListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	// The end date is a year on, less a day: Calendar takes day 0 into the month before.
        	Calendar end = Calendar.getInstance();
        	// Only year, month and day are replaced on a Calendar holding the current time; the
        	// time of day is dropped by the yyyy-MM-dd format.
        	end.set(year+1, monthOfYear, dayOfMonth-1);
        	String endDate = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        	// The branches differ only in adding a leading zero to a one-digit month or day. Month
        	// index 2 and day 5 take the last branch and give Y-03-05; index 10 and day 3 take the
        	// third branch and give Y-11-03.
        	if ((monthOfYear + 1)>9 && dayOfMonth>9){
        		edittext_begin_time.setText(new StringBuilder()
          			  // Month is 0 based so add 1
          			.append(year).append("-")
          			.append(monthOfYear + 1).append("-")
    				.append(dayOfMonth));
        		edittext_end_time.setText(endDate);
        	}else if ((monthOfYear + 1)<10 && dayOfMonth>9){
        		 edittext_begin_time.setText(new StringBuilder()
                 			  // Month is 0 based so add 1
                 			.append(year).append("-")
                 			.append("0").append(monthOfYear + 1).append("-")
           				    .append(dayOfMonth));
        		 edittext_end_time.setText(endDate);
        	}else if ((monthOfYear + 1)>9 && dayOfMonth<10){
        		edittext_begin_time.setText(new StringBuilder()
             			  // Month is 0 based so add 1
             			.append(year).append("-")
             			.append(monthOfYear + 1).append("-")
             			.append("0").append(dayOfMonth));
        		edittext_end_time.setText(endDate);
        	}else {
        		edittext_begin_time.setText(new StringBuilder()
               			  // Month is 0 based so add 1
               			.append(year).append("-")
               			.append("0").append(monthOfYear + 1).append("-")
               			.append("0").append(dayOfMonth));
        		edittext_end_time.setText(endDate);          		
        	}           
        }
    };
    /**
     * Sets only the end field, with the same zero padding as the start listener. The start field
     * is left as it was, and this listener does not compare the two dates.
     */
    DatePickerDialog.OnDateSetListener endTimeListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	if ((monthOfYear + 1)>9 && dayOfMonth>9){
        		edittext_end_time.setText(new StringBuilder()
              			  // Month is 0 based so add 1
              			.append(year).append("-")
              			.append(monthOfYear + 1).append("-")
        				.append(dayOfMonth));
        	}else if ((monthOfYear + 1)<10 && dayOfMonth>9){
        		 edittext_end_time.setText(new StringBuilder()
               			  // Month is 0 based so add 1
               			.append(year).append("-")
               			.append("0").append(monthOfYear + 1).append("-")
         				.append(dayOfMonth));
        	}else if ((monthOfYear + 1)>9 && dayOfMonth<10){
        		edittext_end_time.setText(new StringBuilder()
             			  // Month is 0 based so add 1
             			.append(year).append("-")
             			.append(monthOfYear + 1).append("-")
             			.append("0").append(dayOfMonth));
        	}else {
        		edittext_end_time.setText(new StringBuilder()
               			  // Month is 0 based so add 1
               			.append(year).append("-")
               			.append("0").append(monthOfYear + 1).append("-")
               			.append("0").append(dayOfMonth));
        	}           
        }
    };
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // initOnclickListener must run after setContentView, because every findViewById lookup
	    // needs the inflated layout.
	    setContentView(R.layout.members_layout);
	    
		initOnclickListener();
		
		// Creates mHandler after the listeners exist; they read the field when clicked, not when
		// they are built.
		setupViews();
		Button btnLogou = (Button) this.findViewById(R.id.logout);
		btnLogou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//退出系统
				SystemConfigs.isLogin = false;
				logout();
				
			}

		});
	}
	
	/**
	 * Looks up every view, wires the tab buttons, the edit/confirm button, the password button,
	 * the date fields and the search button, and fills the display panel once. Most views are
	 * null-checked, but the two date fields and the search button are used directly, so the layout
	 * must contain them.
	 */
	private void initOnclickListener() {

		mem_userinfo=(Button)findViewById(R.id.mem_userinfo);
		if (mem_userinfo != null) {
			mem_userinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mem_Status guard makes a second tap on the active tab do nothing, so the
					// panels are not reset and no request is sent again.
					if (mem_Status!=0) {
						mem_Status=0;
						hiddenModifyPas();
						hiddenFareRecord();
						// Returning to this tab restores the last mode. userType 1 shows the
						// display panel refreshed from SystemConfigs; userType 2 shows the edit
						// panel refreshed by setUserInfo2, which replaces any unsaved edits.
						if (userType==1){
							hiddenUserInfoOK();
							showUserInfoModify();
						} else {
							hiddenUserInfoModify();
							showUserInfoOK();
						}
						setBgUserInfo();
					}
				}
			});
		}
		
		mem_modifypas = (Button)findViewById(R.id.mem_modifypas);
		if (mem_modifypas != null) {
			mem_modifypas.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mem_Status!=1) {
						mem_Status=1;
						hiddenUserInfo();
						hiddenFareRecord();
						showModifyPas();
						setBgModifyPas();
					}
				}
			});
		}
		
		mem_farerecord = (Button)findViewById(R.id.mem_farerecord);
		if (mem_farerecord != null) {
			mem_farerecord.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opening the history tab always queries with order type "1", from the fixed
					// earliest start string up to today's date. showFareRecord has just cleared
					// the old rows.
					if (mem_Status!=2) {
						mem_Status=2;
						hiddenUserInfo();
				        hiddenModifyPas();
						showFareRecord();
						setBgFareRecord();
						// The dialog is shown before the thread starts, so the handler's
						// dismissDialog(DIALOG_ID2) always has a shown dialog to close.
						showDialog(DIALOG_ID2);
						  //购票记录
						String username=SystemConfigs.userName;
						String passWord=SystemConfigs.passWord;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date date =new Date();
						String now=sdf.format(date);
						int daym=Calendar.getInstance().get(Calendar.DATE);
						int randomNumber=(int)(10*(Math.random()));
						// The value sent is one random digit from 0 to 9, followed by Utils.md5 of
						// the stored password, today's day of month and that digit. For example,
						// digit 7 on day 15 hashes passWord+"157" and sends "7" followed by the
						// hash. The search, detail and profile-save requests build the value the
						// same way.
						final String secretPw = randomNumber+Utils.md5(passWord+daym+randomNumber);
						ReqGetOrderListEvt getOrder = new ReqGetOrderListEvt(username,secretPw,"1","1900-01-01",now);  
						HttpThread thread = new HttpThread(mHandler, getOrder);
						thread.start();
					}
				}
			});
		}
		
		members_bottom= (LinearLayout)findViewById(R.id.members_bottom);
		mem_bodyinfo= (LinearLayout)findViewById(R.id.mem_bodyinfo);
		mem_bodyinfo2= (LinearLayout)findViewById(R.id.mem_bodyinfo2);
		mem_bodyinfo3= (LinearLayout)findViewById(R.id.mem_bodyinfo3);
		mem_bodyinfo4= (LinearLayout)findViewById(R.id.mem_bodyinfo4);
		titles = (LinearLayout)findViewById(R.id.titles);
		serach_text = (LinearLayout)findViewById(R.id.serach_text);
		search_end = (LinearLayout)findViewById(R.id.serach_end);
		mem_bodyinfo5 = (RelativeLayout)findViewById(R.id.mem_bodyinfo5);
		
		mem_modify = (Button)findViewById(R.id.mem_modify);
		if (mem_modify != null) {
			mem_modify.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if (mem_modify != null) {
						// The button toggles. In userType 1 a tap only swaps to the edit panel; in
						// userType 2 a tap submits the edit fields. userType returns to 1 only
						// when the server replies with error code "0", so a failed save leaves the
						// edit panel open for another try.
						if (userType==1) {
							userType=2;
							hiddenUserInfoModify();
							showUserInfoOK();
						} else {
							showDialog(DIALOG_ID4);
							String username=SystemConfigs.userName;
							String passWord=SystemConfigs.passWord;
							String cusMobile = "";
							if (phone_info2 != null) {
								cusMobile = phone_info2.getText().toString();
							}
							String idcard = "";
							if (card_info2 != null) {
								idcard = card_info2.getText().toString();
							}
							String name = "";
							if (name_info2 != null) {
								name = name_info2.getText().toString();
							}
							boolean woman = false;
							if (sex_woman != null) {
								woman = sex_woman.isChecked();
							}
							boolean man = false;
							if (sex_man != null) {
								man = sex_man.isChecked();
							}
							// Sex stays empty when neither radio is checked; the woman radio is
							// tested first.
							String sex = "";
							if (woman || man) {
								if (woman) {
									sex="女";
								}else{
									sex="男";
								}
							}
							String birdthday = "";
							if (birdth_info2 != null) {
								birdthday = birdth_info2.getText().toString();
							}
							String city = "";
							if (city_info2 != null) {
								city = city_info2.getText().toString();
							}
							String zipcode = "";
							if (ad_info2 != null) {
								zipcode = ad_info2.getText().toString();
							}
							String location = "";
							if (adress_info2 != null) {
								location = adress_info2.getText().toString();
							}
							// If the mail field is missing, the email falls back to the stored
							// VipMail, whereas the other fields fall back to an empty string.
							String email = SystemConfigs.VipMail;
							if (mail_info2 != null) {
								email = mail_info2.getText().toString();
							}
							Calendar calendar = Calendar.getInstance();
							// DAY_OF_MONTH is the same Calendar field as the DATE used by the
							// other requests, so the value matches theirs.
							int date = calendar.get(Calendar.DAY_OF_MONTH);
							int randomNumber=(int)(10*(Math.random()));
							final String secretPw = randomNumber+Utils.md5(passWord+date+randomNumber);
							
							ReqUserChangeInfo vl = new ReqUserChangeInfo(username,secretPw,
									cusMobile,idcard,name,sex,birdthday,city,zipcode,location,email);
							HttpThread thread = new HttpThread(mHandler, vl);
							thread.start();
						}
					}
				}
			});
		}
		// Marks the user-info tab as selected at start, matching mem_Status 0.
		setBgUserInfo();	
		
		pwOld=(EditText)findViewById(R.id.pw_old);
		pwNew=(EditText)findViewById(R.id.pw_new);
		pwNew2=(EditText)findViewById(R.id.pw_new_confirm);
		
		btn_updatepw=(Button)findViewById(R.id.btn_updatepw);
		if (btn_updatepw!=null) {
			btn_updatepw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String name_user=SystemConfigs.userName;
					String oldPwd="";
					String newPwd="";
					String newPwd2="";
					if (pwOld != null) {
						oldPwd = pwOld.getText().toString();
					}
					if (pwNew != null) {
						newPwd = pwNew.getText().toString();
					}
					if (pwNew2 != null) {
						newPwd2 = pwNew2.getText().toString();
					}
					// Checks run in order and only the first failure shows a toast. The old
					// password, then the new one, is rejected if empty, longer than 16 characters,
					// or not purely ASCII letters and digits; then the confirmation is rejected if
					// empty or different. For example, an old password "ab-1" stops at the
					// letters-and-digits rule, and the new one is never checked. The confirmation
					// needs no pattern test, because it must equal the already checked new
					// password.
					if(oldPwd.equals("")){
						Toast t = Toast.makeText(MembersActivity.this, "请输入原密码！", Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}else if(oldPwd.length()>16){
						Toast t = Toast.makeText(MembersActivity.this, "密码长度最大只能为16位！", Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}else if(!Pattern.matches("^[0-9A-Za-z]+$",oldPwd)){
						Toast t = Toast.makeText(MembersActivity.this, "密码只能为字母和数字！", Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
					else if(newPwd.equals("")){
						Toast t = Toast.makeText(MembersActivity.this, "请输入新密码！",Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}else if(newPwd.length()>16){
						Toast t = Toast.makeText(MembersActivity.this, "密码长度最大只能为16位！", Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}else if(!Pattern.matches("^[0-9A-Za-z]+$",newPwd)){
						Toast t = Toast.makeText(MembersActivity.this, "密码只能为字母和数字！", Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}else if(newPwd2.equals("")){
						Toast t = Toast.makeText(MembersActivity.this, "请重新输入新密码！",Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}else if(!newPwd.equals(newPwd2)){
						Toast t = Toast.makeText(MembersActivity.this, "您两次输入的新密码不一样，请重新输入！",Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
					else {
						showDialog(DIALOG_ID1);
						// Unlike the other requests, the passwords here go through Utils.crest,
						// with no day number or random digit.
						ReqUserChangePwdEvt modifypwd = new ReqUserChangePwdEvt(name_user,Utils.crest(oldPwd),Utils.crest(newPwd));
						HttpThread thread = new HttpThread(mHandler, modifypwd);
						thread.start();
						
					}
				}
			});
		}
		
		// 用户信息
		username_info=(TextView)findViewById(R.id.username_info);
		name_info=(TextView)findViewById(R.id.name_info);
		phone_info=(TextView)findViewById(R.id.phone_info);
		sex_info=(TextView)findViewById(R.id.sex_info);
		birdth_info=(TextView)findViewById(R.id.birdth_info);
		card_info=(TextView)findViewById(R.id.card_info);
		city_info=(TextView)findViewById(R.id.city_info);
		ad_info=(TextView)findViewById(R.id.ad_info);
		mail_info=(TextView)findViewById(R.id.mail_info);
		adress_info=(TextView)findViewById(R.id.adress_info);
		integral_info=(TextView)findViewById(R.id.integral_info);
		setUserInfo1();
		
		username_info2=(TextView)findViewById(R.id.username_info2);
		name_info2=(EditText)findViewById(R.id.name_info2);
		phone_info2 = (EditText)findViewById(R.id.phone_info2);
		sex_info2 = (RadioGroup)findViewById(R.id.sex_info2);	
		sex_man = (RadioButton)findViewById(R.id.sex_man);
		sex_woman = (RadioButton)findViewById(R.id.sex_woman);
		birdth_info2 = (EditText)findViewById(R.id.birdth_info2);
		card_info2 = (EditText)findViewById(R.id.card_info2);
		city_info2 = (EditText)findViewById(R.id.city_info2);
		ad_info2 = (EditText)findViewById(R.id.ad_info2);
		mail_info2 = (EditText)findViewById(R.id.mail_info2);
		adress_info2 = (EditText)findViewById(R.id.adress_info2);
		integral_info2 = (TextView)findViewById(R.id.integral_info2);
		
		// 购票记录
		edittext_begin_time=(EditText)findViewById(R.id.begin_time);
		edittext_end_time=(EditText)findViewById(R.id.end_time);
		search_button = (Button) findViewById(R.id.serach_button);
		// Each touch opens the start-date picker instead of the soft keyboard. The input type is
		// TYPE_NULL only while the touch is passed on to the EditText, so the field still takes
		// focus and the cursor without raising the keyboard; the type is then restored. Returning
		// true consumes the event.
		edittext_begin_time.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				// 不弹出软键盘，改为弹出日期选择框
				int inType = edittext_begin_time.getInputType();
				edittext_begin_time.setInputType(InputType.TYPE_NULL);
				edittext_begin_time.onTouchEvent(event);
				edittext_begin_time.setInputType(inType);
				edittext_begin_time.setSelection(edittext_begin_time.getText().length());
				showDialog(START_TIME_PICKER_ID);
				return true;
			}
		});
		
		// Same keyboard suppression as the start field, but this opens the end-date picker.
		edittext_end_time.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				// 不弹出软键盘，改为弹出日期选择框
				int inType = edittext_end_time.getInputType();
				edittext_end_time.setInputType(InputType.TYPE_NULL);
				edittext_end_time.onTouchEvent(event);
				edittext_end_time.setInputType(inType);
				edittext_end_time.setSelection(edittext_end_time.getText().length());
				showDialog(END_TIME_PICKER_ID);
				return true;
			}
		});
		
		// Sends whatever the two fields hold, trimmed, so an unpicked field goes out as an empty
		// string. The dates are not validated here.
		search_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialog(DIALOG_ID2);
				String username=SystemConfigs.userName;
				String passWord=SystemConfigs.passWord;
				
				//起始时间
				begin_time = edittext_begin_time.getText().toString().trim();
				//结束时间
				end_time = edittext_end_time.getText().toString().trim();
				//获取日期和随机数进行加密
				int daym=Calendar.getInstance().get(Calendar.DATE);
				int randomNumber=(int)(10*(Math.random()));
				final String secretPw = randomNumber+Utils.md5(passWord+daym+randomNumber);
				
				ReqGetOrderListEvt getOrder = new ReqGetOrderListEvt(username,secretPw,"1",begin_time,end_time);  
				HttpThread thread = new HttpThread(mHandler, getOrder);
				thread.start();
			}
		});
	}

	/**
	 * Copies the edit-panel values into the static SystemConfigs profile. It is called only after
	 * the server accepts a save, so the display panel and other readers see the saved data. The
	 * score is not copied, and sex becomes empty when neither radio is checked.
	 */
	private void setUserInfo() {
		if (phone_info2!=null) {
			SystemConfigs.phoneNumber=phone_info2.getText().toString();
		}
		if (adress_info2!=null) {
			SystemConfigs.VipAddress = adress_info2.getText().toString();
		}
		if (birdth_info2 != null) {
			SystemConfigs.VipBirthday = birdth_info2.getText().toString();
		}
		if (city_info2!=null) {
			SystemConfigs.VipCity = city_info2.getText().toString();
		}
		if (card_info2!=null) {
			SystemConfigs.VipIdcard = card_info2.getText().toString();
		}
		if (name_info2 != null) {
			SystemConfigs.VipName = name_info2.getText().toString();
		}
		if (mail_info2!=null) {
			SystemConfigs.VipMail = mail_info2.getText().toString();
		}
		
		boolean woman = false;
		boolean man = false;
		if (sex_woman != null) {
			woman = sex_woman.isChecked();
		}
		if (sex_man != null) {
			man = sex_man.isChecked();
		}
		if (woman || man) {
			if (woman) {
				SystemConfigs.VipSex = "女";
			}else{
				SystemConfigs.VipSex = "男";
			}
		}
		else {
			SystemConfigs.VipSex = "";
		}

		if (ad_info2 != null) {
			SystemConfigs.VipZipcode = ad_info2.getText().toString();
		}
	}

	/**
	 * Starts the login screen through the parent activity with request code 100, so the result
	 * goes to the parent's onActivityResult. This requires the activity to be hosted by a parent.
	 */
	private void logout() {
		Intent loginIntent = new Intent(this,LoginActivity.class);
		Activity p = getParent();
		p.startActivityForResult(loginIntent, 100);
	}
	
	/**
	 * Refreshes the display views from SystemConfigs. It runs at setup, on every onResume, and
	 * whenever the display panel is shown.
	 */
	private void setUserInfo1() {
		if (username_info!=null) {
			username_info.setText(SystemConfigs.userName);
		}
		if (name_info!=null) {
			name_info.setText(SystemConfigs.VipName);
		}
		if (phone_info!=null) {
			phone_info.setText(SystemConfigs.phoneNumber);
		}
		if (sex_info!=null) {
			sex_info.setText(SystemConfigs.VipSex);
		}
		if (birdth_info!=null) {
			birdth_info.setText(SystemConfigs.VipBirthday);
		}
		if (card_info!=null) {
			card_info.setText(SystemConfigs.VipIdcard);
		}
		if (city_info!=null) {
			city_info.setText(SystemConfigs.VipCity);
		}
		if (ad_info!=null) {
			ad_info.setText(SystemConfigs.VipZipcode);
		}
		if (mail_info!=null) {
			mail_info.setText(SystemConfigs.VipMail);
		}
		if (adress_info!=null) {
			adress_info.setText(SystemConfigs.VipAddress);
		}
		if (integral_info!=null) {
			// The stored score is shown divided by 10 with a currency suffix; for example, "250"
			// shows as 25.0. A null or non-numeric score makes parseDouble throw.
			double dd = Double.parseDouble(SystemConfigs.availableScore) / 10;
			integral_info.setText(dd+"元");
		}
	}
	
	/**
	 * Loads SystemConfigs into the edit views, replacing anything typed but not saved.
	 */
	private void setUserInfo2() {
		if (username_info2!=null) {
			username_info2.setText(SystemConfigs.userName);
		}
		if (name_info2!=null) {
			name_info2.setText(SystemConfigs.VipName);
		}
		if (phone_info2!=null) {
			phone_info2.setText(SystemConfigs.phoneNumber);
		}
		// The radios change only when the stored sex equals one of the two values; otherwise they
		// keep their earlier state.
		if ("女".equalsIgnoreCase(SystemConfigs.VipSex)) {
			sex_man.setChecked(false);
			sex_woman.setChecked(true);
		} else if ("男".equalsIgnoreCase(SystemConfigs.VipSex)) {
			sex_man.setChecked(true);
			sex_woman.setChecked(false);
		}
		if (birdth_info2 != null) {
			birdth_info2.setText(SystemConfigs.VipBirthday);
		}
		if (card_info2!=null) {
			card_info2.setText(SystemConfigs.VipIdcard);
		}
		if (city_info2!=null) {
			city_info2.setText(SystemConfigs.VipCity);
		}
		if (ad_info2!=null) {
			ad_info2.setText(SystemConfigs.VipZipcode);
		}
		if (mail_info2!=null) {
			mail_info2.setText(SystemConfigs.VipMail);
		}
		if (adress_info2!=null) {
			adress_info2.setText(SystemConfigs.VipAddress);
		}
		if (integral_info2!=null) {
			// Unlike the display panel, this shows the raw score, not divided by 10.
			integral_info2.setText(SystemConfigs.availableScore);
		}
	}

	/** 创建处理网络请求结果的Handler */
	void setupViews() {
		// Built on the thread running onCreate, so handleMessage runs on the main thread and may
		// touch views. When msg.arg1 equals HttpThread.SUCC_OPERATE, msg.obj carries the response;
		// any other value only closes the dialog and shows a general alert.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == HttpThread.SUCC_OPERATE) {
					switch (msg.what){

					// On error code "0" the stored profile is updated from the edit fields and the
					// view returns to the display panel; any other code shows the server message.
					// A failed cast or another exception shows a fixed failure alert.
					case WsEvent.WS_USER_CHANGE_INFO://修改用户资料
						dismissDialog(DIALOG_ID4);
						try{
							RspUserChangeInfo userInfo = (RspUserChangeInfo) msg.obj;
							if(userInfo!=null){
								String errorCode = userInfo.getErrorCode();
								String errorMessage = userInfo.getMessage();
								if("0".equalsIgnoreCase(errorCode)){
									// setUserInfo must run before showUserInfoModify, because that
									// method refreshes the display from SystemConfigs.
									setUserInfo();
									userType=1;
									hiddenUserInfoOK();
									showUserInfoModify();
								}else{
									Utils.showAlert(MembersActivity.this,"提示",errorMessage);
								}
							}
						}catch(Exception e){
							Utils.showAlert(MembersActivity.this,"提示","修改用户资料失败!");
						}
						break;
					case WsEvent.WS_GET_ORDER_LIST://获取购票记录

						dismissDialog(DIALOG_ID2);

						RspGetOrderListEvt order = (RspGetOrderListEvt) msg.obj;

						// Old rows are removed first. With at least one order the headers are
						// shown; with none, error code "0" adds a single empty-result row and any
						// other code shows the server message.
						if (mem_bodyinfo5 != null && order != null) {
							mem_bodyinfo5.removeAllViews();
							ArrayList<RspGetOrderListEvt.OrderInfo> orderlist = order.getorderList();
							int Count = 0;
							if (orderlist != null) {
								Count = orderlist.size();
							}
							if (Count > 0){
								if (titles!= null) {
									titles.setVisibility(View.VISIBLE);	
									serach_text.setVisibility(View.VISIBLE);
									search_end.setVisibility(View.VISIBLE);
								}
							}else{
								String errorCode = order.getErrorCode();
								String errorMessage = order.getMessage();
								if (errorCode != null && errorCode.equalsIgnoreCase("0")){
									/*设置要加入列表的控件*/
									View view_= RelativeLayout.inflate(MembersActivity.this,
											R.layout.mem_titleitem2, null);
									RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
									mem_bodyinfo5.addView(view_, layout);
								}
								else {
									Utils.showAlert(MembersActivity.this,getString(R.string.title_msg),errorMessage);
								}
							}
							
							// Each order becomes an inflated row with its own view id taken from
							// CtrlID, and missing child views are skipped. The print-status text
							// is set only for value "1"; otherwise the layout's own text stays.
							for(int i=0;i<Count;i++){
								final RspGetOrderListEvt.OrderInfo info = orderlist.get(i);
									
									/*设置要加入列表的控件*/
									View view_= RelativeLayout.inflate(MembersActivity.this,
											R.layout.mem_titleitem, null);
							        if (view_ != null){
							        	view_.setId(CtrlID);
							        	TextView Ord_No = (TextView)view_.findViewById(R.id.Ord_No);
							        	if (Ord_No != null){
							        		Ord_No.setText(info.Ord_No);
							        	}
							        	TextView St_Name = (TextView)view_.findViewById(R.id.St_Name);
							        	if (St_Name != null){
							        		St_Name.setText(info.Sta_Name+"-"+info.Stae_Name);
							        	}
							        	TextView Ord_Date = (TextView)view_.findViewById(R.id.Ord_Date);
							        	if (Ord_Date != null){
							        		Ord_Date.setText(info.Ord_Date);
							        	}
							        	TextView Voy_Depart_DT = (TextView)view_.findViewById(R.id.Voy_Depart_DT);
							        	if (Voy_Depart_DT != null){
							        		Voy_Depart_DT.setText(info.Voy_Depart_Date+" "+info.Voy_Depart_Time);
							        	}
							        	TextView Ticket_Prt_Status = (TextView)view_.findViewById(R.id.Ticket_Prt_Status);
							        	if (Ticket_Prt_Status != null){
							        		if ("1".equalsIgnoreCase(info.Ticket_Prt_Status)){
							        			Ticket_Prt_Status.setText("已定购");
							        		}
							        	}
							        	Button fare_details = (Button) view_.findViewById(R.id.fare_details); //明细按钮
							        	if (fare_details != null){
							        		// The listener captures this row's info, so each
							        		// detail button requests its own order number.
							        		fare_details.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													showDialog(DIALOG_ID3);
													String username=SystemConfigs.userName;
													String passWord=SystemConfigs.passWord;
													//获取日期和随机数进行加密
													int daym=Calendar.getInstance().get(Calendar.DATE);
													int randomNumber=(int)(10*(Math.random()));
													final String secretPw = randomNumber+Utils.md5(passWord+daym+randomNumber);
													
													ReqGetOrderInfoEvt orderInfo = new ReqGetOrderInfoEvt(username,secretPw,info.Ord_No); 
													HttpThread thread = new HttpThread(mHandler, orderInfo);
													thread.start();
												}
											});
							        	}
									    /*设定被加入列表之后的参数*/
							        	mem_bodyinfo5.removeView(view_);
										android.widget.RelativeLayout.LayoutParams layout = new android.widget.RelativeLayout.LayoutParams(
												android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
										// Placing each row below the id one less stacks the rows;
										// without the rule, every row would sit at the top of the
										// RelativeLayout.
										if (CtrlID > 1000) {
											layout.addRule(RelativeLayout.BELOW, CtrlID-1);
										}
										mem_bodyinfo5.addView(view_, layout);
										CtrlID++;
							        }
								}
							mem_bodyinfo5.invalidate();
						}
					break;
					// If the reply has at least one detail record, opens FareDetailActivity with a
					// flag marking this screen as the caller; otherwise shows the server message.
					// Any exception, such as a null reply, ends silently after the dialog has been
					// closed.
					case WsEvent.WS_GET_ORDER_INFO://获取订单详情
						dismissDialog(DIALOG_ID3);
						
						Intent intent = new Intent(MembersActivity.this,FareDetailActivity.class);

						try {
							RspGetOrderInfoEvt dataPlan = (RspGetOrderInfoEvt)msg.obj;
							ArrayList<RspGetOrderInfoEvt.OrderInformation> infomation = dataPlan.getInfomation();
							if (infomation != null && infomation.size() > 0){
								intent.putExtra("flag", "Members");
								putOrderInfo(intent, infomation);
								MembersActivity.this.startActivity(intent);
							} else {
								Utils.showAlert(MembersActivity.this, "提示", dataPlan.getMessage());
							}
						} catch (Exception e) {
						
						}
					break;
					case WsEvent.WS_USER_CHANGE_PWD://修改密码
						dismissDialog(DIALOG_ID1);
						try{
							RspUserChangePwdEvt changePwd = (RspUserChangePwdEvt) msg.obj;
							if(changePwd!=null){
								String errorCode = changePwd.getErrorCode();
								String errorMessage = changePwd.getMessage();
								// On success the new password is saved into SystemConfigs.passWord
								// before pwNew is cleared. Doing these in the other order would
								// store an empty string, which later hashed requests would then
								// use.
								if("0".equalsIgnoreCase(errorCode)){	//运算结果OK
									if (pwOld != null){ //原密码
										pwOld.setText("");//清空
									}
									if (pwNew != null) { //新密码
										SystemConfigs.passWord = pwNew.getText().toString();
										pwNew.setText("");//清空
									}
									if (pwNew2 != null) { //确认新密码
										pwNew2.setText("");//清空
									}
									Utils.showAlert(MembersActivity.this,"提示",errorMessage);
								}else{
									//返回错误信息
									Utils.showAlert(MembersActivity.this,"提示",errorMessage);
								}
							}
						}catch(Exception e){
							Utils.showAlert(MembersActivity.this,"提示","修改密码失败!");
						}
						
						break;
					}
					
				} else {
					// The matching progress dialog is closed by request type before the common
					// alert, so a failed request never leaves a spinner that cannot be cancelled.
					switch (msg.what){
					case WsEvent.WS_USER_CHANGE_INFO:
						dismissDialog(DIALOG_ID4);
						break;
					case WsEvent.WS_GET_ORDER_LIST:
						dismissDialog(DIALOG_ID2);
						break;
					case WsEvent.WS_GET_ORDER_INFO:
						dismissDialog(DIALOG_ID3);
						break;
					case WsEvent.WS_USER_CHANGE_PWD:
						dismissDialog(DIALOG_ID1);
						break;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MembersActivity.this).setTitle(R.string.title_msg);
					builder.setMessage(R.string.tip_msg);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.msg_close, null);
					builder.create().show();
				}
			}
		};
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {//弹出框
		// With managed dialogs the activity calls this once per id and reuses the result. The date
		// pickers therefore open on today's date only the first time, and later keep the last date
		// chosen. The progress dialogs are not cancellable, so only the handler closes them.
		final Dialog dialog;
		if (DIALOG_ID1 == id){// 修改用户密码dialog
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在提交修改密码请求....");
			progressDialog.setCancelable(false);
		} else if (DIALOG_ID2 == id){// 获取购票记录dialog
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在购票记录...");
			progressDialog.setCancelable(false);
		} else if (DIALOG_ID3 == id){// 订单明细查询dialog
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在获取订单详情...");
			progressDialog.setCancelable(false);
		} else if (DIALOG_ID4 == id){// 修改用户资料dialog
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在修改用户资料...");
			progressDialog.setCancelable(false);
		} else if (START_TIME_PICKER_ID == id) {//起始日期标签
        	final Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            dialog = new DatePickerDialog(this,
                    startTimeListener,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        } else if (END_TIME_PICKER_ID == id) {//结束时间标签
			final Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            dialog = new DatePickerDialog(this,
                    endTimeListener,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		} else {
			// Any other id falls through to the Activity default.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	//用户资料背景
	private void setBgUserInfo(){
		// Exactly one tab button gets its pressed background; the three setBg methods differ only
		// in which one.
		if (mem_userinfo != null){
			mem_userinfo.setBackgroundResource(R.drawable.buttom_user01_greygreen_push);
		}
		if (mem_modifypas != null){
			mem_modifypas.setBackgroundResource(R.drawable.buttom_user02_greygreen_normal);
		}
		if (mem_farerecord != null){
			mem_farerecord.setBackgroundResource(R.drawable.buttom_user03_greygreen_normal);
		}
	}
	
	//修改密码背景
	private void setBgModifyPas(){
		if (mem_userinfo != null){
			mem_userinfo.setBackgroundResource(R.drawable.buttom_user01_greygreen_normal);
		}
		if (mem_modifypas != null){
			mem_modifypas.setBackgroundResource(R.drawable.buttom_user02_greygreen_push);
		}
		if (mem_farerecord != null){
			mem_farerecord.setBackgroundResource(R.drawable.buttom_user03_greygreen_normal);
		}
	}
	
	//购票记录背景
	private void setBgFareRecord(){
		if (mem_userinfo != null){
			mem_userinfo.setBackgroundResource(R.drawable.buttom_user01_greygreen_normal);
		}
		if (mem_modifypas != null){
			mem_modifypas.setBackgroundResource(R.drawable.buttom_user02_greygreen_normal);
		}
		if (mem_farerecord != null){
			mem_farerecord.setBackgroundResource(R.drawable.buttom_user03_greygreen_push);
		}
	}
	
	//显示用户信息
	private void showUserInfoModify(){
		// Shows the display panel, sets the toggle button to its modify label and refreshes the
		// values. Used when userType is 1; it does not hide the edit panel, so callers hide that
		// first.
		if(mem_bodyinfo!=null){
			mem_bodyinfo.setVisibility(View.VISIBLE);
		}
		if (members_bottom != null) {
			members_bottom.setVisibility(View.VISIBLE);
		}
		if(mem_modify!=null){
			mem_modify.setText("修改");
		}
		setUserInfo1();
	}
	
	private void showUserInfoOK(){
		// Shows the edit panel with the confirm label, used when userType is 2. It does not hide
		// the display panel, so callers hide that first.
		if(mem_bodyinfo2!=null){
			mem_bodyinfo2.setVisibility(View.VISIBLE);
		}
		if (members_bottom != null) {
			members_bottom.setVisibility(View.VISIBLE);
		}
		if(mem_modify!=null){
			mem_modify.setText("确认");
		}
		setUserInfo2();
	}
	
	//显示修改密码
	private void showModifyPas(){
		if(mem_bodyinfo3 != null){
			mem_bodyinfo3.setVisibility(View.VISIBLE);
		}
		if(mem_bodyinfo4 != null){
			mem_bodyinfo4.setVisibility(View.VISIBLE);
		}
	}
	
	//显示购票记录
	private void showFareRecord(){
		// Clears the old rows so a new visit to the tab does not show previous results while the
		// query runs.
		if(mem_bodyinfo5 != null){
			mem_bodyinfo5.removeAllViews();
			mem_bodyinfo5.setVisibility(View.VISIBLE);
		}
	}
	
	//隐藏用户信息修改页
	private void hiddenUserInfoModify(){
		if(mem_bodyinfo!=null){
			mem_bodyinfo.setVisibility(View.GONE);
		}
	}

	//隐藏用户信息确认页
	private void hiddenUserInfoOK(){
		if(mem_bodyinfo2!=null){
			mem_bodyinfo2.setVisibility(View.GONE);
		}
	}
	
	//隐藏所有用户信息
	private void hiddenUserInfo(){
		// Hides both user-info panels and the shared bottom bar, unlike the single-panel hide
		// methods used when swapping modes.
		if(mem_bodyinfo!=null){
			mem_bodyinfo.setVisibility(View.GONE);
		}
		if(mem_bodyinfo2!=null){
			mem_bodyinfo2.setVisibility(View.GONE);
		}
		if (members_bottom != null) {
			members_bottom.setVisibility(View.GONE);
		}
	}
	
	//隐藏修改密码
	private void hiddenModifyPas(){
		if(mem_bodyinfo3 != null){
			mem_bodyinfo3.setVisibility(View.GONE);
		}
		if(mem_bodyinfo4 != null){
			mem_bodyinfo4.setVisibility(View.GONE);
		}
	}
	
	//隐藏购票记录
	private void hiddenFareRecord(){
		// Also hides the headers that an order list reply made visible.
		if(titles != null){
			titles.setVisibility(View.GONE);
		}
		if(serach_text != null){
			serach_text.setVisibility(View.GONE);
		}
		if(search_end != null){
			search_end.setVisibility(View.GONE);
		}
		if(mem_bodyinfo5 != null){
			mem_bodyinfo5.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume(){
		 // Refreshes the display each time the screen returns, because the values come from static
		 // SystemConfigs fields that this screen does not own.
		 setUserInfo1();
		 super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is reported as unhandled and super is skipped, so this activity never finishes
		// itself on a back press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 订单详情各项放入打开FareDetailActivity的intent（PayingOrderActivity同用） */
	static void putOrderInfo(Intent intent, ArrayList<RspGetOrderInfoEvt.OrderInformation> infomation) {
		// Requires a non-empty list: the order fields come from the first record only, while the
		// electronic ticket codes are gathered from every record.
		RspGetOrderInfoEvt.OrderInformation info = infomation.get(0);
		intent.putExtra("Ord_No",info.Ord_No); //订单编号
		intent.putExtra("Pay_Amt",info.Pay_Amt);//订单金额
		intent.putExtra("Real_Pay_Amt",info.Real_Pay_Amt);//实际金额
		intent.putExtra("Vip_Point_J",info.Vip_Point_J);//消费VIP积分
		intent.putExtra("Vip_Point_Z",info.Vip_Point_Z);//赠送VIP积分
		intent.putExtra("Ord_Type",info.Ord_Type); //支付种类
		intent.putExtra("Ord_Date",info.Ord_Date); //订单时间
		intent.putExtra("Ord_Ticket_Qty",info.Ord_Ticket_Qty); //订票数量
		intent.putExtra("Sta_Name",info.Sta_Name); //出发地
		intent.putExtra("Stae_Name",info.Stae_Name);//到达地
		intent.putExtra("Voy_Depart_Date",info.Voy_Depart_Date);//出发日期
		intent.putExtra("Voy_Depart_Time",info.Voy_Depart_Time);//出发时间
		intent.putExtra("Voyn_Price",info.Voyn_Price); //票价
		intent.putExtra("Pay_Status",info.Pay_Status); //支付状态
		intent.putExtra("Tick_Status",info.Tick_Status); //出票状态
		intent.putExtra("Cus_ID_Card",info.Cus_ID_Card); //身份证
		intent.putExtra("Cus_Mobile",info.Cus_Mobile); //手机
		StringBuffer epwd = new StringBuffer();
		// Non-empty codes are joined with a newline after each code that is not at the last index,
		// so codes a and b give "a\nb".
		for(int k = 0;k < infomation.size();k++){
			if (infomation.get(k).Tick_ePwd != null && infomation.get(k).Tick_ePwd.length() > 0){
				epwd.append(infomation.get(k).Tick_ePwd);
				if (k !=(infomation.size()-1)){
					epwd.append("\n");
				}
			}
		}
		intent.putExtra("Tick_ePwd", epwd.toString()); //电子密码
	}
}
