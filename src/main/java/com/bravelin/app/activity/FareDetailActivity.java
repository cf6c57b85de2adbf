/*
 * Shows one order's details on faredetail_layout, all taken from string extras of the launching
 * Intent. onCreate sets the layout and calls init, which reads each extra, turns missing or empty
 * ones into an empty string, and maps numeric payment and ticket status codes to Chinese labels.
 * init then writes each value into its TextView when that view exists. The route and departure
 * fields are kept on the instance so onClick can reuse them to prefill an SMS. When launched with
 * flag "PayingOrder", init also finishes earlier booking screens held in static fields of other
 * activities.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.utils.Utils;

public class FareDetailActivity  extends Activity {
	private ImageView title_back = null;
	private TextView title_text = null;
	/**
	 * Read from the "flag" extra; only the value "PayingOrder" changes behaviour, in init.
	 */
	private String flag;
	/**
	 * Origin, destination, departure date and time are fields rather than locals so onClick can
	 * build the SMS after init fills them; each is "" rather than null once init has run.
	 */
	private String Sta_Name_;
	private String Stae_Name_;
	private String Voy_Depart_Date_;
	private String Voy_Depart_Time_;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.faredetail_layout);
	
		// init must run after setContentView, since every findViewById in it resolves against
		// faredetail_layout; called earlier, each lookup would return null and the screen would
		// stay blank.
		init();
	}
	/**
	 * Locals ending in an underscore hold extra text, and the names without it hold TextViews; all
	 * values are normalized first and only then written to views, so the e-password check can see
	 * the already mapped ticket status.
	 */
	private void init() {
		String Ord_Ticket_Qty_;
		String Voyn_Price_;
		String Pay_Status_ = "";
		String Tick_Status_ = "";
		String Tick_ePwd_ = "";
		TextView Ord_No;
		TextView Pay_Amt;
		TextView Real_Pay_Amt;
		TextView Vip_Point_J;
		TextView Vip_Point_Z;
		TextView Ord_Type;
		TextView Ord_Date;
		TextView Ord_Ticket_Qty;
		TextView Sta_Name;
		TextView Stae_Name; 
		TextView Voy_Depart_Date;
		TextView Voyn_Price;
		TextView Cus_ID_Card;
		TextView Cus_Mobile;
		TextView Pay_Status;
		TextView Tick_Status;
		TextView Tick_ePwd;
		// Each view is null-checked, so the layout may omit any of them without a crash.
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		if (title_back != null) {
			title_back.setBackgroundResource(R.drawable.button_back);

			title_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FareDetailActivity.this.finish();
				}
			});
		}
		if (title_text != null) {
			title_text.setText("订单详情");
		}
		
		Intent intent = getIntent();
		String Ord_No_ = intent.getStringExtra("Ord_No");
		// Same pattern for every extra: an absent key (null) or zero-length value becomes "", so
		// later setText and length() calls never see null.
		if (Ord_No_ == null || Ord_No_.length() == 0) {
			Ord_No_ = "";
		}
		String Pay_Amt_ = intent.getStringExtra("Pay_Amt");
		if (Pay_Amt_ == null || Pay_Amt_.length() == 0) {
			Pay_Amt_ = "";
		}
		String Real_Pay_Amt_ = intent.getStringExtra("Real_Pay_Amt");
		if (Real_Pay_Amt_ == null || Real_Pay_Amt_.length() == 0) {
			Real_Pay_Amt_ = "";
		}
		String Vip_Point_J_ = intent.getStringExtra("Vip_Point_J");
		if (Vip_Point_J_ == null || Vip_Point_J_.length() == 0) {
			Vip_Point_J_ = "";
		}
		String Vip_Point_Z_ = intent.getStringExtra("Vip_Point_Z");
		if (Vip_Point_Z_ == null || Vip_Point_Z_.length() == 0) {
			Vip_Point_Z_ = "";
		}
		String Ord_Type_ = intent.getStringExtra("Ord_Type");
		if (Ord_Type_ == null || Ord_Type_.length() == 0) {
			Ord_Type_ = "";
		}
		String Ord_Date_ = intent.getStringExtra("Ord_Date");
		if (Ord_Date_ == null || Ord_Date_.length() == 0) {
			Ord_Date_ = "";
		}
		 Ord_Ticket_Qty_ = intent.getStringExtra("Ord_Ticket_Qty");
		if (Ord_Ticket_Qty_ == null || Ord_Ticket_Qty_.length() == 0) {
			Ord_Ticket_Qty_ = "";
		}
		 Sta_Name_ = intent.getStringExtra("Sta_Name");
		if (Sta_Name_ == null || Sta_Name_.length() == 0) {
			Sta_Name_ = "";
		}
		 Stae_Name_ = intent.getStringExtra("Stae_Name");
		if (Stae_Name_ == null || Stae_Name_.length() == 0) {
			Stae_Name_ = "";
		}
		/* 出发时间 */
		 Voy_Depart_Date_ = intent.getStringExtra("Voy_Depart_Date");
		if (Voy_Depart_Date_ == null || Voy_Depart_Date_.length() == 0) {
			Voy_Depart_Date_ = "";
		}
		 Voy_Depart_Time_ = intent.getStringExtra("Voy_Depart_Time");
		if (Voy_Depart_Time_ == null || Voy_Depart_Time_.length() == 0) {
			Voy_Depart_Time_ = "";
		}
		 Voyn_Price_ = intent.getStringExtra("Voyn_Price");
		if (Voyn_Price_ == null || Voyn_Price_.length() == 0) {
			Voyn_Price_ = "";
		}
		// Codes 1 to 4 become labels; any other non-empty value, such as "7", stays as the raw
		// code and is shown as is.
		Pay_Status_ = intent.getStringExtra("Pay_Status");
		if (Pay_Status_ == null || Pay_Status_.length() == 0) {
			Pay_Status_ = "";
		} else {
			/*
			 * 1：支付中；2：支付成功；3：支付失败；4：逾期失败；
			 */
			if ("1".equalsIgnoreCase(Pay_Status_)) {
				Pay_Status_ = "支付中";
			} else if ("2".equalsIgnoreCase(Pay_Status_)) {
				Pay_Status_ = "支付成功";
			} else if ("3".equalsIgnoreCase(Pay_Status_)) {
				Pay_Status_ = "支付失败";
			} else if ("4".equalsIgnoreCase(Pay_Status_)) {
				Pay_Status_ = "逾期失败";
			}
		}
		// Mapped here, before the Tick_ePwd_ check below compares against the label text; codes 1
		// to 5 map, other values stay raw, so "9" is shown as "9" and also hides the e-password.
		Tick_Status_ = intent.getStringExtra("Tick_Status");
		if (Tick_Status_ == null || Tick_Status_.length() == 0) {
			Tick_Status_ = "";
		} else {
			/*
			 * 1：获取票源中；2：获取票源成功；3：获取票源失败；4：没有开始获取票源；5：无需获取票源
			 */
			if ("1".equalsIgnoreCase(Tick_Status_)) {
				Tick_Status_ = "获取票源中";
			} else if ("2".equalsIgnoreCase(Tick_Status_)) {
				Tick_Status_ = "获取票源成功";
			} else if ("3".equalsIgnoreCase(Tick_Status_)) {
				Tick_Status_ = "获取票源失败";
			} else if ("4".equalsIgnoreCase(Tick_Status_)) {
				Tick_Status_ = "没有开始获取票源";
			} else if ("5".equalsIgnoreCase(Tick_Status_)) {
				Tick_Status_ = "无需获取票源";
			}
		}
		String Cus_ID_Card_ = intent.getStringExtra("Cus_ID_Card");
		if (Cus_ID_Card_ == null || Cus_ID_Card_.length() == 0) {
			Cus_ID_Card_ = "";
		}
		String Cus_Mobile_ = intent.getStringExtra("Cus_Mobile");
		if (Cus_Mobile_ == null || Cus_Mobile_.length() == 0) {
			Cus_Mobile_ = "";
		}
		Tick_ePwd_ = intent.getStringExtra("Tick_ePwd");
		if (Tick_ePwd_ == null || Tick_ePwd_.length() == 0) {
			
			Tick_ePwd_ = "";
		}else{
		// By this point Tick_Status_ already holds the mapped label: the e-password shows only
		// once the tickets are obtained (code 2).
		if (!Tick_Status_.equals("获取票源成功")) {
			Tick_ePwd_ = "";
		}
		}
		// With "PayingOrder", the ticket list, order confirmation and paying-order screens are
		// finished and their static references cleared, which removes them from the back stack.
		// Each is null-checked because that screen may never have been opened or may already be
		// cleared.
		flag = intent.getStringExtra("flag");
		if ("PayingOrder".equals(flag)) {
			if (TicketsListActivity.tickets != null) {
				TicketsListActivity.tickets.finish();
				TicketsListActivity.tickets = null;
			}
			if(OrderConfirmActivity.orderconfirm != null){
				OrderConfirmActivity.orderconfirm.finish();
				OrderConfirmActivity.orderconfirm = null;
			}
			if(PayingOrderActivity.payorder != null){
				PayingOrderActivity.payorder.finish();
				PayingOrderActivity.payorder = null;
			}
			
		}
		 Ord_No = (TextView) findViewById(R.id.Ord_No);
		if (Ord_No != null) {
			Ord_No.setText(Ord_No_);
		}
		 Pay_Amt = (TextView) findViewById(R.id.Pay_Amt);
		if (Pay_Amt != null) {
			Pay_Amt.setText(Pay_Amt_);
		}
		 Real_Pay_Amt = (TextView) findViewById(R.id.Real_Pay_Amt);
		if (Real_Pay_Amt != null) {
			Real_Pay_Amt.setText(Real_Pay_Amt_);
		}
		Vip_Point_J = (TextView) findViewById(R.id.Vip_Point_J);
		// Points arrive scaled by ten: "125" parses to 125.0 and shows as 12.5, and "30" shows as
		// 3.0 because a double is concatenated with "". An empty value skips the update and leaves
		// the layout's default text.
		if (Vip_Point_J != null && Vip_Point_J_.length() > 0) {
			double dd = Double.parseDouble(Vip_Point_J_) / 10d;
			String point = dd + "";
			Vip_Point_J.setText(point);
		}
		 Vip_Point_Z = (TextView) findViewById(R.id.Vip_Point_Z);
		if (Vip_Point_Z != null && Vip_Point_Z_.length() > 0) {
			double dd = Double.parseDouble(Vip_Point_Z_) / 10d;
			String point = dd + "";
			Vip_Point_Z.setText(point);
		}
		 Ord_Type = (TextView) findViewById(R.id.Ord_Type);
		if (Ord_Type != null) {
			Ord_Type.setText(Ord_Type_);
		}
		 Ord_Date = (TextView) findViewById(R.id.Ord_Date);
		if (Ord_Date != null) {
			Ord_Date.setText(Ord_Date_);
		}
		 Ord_Ticket_Qty = (TextView) findViewById(R.id.Ord_Ticket_Qty);
		if (Ord_Ticket_Qty != null) {
			Ord_Ticket_Qty.setText(Ord_Ticket_Qty_);
		}
		 Sta_Name = (TextView) findViewById(R.id.Sta_Name);
		if (Sta_Name != null) {
			Sta_Name.setText(Sta_Name_);
		}
		 Stae_Name = (TextView) findViewById(R.id.Stae_Name);
		if (Stae_Name != null) {
			Stae_Name.setText(Stae_Name_);
		}
		/* 出发时间 */
		 Voy_Depart_Date = (TextView) findViewById(R.id.Voy_Depart_Date);
		if (Voy_Depart_Date != null) {
			// Date and time share one view, separated by a space; if both extras are absent the
			// view gets a single space.
			Voy_Depart_Date.setText(Voy_Depart_Date_ + " " + Voy_Depart_Time_);
		}
		Voyn_Price = (TextView) findViewById(R.id.Voyn_Price);
		if (Voyn_Price != null) {
			Voyn_Price.setText(Voyn_Price_);
		}
		 Pay_Status = (TextView) findViewById(R.id.Pay_Status);
		if (Pay_Status != null) {
			Pay_Status.setText(Pay_Status_);
		}
		 Tick_Status = (TextView) findViewById(R.id.Tick_Status);
		if (Tick_Status != null) {
			Tick_Status.setText(Tick_Status_);
		}
		Cus_ID_Card = (TextView) findViewById(R.id.Cus_ID_Card);
		if (Cus_ID_Card != null) {
			Cus_ID_Card.setText(Cus_ID_Card_);
		}
		Cus_Mobile = (TextView) findViewById(R.id.Cus_Mobile);
		if (Cus_Mobile != null) {
			Cus_Mobile.setText(Cus_Mobile_);
		}
		Tick_ePwd = (TextView) findViewById(R.id.Tick_ePwd);
		if (Tick_ePwd != null) {
			Tick_ePwd.setText(Tick_ePwd_);
		}
	}
	
	/**
	 * Opens the messaging app through an smsto: URI with no recipient, with the body from
	 * Utils.buildSms built from origin, destination, the combined date and time, and an empty last
	 * argument; it depends on init having set those fields.
	 */
	public void onClick(View v) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", Utils.buildSms(Sta_Name_,Stae_Name_,Voy_Depart_Date_+" "+Voy_Depart_Time_,""));
		startActivity(mIntent);
	}

}
