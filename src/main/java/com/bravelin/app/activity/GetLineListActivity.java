/*
 * Fetches the lines between two cities from a server and lists them. onCreate reads the sCity,
 * dCity and secretPw extras, builds the views and a Handler in setupViews, shows a blocking
 * spinner, then starts an HttpThread that posts its result back to that Handler. The Handler
 * replaces the shared vl list with the response's lines and refreshes TicketsListAdapter, which
 * renders from vl. Tapping a row opens a dialog with the line's details, an SMS share button and
 * one call button per listed phone number.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqGetLineListEvt;
import com.bravelin.app.modal.RspGetLineListEvt;
import com.bravelin.app.modal.WsEvent;

import java.util.ArrayList;

public class GetLineListActivity extends Activity {
	LayoutInflater mInflater;
	TextView ticketsTitle;
	TextView ticketsTitle2;
	TextView title;
	ListView ticketList;
	private TicketsListAdapter mAdapter;
	/**
	 * Read by the adapter and the item click listener and replaced wholesale when a response
	 * arrives; it starts empty so getCount returns 0 until then.
	 */
	ArrayList<RspGetLineListEvt.LineInfo> vl = new ArrayList<RspGetLineListEvt.LineInfo>();
	ImageView title_back = null;
	LinearLayout linetitle_msg = null;
	LinearLayout linelisttitle = null;
	
	
	private Handler mHandler = null;
	
	/**
	 * Id shared by showDialog, dismissDialog and onCreateDialog for the loading spinner.
	 */
	private final int DIALOG_ID = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lines_list);
		String secretPw=getIntent().getStringExtra("secretPw");
		String sCity=getIntent().getStringExtra("sCity");
		String dCity=getIntent().getStringExtra("dCity");
		// setupViews must run before the HttpThread is created because it assigns mHandler; a
		// thread built earlier would get a null handler.
		setupViews();

		showDialog(DIALOG_ID);
		ReqGetLineListEvt gll = new ReqGetLineListEvt(sCity,dCity,secretPw);
		HttpThread thread = new HttpThread(mHandler, gll);
		thread.start();
	}

	void setupViews() {
		mInflater = getLayoutInflater();
		ticketList = (ListView) findViewById(R.id.ticketList);
		title= (TextView) findViewById(R.id.title_msg);
		
		linetitle_msg=(LinearLayout) findViewById(R.id.linetitle_msg);
		linelisttitle=(LinearLayout) findViewById(R.id.linelisttitle);
		title_back = (ImageView) findViewById(R.id.title_back);
		 
		if(title_back != null){
			title_back.setBackgroundResource(R.drawable.button_back);
			
			
			title_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GetLineListActivity.this.finish();
				}
			});
		}
		ticketsTitle = (TextView) findViewById(R.id.title_text);
		ticketsTitle2 = (TextView) findViewById(R.id.title_text2);
		ticketsTitle.setText("查询结果");
		ticketsTitle.setTextColor(Color.BLACK);
		ticketsTitle2.setVisibility(View.VISIBLE);
		ticketsTitle2.setText("(班次信息仅供参考)");
		ticketsTitle2.setTextColor(Color.BLACK);
		// list view
		mAdapter = new TicketsListAdapter();
		ticketList.setAdapter(mAdapter);
		// Hidden until a successful response with at least one line arrives.
		ticketList.setVisibility(View.GONE);

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every message closes the spinner first, whichever branch handles it after.
				dismissDialog(DIALOG_ID);
				// network error reported by the request thread
				if (msg.arg1 == HttpThread.FAIL_OPERATE) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GetLineListActivity.this);
					builder.setTitle(R.string.login_failed);
					builder.setMessage(R.string.login_network_error);
					// Add the buttons
					builder.setPositiveButton("重试", null);

					AlertDialog dialog = builder.create();

					dialog.show();
					return;
				}
				// Only WS_GET_LINE_LIST carries the line list. Any other value just closes the
				// spinner.
				switch (msg.what) {
				case WsEvent.WS_GET_LINE_LIST:

					// This local vl shadows the list field, so the field is reached as
					// GetLineListActivity.this.vl below.
					RspGetLineListEvt vl;
					if (msg.obj == null) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								GetLineListActivity.this);
						builder.setTitle(R.string.title_msg);
						builder.setMessage("服务器连接问题，请稍后重试");
						builder.setCancelable(false);
						builder.setPositiveButton("确定", null);
						AlertDialog dialog = builder.create();
						dialog.show();
						return;
					}
					vl = (RspGetLineListEvt) msg.obj;

					// Error code "0" means success; any other code shows the server's message. On
					// success an empty list shows only the message bar and leaves the list hidden;
					// otherwise the list appears and the title gives the count, e.g. three lines
					// give "已找到[3]条相关班次信息".
					if (vl.getErrorCode().equals("0")) {

						ArrayList<RspGetLineListEvt.LineInfo> sl = vl.getLineList();
						GetLineListActivity.this.vl = sl;

						if (vl == null || GetLineListActivity.this.vl.size() <= 0) {
							linetitle_msg.setVisibility(View.VISIBLE);
						}
						else{
						ticketList.setVisibility(View.VISIBLE);
						linetitle_msg.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
						title.setTextColor(Color.BLUE);
						title.setText("已找到["+GetLineListActivity.this.vl.size()+"]条相关班次信息");
						}
					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								GetLineListActivity.this);
						builder.setTitle("提示");
						builder.setMessage(vl.getMessage());
						builder.setCancelable(false);
						builder.setPositiveButton("关闭", null);
						AlertDialog dialog = builder.create();
						dialog.show();
					}
					break;
				}
			}
		};

		ticketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RspGetLineListEvt.LineInfo  li = vl.get(position);

				AlertDialog.Builder b = new AlertDialog.Builder(GetLineListActivity.this);
				b.setTitle("班次信息");
				// Final so the share button's listener can send exactly this text as the SMS body.
				final String mess = String.format("班次：%s,始发车站:%s，到达车站:%s，发车时间：%s",
							li.LineID, li.starCity + li.starStation,
							li.endCity + li.endStation, li.starTime);
				
				b.setMessage(mess);
				b.setNeutralButton("短信分享我的行程", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//生成短信Uri
						Uri smsToUri = Uri.parse("smsto:");
						//生成短信intent
						Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
						mIntent.putExtra("sms_body", mess);
						startActivity(mIntent);
					}
				});
				b.setNegativeButton("取消", null);
				AlertDialog dilog = b.create();
				ViewGroup vg = (ViewGroup) LayoutInflater.from(GetLineListActivity.this).inflate(R.layout.layout_buttons, null);
				// tel may hold several comma-separated entries; each becomes a button in
				// layout_buttons, which is set as the dialog's view only when tel is non-empty.
				String str=li.tel;
				if(str!=null&&!"".equals(str)){
				String[] strArr=str.split(",");
				for (String s : strArr) {
					Button btn = new Button(GetLineListActivity.this);
					btn.setText(s);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hyphens are stripped, then the part after the first colon is dialed
							// if a colon exists: "Desk:12-34" dials 1234, and "12-34" also dials
							// 1234. ACTION_CALL places the call directly instead of opening the
							// dialer.
							String str=((Button)v).getText().toString().replace("-", "");
							String[] param=str.split(":");
							Intent i = new Intent(Intent.ACTION_CALL); 
							i.setData(Uri.parse("tel:"+(str.indexOf(':')==-1?param[0]:param[1]))); 
							startActivity(i);   
						}
					});
					vg.addView(btn);
				}
				dilog.setView(vg);
				}
				dilog.show();
			}
		});
	}

	/**
	 * Reads rows straight from the outer vl field, so replacing vl and calling
	 * notifyDataSetChanged is enough to refresh the list.
	 */
	public class TicketsListAdapter extends BaseAdapter {

		public int getCount() {
			return vl.size();
		}

		public Object getItem(int position) {
			return vl.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RspGetLineListEvt.LineInfo  ti = vl.get(position);
			ViewHolder holder;
			// New rows are inflated once and their five TextViews cached as the row's tag;
			// recycled rows reuse that holder. The views are taken from child indices 0, 2, 4, 6
			// and 8 of the row layout, so reordering its children breaks this mapping.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lines_list_item, null);
				holder = new ViewHolder();
				ViewGroup vg = (ViewGroup) convertView;
				holder.startTime = (TextView) vg.getChildAt(0);
				holder.staName = (TextView) vg.getChildAt(2);
				holder.staeName = (TextView) vg.getChildAt(4);
				holder.distance = (TextView) vg.getChildAt(6);
				holder.price = (TextView) vg.getChildAt(8);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.startTime.setText(ti.starTime);
			holder.staName.setText(ti.starStation);
			holder.staeName.setText(ti.endStation);
			holder.distance.setText(ti.Mileage);
			holder.price.setText(ti.Price);
			return convertView;
		}
	}

	class ViewHolder {
		TextView startTime;
		TextView staName;
		TextView staeName;
		TextView distance;
		TextView price;
	}

	public void onClick(View v) {
	}

	/**
	 * Builds the spinner that cannot be cancelled for DIALOG_ID; any other id falls back to the
	 * Activity default.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		if (DIALOG_ID == id) {
			ProgressDialog progreDia = new ProgressDialog(this);
			dialog = progreDia;
			progreDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progreDia.setMessage("正在获取班次信息....");
			progreDia.setCancelable(false);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
