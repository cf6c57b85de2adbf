/*
 * Shows the stop-by-stop detail of one train. It reads the train code, date, endpoints and times
 * from the launching intent and fills the header views. It then sends a line-detail request on an
 * HttpThread while a non-cancelable spinner is showing. The Handler built in setupViews takes the
 * reply on the main thread, swaps the station and contact lists into the fields that
 * TrainLineAdapter reads, and refreshes the list. onClick closes the screen, opens an SMS composer
 * prefilled from the stored endpoints and times, or offers phone ordering built from the contact
 * list, which stays empty until a reply with stations has arrived.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqGetTrainLineDetailEvt;
import com.bravelin.app.modal.RspGetLineDetailEvt;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Global;
import com.bravelin.app.utils.Utils;

import java.util.ArrayList;

public class SpecailTrainDetailActivity extends Activity implements View.OnClickListener {
	private LayoutInflater mInflater;
	private Handler mHandler;
	private String train_code;
	private TextView title;
	private TrainLineAdapter adapter;
	/**
	 * Replaced wholesale by the response list, never appended to; the adapter reads this field on
	 * every call, so reassigning it and calling notifyDataSetChanged is enough to show the new
	 * rows.
	 */
	private ArrayList<RspGetLineDetailEvt.StationInfo> lines;
	/**
	 * Starts empty and changes only when a reply with at least one station arrives; onClick uses
	 * its size to choose between the contact-call dialog and the no-service message.
	 */
	private ArrayList<RspGetLineDetailEvt.Contact> contacts;
	private ListView trianList;
	private String startName;
	private String endName;
	private String start_time;
	private String arrive_time;
	private final static int DIALOG_ID = 2;
	/**
	 * Id of the managed dialog last prepared through showDialog, or -1 before any was shown; the
	 * error path checks it because dismissDialog throws IllegalArgumentException for an id that
	 * was never shown.
	 */
	private int dialogId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_train_line_detail);

		trianList = (ListView) findViewById(R.id.id_train_line_list);

		// trianList must already be found here, because setupViews installs the adapter on it.
		setupViews(getIntent());

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// onPrepareDialog runs on every showDialog call, so this always holds the most recently
		// shown managed dialog.
		dialogId = id;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (DIALOG_ID == id) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在查询班次详细信息...");
			// Not cancelable, so the spinner stays until the handler dismisses it on either the
			// success or the failure path.
			progressDialog.setCancelable(false);
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	private void setupViews(Intent intent) {

		// 获取上一页面传递过来的参数
		this.train_code = intent.getStringExtra("train_code");
		String train_date = intent.getStringExtra("train_date");
		this.startName = intent.getStringExtra("startName");
		this.endName = intent.getStringExtra("endName");
		String begin_end = intent.getStringExtra("begin_end");
		String train_type = intent.getStringExtra("train_type");
		this.start_time = intent.getStringExtra("start_time");
		this.arrive_time = intent.getStringExtra("arrive_time");
		String distance_time = intent.getStringExtra("distance_time");

		this.mInflater = this.getLayoutInflater();
		this.lines = new ArrayList<RspGetLineDetailEvt.StationInfo>();
		this.contacts = new ArrayList<RspGetLineDetailEvt.Contact>();
		this.adapter = new TrainLineAdapter();
		this.trianList.setAdapter(adapter);

		title = (TextView) findViewById(R.id.detail_title);
		title.setText(train_code + " 详细信息");

		TextView tv1 = (TextView) findViewById(R.id.begin_end);
		tv1.setText(begin_end);

		TextView tv2 = (TextView) findViewById(R.id.train_type);
		tv2.setText(train_type);

		TextView tv3 = (TextView) findViewById(R.id.time_span);
		tv3.setText(start_time + "-" + arrive_time);

		TextView tv4 = (TextView) findViewById(R.id.time);
		tv4.setText(distance_time);

		// Created on the main thread, so messages that HttpThread sends through it are handled on
		// the UI thread; it must exist before the request thread is started below.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Only arg1 SUCC_OPERATE is treated as a response to parse; any other arg1 goes to
				// the network-error alert.
				if (msg.arg1 == HttpThread.SUCC_OPERATE) {
					switch (msg.what) {
					case WsEvent.WS_TRAIN_GET_LINE_DETAIL: {
						dismissDialog(DIALOG_ID);
						RspGetLineDetailEvt pl = (RspGetLineDetailEvt) msg.obj;
						// An empty station list is treated as a refusal: the response's own
						// message is shown and the previous lists and rows are left as they were.
						if (pl.getstationList().size() > 0) {
							lines = pl.getstationList();
							contacts = pl.getcontactList();
							adapter.notifyDataSetChanged();
						} else {
							Utils.showAlert(SpecailTrainDetailActivity.this,
										getString(R.string.title_msg), pl.getMessage());
						}
						break;
					}
					default:
						break;
					}
				} else {
					// The failure alert reuses the login strings; its retry button has no
					// listener, so it only closes the alert and no new request is sent.
					if (dialogId != -1) {
						dismissDialog(dialogId);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(SpecailTrainDetailActivity.this)
							.setTitle(R.string.login_failed);
					builder.setMessage(R.string.login_network_error);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.login_retry, null);
					builder.create().show();
				}
			}
		};

		ReqGetTrainLineDetailEvt tld = new ReqGetTrainLineDetailEvt(train_date,
				train_code, startName, endName);
		// Shown before the thread starts, so dialogId is already set when any reply, success or
		// failure, is handled.
		showDialog(DIALOG_ID);
		HttpThread thread1 = new HttpThread(mHandler, tld);
		thread1.start();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.train_title_back) {
			finish();
		} else if (v.getId() == R.id.sms) {
			// An smsto: URI with no number opens the composer with the recipient blank; sms_body
			// carries the prefilled text.
			Uri smsToUri = Uri.parse("smsto:");

			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mIntent.putExtra("sms_body", Utils.buildSms(startName, endName, start_time, arrive_time, train_code));
			startActivity(mIntent);

		} else {
			// Any other clicked view is treated as the order button.
			if (contacts.size() > 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("订购火车票");
				builder.setMessage("点击按钮拨打订购电话");

				// The button label and the number dialled are both taken from Global's
				// orderPhoneNum, trimmed.
				builder.setPositiveButton(Global.getInstance().orderPhoneNum
						.trim(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 用intent启动拨打电话
						
						Intent i = new Intent(Intent.ACTION_CALL);
						i.setData(Uri.parse("tel:" + Global.getInstance().orderPhoneNum.trim()));
						startActivity(i);
					}
				});

				builder.setNegativeButton("取消", null);
				AlertDialog ad = builder.create();

				// Inflated with no parent, then given one Button per contact and set as the
				// dialog's custom view so the contact buttons appear under the message.
				ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(
						R.layout.layout_buttons, null);
				if (contacts.size() > 0) {
					for (final RspGetLineDetailEvt.Contact c : contacts) {
						Button btn = new Button(this);
						btn.setText(c.name);
						btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Dashes are stripped before building the tel: URI, e.g.
								// "010-1234" becomes "0101234".
								String str = c.phone.replace("-", "");
								
								Intent i = new Intent(Intent.ACTION_CALL);
								i.setData(Uri.parse("tel:" + str));
								startActivity(i);
								
							}
						});

						vg.addView(btn);
					}
					ad.setView(vg);
				}

				ad.show();
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle("订购火车票");
				builder.setMessage("暂时没有提供电话订票业务！");
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}

		}
	}

	/**
	 * Reads the outer lines field on every call rather than holding its own copy.
	 */
	class TrainLineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lines.size();
		}

		@Override
		public RspGetLineDetailEvt.StationInfo getItem(int index) {
			return lines.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			RspGetLineDetailEvt.StationInfo line = getItem(position);
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.train_detail_list_item, null);
				holder = new ViewHolder();
				holder.trainNo = (TextView) convertView
						.findViewById(R.id.item_train_no);
				holder.startTime = (TextView) convertView
						.findViewById(R.id.item_start_time);
				holder.endTime = (TextView) convertView
						.findViewById(R.id.item_end_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.trainNo.setText(line.station_name);
			holder.startTime.setText(line.arrive_time);
			holder.endTime.setText(line.start_time);

			// Even and odd positions get two different backgrounds for alternating row shading; it
			// is set on every bind because a recycled row keeps the colour of its last position.
			if (position % 2 == 0)
				convertView.setBackgroundColor(0xfffdf6e1);
			else
				convertView.setBackgroundColor(0xfff8eed4);

			return convertView;
		}

		class ViewHolder {
			TextView trainNo;
			TextView startTime;
			TextView endTime;
		}
	}

}
