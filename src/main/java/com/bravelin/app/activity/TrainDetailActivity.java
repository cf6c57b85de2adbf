/*
 * Shows the stops of one train and lets the user share or book it. setupViews reads the train
 * code, date, station names and times from the launching Intent. It shows a spinner and starts an
 * HttpThread with a line-detail request, passing it mHandler. On success, mHandler replaces the
 * lines and contacts lists and refreshes TrainLineAdapter, which reads lines on every call.
 * onClick closes the screen, opens an SMS draft, or opens a booking dialog whose form depends on
 * whether the reply held any contacts.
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

public class TrainDetailActivity extends Activity implements View.OnClickListener {
	private Handler mHandler;
	private TextView title;
	private TrainLineAdapter adapter;
	private LayoutInflater mInflater;
	private static final int DIALOG_ID = 2;
	/**
	 * Holds the id last passed to onPrepareDialog. It stays -1 until a dialog has been prepared,
	 * and the error branch of the handler dismisses by this id.
	 */
	private int dialogId = -1;
	private ListView trianList;
	/**
	 * The adapter renders this field directly. Replies replace the whole list rather than
	 * appending to it.
	 */
	private ArrayList<RspGetLineDetailEvt.StationInfo> lines;
	/**
	 * Empty until a reply brings contacts. onClick uses its size to choose between the contact
	 * dialog and the no-booking notice.
	 */
	private ArrayList<RspGetLineDetailEvt.Contact> contacts;
	private String train_code;
	private String startName;
	private String endName;
	private String startTime;
	private String arriveTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_train_detail);
		trianList = (ListView) findViewById(R.id.id_train_line_list);
		// trianList must be found first, because setupViews sets the adapter on it.
		setupViews(getIntent());
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Records the id so a failed request can dismiss whichever dialog is showing.
		dialogId = id;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (DIALOG_ID == id) {
			ProgressDialog dialog1 = new ProgressDialog(this);
			dialog = dialog1;
			dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog1.setMessage("正在查询班次详细信息...");
			// The spinner cannot be dismissed by the user, so it stays until the handler dismisses
			// it.
			dialog1.setCancelable(false);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private void setupViews(Intent i) {
		train_code = i.getStringExtra("train_code");
		// The date is only sent in the request and is not kept in a field.
		String train_date = i.getStringExtra("train_date");
		startName = i.getStringExtra("startName");
		endName = i.getStringExtra("endName");
		startTime = i.getStringExtra("startTime");
		arriveTime = i.getStringExtra("arriveTime");

		mInflater = getLayoutInflater();
		// Both lists start empty, so the list shows no rows until a reply arrives.
		lines = new ArrayList<RspGetLineDetailEvt.StationInfo>();
		contacts = new ArrayList<RspGetLineDetailEvt.Contact>();
		adapter = new TrainLineAdapter();
		trianList.setAdapter(adapter);
		title = ((TextView) findViewById(R.id.detail_title));
		title.setText(train_code);
		// The Handler is created on the main thread during onCreate, so handleMessage runs there
		// and may touch dialogs and the adapter.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				// An arg1 of SUCC_OPERATE is handled as a server reply. Any other arg1 is reported as
				// a network error.
				if (msg.arg1 == HttpThread.SUCC_OPERATE) {

					switch (msg.what) {
					// The spinner is dismissed only in this case. A SUCC_OPERATE reply with any other
					// what leaves it showing.
					case WsEvent.WS_TRAIN_GET_LINE_DETAIL:

						dismissDialog(DIALOG_ID);
						RspGetLineDetailEvt pl = (RspGetLineDetailEvt) msg.obj;
						// An empty station list keeps the earlier lines and contacts and only
						// shows an alert.
						if (pl.getstationList().size() > 0) {
							lines = pl.getstationList();
							contacts = pl.getcontactList();
							adapter.notifyDataSetChanged();
						} else {
							Utils.showAlert(TrainDetailActivity.this, getString(R.string.title_msg),
									getString(R.string.tip_msg));
						}

						break;
					}
				} else {
					if (dialogId != -1) {
						dismissDialog(dialogId);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(TrainDetailActivity.this)
							.setTitle(R.string.login_failed);
					builder.setMessage(R.string.login_network_error);
					builder.setCancelable(false);
					// The retry button has no listener, so it only closes the alert and sends no
					// new request.
					builder.setPositiveButton(R.string.login_retry, null);
					builder.create().show();
				}
			}

		};
		ReqGetTrainLineDetailEvt tld = new ReqGetTrainLineDetailEvt(train_date, train_code, startName, endName);
		// The spinner is dismissed by either branch of mHandler once the thread reports back.
		showDialog(DIALOG_ID);
		HttpThread thread1 = new HttpThread(mHandler, tld);
		thread1.start();
	}

	@Override
	public void onClick(View v) {
		// Any click that is neither back nor SMS falls through to booking, chosen by
		// contacts.size().
		if (v.getId() == R.id.train_title_back) {
			finish();
		} else if (v.getId() == R.id.sms) {

			// An smsto: URI with no number lets the user pick the recipient. The body is built
			// from the stored stations, times and code.
			Uri smsToUri = Uri.parse("smsto:");
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mIntent.putExtra("sms_body", Utils.buildSms(startName, endName, startTime, arriveTime, train_code));
			startActivity(mIntent);
		} else if (contacts.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("订购火车票");
			builder.setMessage("点击按钮拨打订购电话");
			// The button label and the dialed number both come from the same trimmed global order
			// number.
			builder.setPositiveButton(Global.getInstance().orderPhoneNum.trim(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(Intent.ACTION_CALL);
					i.setData(Uri.parse("tel:" + Global.getInstance().orderPhoneNum.trim()));
					startActivity(i);
				}
			});
			builder.setNegativeButton("取消", null);
			AlertDialog ad = builder.create();
			// The contact buttons are added into this inflated group, which becomes the dialog's
			// custom view.
			ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_buttons, null);
			Button btn;

			if (contacts.size() > 0) {
				for (final RspGetLineDetailEvt.Contact c : contacts) {
					btn = new Button(this);
					btn.setText(c.name);

					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hyphens are stripped before dialing, so "010-1234" dials "0101234".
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

			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("订购火车票");
			builder.setMessage("暂时没有提供电话订票业务！");
			builder.setNegativeButton("取消", null);

			builder.create().show();
		}

	}

	/**
	 * Renders one row per station from the current lines field. After the field is reassigned,
	 * notifyDataSetChanged is enough to show the new list.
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
			ViewHolder holder;
			RspGetLineDetailEvt.StationInfo line = getItem(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.train_detail_list_item, null);
				holder = new ViewHolder();
				holder.trainNo = (TextView) convertView.findViewById(R.id.item_train_no);
				holder.startTime = (TextView) convertView.findViewById(R.id.item_start_time);
				holder.endTime = (TextView) convertView.findViewById(R.id.item_end_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.trainNo.setText(line.station_name);
			// The view held as startTime shows the station's arrival time, and endTime shows its
			// departure time.
			holder.startTime.setText(line.arrive_time);
			holder.endTime.setText(line.start_time);
			// Even positions get one background colour and odd positions the other, giving striped
			// rows.
			if (position % 2 == 0)
				convertView.setBackgroundColor(0xFFFDF6E1);
			else
				convertView.setBackgroundColor(0xFFF8EED4);
			return convertView;
		}

		/**
		 * Caches the three row TextViews in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {

			TextView trainNo;
			TextView startTime;
			TextView endTime;

		}

	}

}
