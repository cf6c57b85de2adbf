/*
 * Shows the chosen bus trip, lets the user pick a ticket count and enter a pickup phone and ID,
 * then places the order through a chain of three background requests. Trip data arrives as intent
 * extras, which onCreate copies into ci and fields, and setupViews then renders. Confirming calls
 * saleorderadd, and each HttpThread reply comes back to mHandler. On success the handler starts
 * the next request in order: sale order add, then order info, then station P3d list, and finally
 * it opens PayingOrderActivity. One progress dialog stays up across the whole chain and closes on
 * any failure or after the last reply.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.manager.ParamStack;
import com.bravelin.app.modal.ReqGetOrderInfoEvt;
import com.bravelin.app.modal.ReqGetStaP3dEvt;
import com.bravelin.app.modal.ReqSaleOrderAddEvt;
import com.bravelin.app.modal.RspGetOrderInfoEvt;
import com.bravelin.app.modal.RspGetVoyageListEvt;
import com.bravelin.app.modal.RspSaleOrderAddEvt;
import com.bravelin.app.modal.RsqGetStaP3dEvt;
import com.bravelin.app.modal.SystemConfigs;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class OrderConfirmActivity extends Activity implements View.OnClickListener {
   
	Button btnConfirm;
	ImageButton btnInc,btnDec;
	View btnReturn;
	EditText numPicker;
	private EditText tickets_id;
	
	private EditText tickets_phone;
	TextView txtUser;
	TextView  tv7;
	/**
	 * Used only for display, while ci.departDate is what gets sent in the order request.
	 */
	String formateDate;
	/**
	 * Filled in onCreate, where a missing maxFreeNum becomes 1 and a missing totalNum becomes 0.
	 */
	int maxNum = 0;
	int totalNum = 0;
	/**
	 * Selected ticket count; starts at 1 to match the initial numPicker text.
	 */
	int num = 1;
	/**
	 * Holds the trip fields from the intent; they are shown on screen, sent in the order request
	 * and forwarded to the payment screen.
	 */
	RspGetVoyageListEvt.TicketInfo ci = new RspGetVoyageListEvt.TicketInfo();
	private String cityInfo;
	private String dateStr;
	/**
	 * Set in onResume and cleared in onDestroy, so it is non-null only while this screen is alive.
	 */
	public static OrderConfirmActivity orderconfirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm );
		Intent intent =  getIntent();
		maxNum= intent.getIntExtra("maxFreeNum", 1);
		totalNum= intent.getIntExtra("totalNum", 0);//车票总数
		ci.startName = intent.getStringExtra("startName");//车站名
		ci.departDate = intent.getStringExtra("departDate");//发车日期
		formateDate = intent.getStringExtra("formateDate");//发车日期
		ci.departTime = intent.getStringExtra("departTime");//发车时间
		ci.arriveTime = intent.getStringExtra("arriveTime");//到达时间
		ci.staeName =  intent.getStringExtra("staeName");//目的地
		ci.startCity =  intent.getStringExtra("startCity");//出发地
		ci.voyPrice =  intent.getStringExtra("voyPrice");//车票单价
		ci.sysNo =  intent.getStringExtra("sysNo");
		ci.voyNo =  intent.getStringExtra("voyNo");
		ci.staeNo =  intent.getStringExtra("staeNo");
		ci.staNo =  intent.getStringExtra("staNo");
		feeRate = intent.getFloatExtra("feeRate", 0);
		salePriceOff = intent.getFloatExtra("salePriceOff", 0);
		dateStr=intent.getStringExtra("date");
		cityInfo=intent.getStringExtra("cityInfo");
		// All extras are read before setupViews, which displays them and, in the sold-out dialog,
		// forwards date, cityInfo and condition back to the ticket list.
		condition = intent.getStringArrayExtra("condition");
		setupViews();
		// Created on the UI thread, so replies posted by HttpThread run here and may touch views;
		// msg.what selects the reply type.
		mHandler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WsEvent.WS_SALE_ORDER_ADD: // sale order add response
					if(msg.obj != null){
						RspSaleOrderAddEvt soa = (RspSaleOrderAddEvt)msg.obj;
						// Success needs both isValid() and error code "0"; only the first entry's
						// Ord_No is kept, and it is then sent in the order info request.
						if(soa.isValid() && soa.getErrorCode().equals("0")){
							Ord_No = soa.saleorderlist.get(0).Ord_No;
							getorderinfo();
						}else{
							// On failure the progress dialog closes and a non-cancelable alert
							// appears, whose button finishes this screen.
							dismissDialog(DIALOG_ID);
							AlertDialog.Builder dialog = new AlertDialog.Builder(OrderConfirmActivity.this).setTitle("温馨提醒").setMessage("下单失败，可能是价格发生变更").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
							dialog.setCancelable(false);
							dialog.show();
						}
					}else{
						// A null reply is handled the same way as a failed one.
						dismissDialog(DIALOG_ID);
						AlertDialog.Builder dialog = new AlertDialog.Builder(OrderConfirmActivity.this).setTitle("温馨提醒").setMessage("下单失败，可能是价格发生变更").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
						dialog.setCancelable(false);
						dialog.show();
					}
					break;
				case WsEvent.WS_GET_ORDER_INFO: // order info response
					if(msg.obj != null){
						RspGetOrderInfoEvt goi = (RspGetOrderInfoEvt)msg.obj;
						if(goi.isValid() && goi.getErrorCode().equals("0") ){
							// The progress dialog stays up and closes only when the P3d reply
							// arrives or this step fails; Vip_Point_J from the first entry is
							// forwarded to the payment screen.
							Vip_Point_J= goi.getInfomation().get(0).Vip_Point_J;
							getStaP3d();
						}else{
							// The sale order already exists at this point and Ord_No is set, but
							// the user stays on this screen.
							Toast.makeText(OrderConfirmActivity.this, "服务器出现错误，请稍候再试", Toast.LENGTH_SHORT).show();
							dismissDialog(DIALOG_ID);
						}
					}else{
						Toast.makeText(OrderConfirmActivity.this, "服务器出现错误，请稍候再试", Toast.LENGTH_SHORT).show();
						dismissDialog(DIALOG_ID);
					}
					break;
				case WsEvent.WS_GET_STA_P3D: // station P3d list response
					// This is the last step of the chain, so the dialog closes before the reply is
					// checked.
					dismissDialog(DIALOG_ID);
					if(msg.obj != null){
						RsqGetStaP3dEvt rgsp  = (RsqGetStaP3dEvt)msg.obj;
						if(rgsp.isValid() && rgsp.getErrorCode().equals("0") ){
							ArrayList<RsqGetStaP3dEvt.P3dInfo> p3dinfolist =rgsp.p3dinfolist;
							// The full list also goes into the shared static SystemConfigs, while
							// only the P3d_No values travel in the intent.
							SystemConfigs.p3dinfolist = p3dinfolist;
							ArrayList<String>p3dNolist= new ArrayList<String>();
							for(int i=0;i<p3dinfolist.size();i++){
								RsqGetStaP3dEvt.P3dInfo pi = p3dinfolist.get(i);
								p3dNolist.add(pi.P3d_No);
							}
							Intent i = new Intent();
							// The count comes from numPicker's text, which is the same text sent
							// in the sale order request.
							i.putExtra("num", numPicker.getText().toString());
							i.putExtra("Ord_No", Ord_No);
							i.putExtra("startName", ci.startName);//车站名
							i.putExtra("departDate", ci.departDate);//发车日期 
							i.putExtra("departTime", ci.departTime);//发车时间
							i.putExtra("arriveTime",ci.arriveTime);//到达时间
							i.putExtra("staeName", ci.staeName);//目的地
							i.putExtra("startCity", ci.startCity);//出发地
							i.putExtra("voyPrice", ci.voyPrice);//车票单价
							i.putExtra("sysNo", ci.sysNo);//系统号
							i.putExtra("voyNo", ci.voyNo);
							i.putExtra("staeNo", ci.staeNo);
							i.putExtra("feeRate", feeRate);
							i.putExtra("salePriceOff",salePriceOff);
							i.putExtra("Vip_Point_J", Vip_Point_J);
							i.setClass(OrderConfirmActivity.this, PayingOrderActivity.class);
						    i.putStringArrayListExtra("p3dNolist", p3dNolist);
							// This activity is not finished here, so it stays on the stack behind
							// the payment screen.
							startActivity(i);
						}else{
							Toast.makeText(OrderConfirmActivity.this, "服务器出现错误，请稍候再试", Toast.LENGTH_SHORT).show();	
						}
					}else{
						Toast.makeText(OrderConfirmActivity.this, "服务器出现错误，请稍候再试", Toast.LENGTH_SHORT).show();
					}
					break;
					
				
				}
			}
			
		};
		ParamStack.acts.push(this);
	}
	void setupViews(){
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		btnReturn = findViewById(R.id.btnReturn);
		btnInc = (ImageButton)findViewById(R.id.btnInc);
		btnDec = (ImageButton)findViewById(R.id.btnDec);
		numPicker = (EditText)findViewById(R.id.numPicker);
		numPicker.setText(String.valueOf(1));
		btnConfirm.setOnClickListener(this);
		btnInc.setOnClickListener(this);
		btnDec.setOnClickListener(this);
		btnReturn.setOnClickListener(this);
		tickets_phone = (EditText)findViewById(R.id.tickets_phone);
		tickets_id = (EditText)findViewById(R.id.tickets_id);
		TextView tv1 = (TextView)findViewById(R.id.txt1);//出发地点
		tv1.setText("出发地点："+ci.startCity);
		TextView tv2 = (TextView)findViewById(R.id.txt2);//到达地点
		tv2.setText("到达地点："+ci.staeName);
		TextView tv3 = (TextView)findViewById(R.id.txt3);//出发日期
		tv3.setText("出发日期："+formateDate);
		TextView tv4 = (TextView)findViewById(R.id.txt4);//发车时间
		tv4.setText("发车时间："+ci.departTime);
		TextView tv5 = (TextView)findViewById(R.id.txt5);//客运站
		tv5.setText("发车车站："+ci.startName);
		TextView tv6 = (TextView)findViewById(R.id.txt6);//车票单价
		tv6.setText("车票单价："+ci.voyPrice +" 元");
		tv7 = (TextView)findViewById(R.id.txt7);//车票总额
		tv7.setText("车票总额："+ci.voyPrice +" 元");
		TextView txtUser = (TextView)findViewById(R.id.txtUser);
		txtUser.setText("订单用户："+ SystemConfigs.userName);
		// The pickup phone and ID are prefilled from SystemConfigs and stay editable.
		tickets_phone.setText(SystemConfigs.phoneNumber);
		tickets_id.setText(SystemConfigs.VipIdcard);
		// With no tickets left, a non-cancelable dialog is the only way out; it replaces the
		// ticket list with a fresh one built from the saved date, cityInfo and condition.
		if(totalNum<=0){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("车站余票不足，请点击确认按钮，选择其他班次.").setPositiveButton("确认",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Finishes the old list through its static reference and clears that reference
					// before the new list starts.
					if(TicketsListActivity.tickets!=null){
						TicketsListActivity.tickets.finish();
						TicketsListActivity.tickets=null;
					}
					Intent intent = new Intent(OrderConfirmActivity.this,TicketsListActivity.class); 
					intent.putExtra("date",dateStr); 
					intent.putExtra("cityInfo",cityInfo);
					intent.putExtra("condition", condition); 
					startActivity(intent); 
					overridePendingTransition(R.anim.new_dync_in_from_left, R.anim.new_dync_out_to_right);
					finish();
					
				}
			});
			dialog.setCancelable(false);
			dialog.show();			
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReturn:
			finish();
			break;
		case R.id.btnInc:
			// Raises num only while it is below both maxNum and totalNum; for example, maxNum 4
			// and totalNum 2 stop it at 2.
			if(num<maxNum && num<totalNum){
				num++;
				numPicker.setText(String.valueOf(num));
				
				// The total is unit price times count as a float, so voyPrice "25.5" with num 3
				// gives 76.5; a non-numeric price makes parseFloat throw NumberFormatException.
				tv7.setText("车票总额："+Float.parseFloat(ci.voyPrice) * num + " 元");
			}
			break;

		case R.id.btnDec:
			// Keeps the count at 1 or more.
			if(num>1){
				num--;
				numPicker.setText(String.valueOf(num));
				tv7.setText("车票总额："+Float.parseFloat(ci.voyPrice) * num + " 元");
			}
			break;
		case R.id.btnConfirm://提交订单
			String userPhone = tickets_phone.getText().toString().trim();
			String userId = tickets_id.getText().toString().trim();
			// Empty fields are checked first, so the format message appears only for values that
			// are filled in but malformed.
			if(userPhone.equals("")||userId.equals("")){
				Toast.makeText(this, "请输入取票人手机号码和身份证号码", Toast.LENGTH_SHORT).show();
			}else if(!Utils.isMobileNO(userPhone) || !Utils.isIDCard(userId)){
			
				Toast.makeText(this, "请输入正确的取票人手机号码和身份证号码", Toast.LENGTH_SHORT).show();
			}else{		
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("确认订单");
				// The summary repeats the trip data, count and total; nothing is sent until the
				// positive button calls saleorderadd.
				dialog.setMessage("出发地点："+ci.startCity + "\n"+"到达地点："+ci.staeName+"\n" + "出发日期："+formateDate +"\n" + "发车时间："+ci.departTime + "\n"+"发车车站："+ci.startName+"\n"+"车票单价："+ci.voyPrice +"元" +"\n"+"订购张数：" + num + "张" +"\n"+"车票总额："+Float.parseFloat(ci.voyPrice) * num + "元" + "\n" +"订单用户："+SystemConfigs.userName+"\n"+"取票人手机号码："+tickets_phone.getText().toString()+"\n"+"取票人身份证号码：" +tickets_id.getText().toString());
				dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saleorderadd();
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create(); 
				dialog.setCancelable(false);
				dialog.show(); 
			}
			break;
		}
	}
	
	private float feeRate;
	private float salePriceOff;
	private String Ord_No="";
	private Handler mHandler ;
	/**
	 * A single id for the spinner built in onCreateDialog, shared by all three requests.
	 */
	private final int DIALOG_ID = 1;
	private void saleorderadd(){
		// Shows the progress dialog first; every later outcome in mHandler ends by dismissing it.
		showDialog(DIALOG_ID);
		// The count sent is numPicker's text, and VipId comes from SystemConfigs.
		ReqSaleOrderAddEvt soa = new ReqSaleOrderAddEvt(ci.sysNo, ci.voyNo, ci.departDate, ci.departTime, ci.staeNo, numPicker.getText().toString(), ci.voyPrice, "N", SystemConfigs.VipId, tickets_phone.getText().toString(), tickets_id.getText().toString());
		HttpThread thread = new HttpThread(mHandler,soa);
		thread.start();
	}
	private void getStaP3d(){
		// Queries by ci.staNo, not by the staeNo used in the sale order.
		ReqGetStaP3dEvt gsp = new ReqGetStaP3dEvt(ci.staNo);
		HttpThread thread = new HttpThread(mHandler,gsp);
		thread.start();
	}
	private void getorderinfo(){
		String passWord = SystemConfigs.passWord;
		Calendar dc = Calendar.getInstance();
		int day = dc.get(Calendar.DAY_OF_MONTH);
		// Math.random() * 10 truncated to an int gives a digit from 0 to 9.
		int randomNum = (int)( Math.random() * 10 );
		// Prefixes that digit to the md5 of password, day of month and digit joined as text; for
		// day 14 and digit 7, the hashed text is the password followed by "147", and the result
		// starts with "7".
		String secretPw = randomNum + Utils.md5( passWord + day + randomNum );
		ReqGetOrderInfoEvt rgoi = new ReqGetOrderInfoEvt(SystemConfigs.userName, secretPw, Ord_No);
		
		HttpThread thread = new HttpThread(mHandler,rgoi);
		thread.start();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		orderconfirm=this;
	}
	@Override
	protected void onDestroy() {
		// Undoes the push onto ParamStack from onCreate.
		ParamStack.safelyPop();
		orderconfirm = null;
		super.onDestroy();
	}
	private String Vip_Point_J="";
	/**
	 * Passed back unchanged to the ticket list when tickets are sold out.
	 */
	private String[] condition = null;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only DIALOG_ID gets the spinner; any other id falls back to the default.
		if (DIALOG_ID == id) {
			ProgressDialog dlg = new ProgressDialog(this);
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.setMessage("正在提交订单信息....");
			dialog = dlg;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
