/*
 * Lets the user type a train number, look up that train's lines for today over a background
 * HttpThread, and open a detail screen for a chosen row. onClick builds the request, shows the
 * progress dialog and starts the thread. The Handler made in setupViews is bound to the main
 * thread, so the reply is handled there: it dismisses the dialog, then either swaps in the new
 * lines or shows an alert. The adapter and the row click listener both read the lines field, so
 * replacing it and then calling notifyDataSetChanged is what refreshes the list.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqGetTrainByNoEvt;
import com.bravelin.app.modal.RspGetLineByNoEvt;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TrainLineSearchActivity extends Activity{	
	
	private  ListView trianList;
	private EditText trianNo;
	private TrainLineAdapter adapter;
	private ArrayList<RspGetLineByNoEvt.LineInfo> lines;
	private LayoutInflater mInflater;
	private InputMethodManager im;
	private Handler mHandler;
	/**
	 * Formats the current day as eight digits, year then month then day; used both for the request
	 * date and for the train_date extra.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");	
	private final static int DIALOG_ID = 2;
	/**
	 * Holds the id of the last dialog passed to onPrepareDialog, or -1 if none has been shown yet,
	 * so the error path dismisses only a dialog that was actually shown.
	 */
	private int dialogId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_train_by_no);
		trianList = (ListView) findViewById(R.id.id_train_line_list);
		trianNo = (EditText) findViewById(R.id.id_edit_train_no);
		setupViews();
		
	}
	/**
	 * Only an exactly empty string is rejected; any other text, including spaces, is sent as the
	 * train number.
	 */
	public void onClick(View v) {
		String trainNo = trianNo.getText().toString();
		if(trainNo.equals("")){
			Toast.makeText(this, "请输入班次号！", Toast.LENGTH_SHORT).show();
		}else{
			// Hides the keyboard so the result list is not covered while the query runs.
			im.hideSoftInputFromWindow(trianNo.getWindowToken(), 0);
			ReqGetTrainByNoEvt tld = new ReqGetTrainByNoEvt(sdf.format(new Date()), trainNo);
			// The dialog is shown before the thread starts, so the handler's later dismissDialog
			// always finds a created dialog.
			showDialog(DIALOG_ID);
			HttpThread thread1 = new HttpThread(mHandler, tld);
			thread1.start();
		}
	}
		
	private void setupViews(){
		mInflater = getLayoutInflater();
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
		lines = new ArrayList<RspGetLineByNoEvt.LineInfo>();
		adapter = new TrainLineAdapter();
		trianList.setAdapter(adapter);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// arg1 carries the success flag and what carries the event type; every non-success
				// reply goes to the network error branch.
				if (msg.arg1 == HttpThread.SUCC_OPERATE) {
					switch (msg.what) {
					case WsEvent.WS_TRAIN_GET_LINE_BY_TRAINNO:
						dismissDialog(DIALOG_ID);
						RspGetLineByNoEvt pl = (RspGetLineByNoEvt) msg.obj;
						// An empty station list keeps the previous results on screen and shows the
						// server's message instead.
						if (pl.getstationList().size()>0) {
							// The field is pointed at the reply's list rather than copied into,
							// which is why the adapter sees it.
							lines = pl.getstationList();
							adapter.notifyDataSetChanged();
						}else{
							Utils.showAlert(TrainLineSearchActivity.this,"提示",pl.getMessage());
						}
						break;
					}
				} else {
					if (dialogId != -1) {
						dismissDialog(dialogId);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(TrainLineSearchActivity.this)
							.setTitle(R.string.login_failed);
					builder.setMessage(R.string.login_network_error);
					builder.setCancelable(false);
					// The retry button has no listener, so it only closes the alert; the user must
					// tap search again.
					builder.setPositiveButton(R.string.login_retry,
							null);
					builder.create().show();
				}
			}
		};	
		trianList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, final long id) {
				// Row positions index the lines field directly, matching getItem in the adapter.
				final RspGetLineByNoEvt.LineInfo line = lines.get(position);				
				Intent i = new Intent(TrainLineSearchActivity.this, SpecailTrainDetailActivity.class);
				// begin_end must hold at least one '-': for "A-B" the split gives "A" as start and
				// "B" as end.
				String [] start_end = line.begin_end.split("-");
				i.putExtra("startName", start_end[0]);
				i.putExtra("endName", start_end[1]);
				i.putExtra("train_code", line.train_code);
				// The date is taken when the row is tapped, not when the search ran.
				i.putExtra("train_date", sdf.format(new Date()));
				i.putExtra("begin_end", line.begin_end);
				i.putExtra("train_type", line.train_type);
				i.putExtra("start_time", line.start_time);
				i.putExtra("arrive_time", line.arrive_time);
				i.putExtra("distance_time", line.distance_time);
				startActivity(i);
			}
		});
	}	
	
	/**
	 * Runs each time a managed dialog is about to show, so dialogId always names the latest one.
	 */
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		this.dialogId = id;
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
		case DIALOG_ID:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在查询班次信息...");
			// Not cancelable, so the spinner stays until the handler dismisses it.
			progressDialog.setCancelable(false);
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	/**
	 * Returns false for every key, so the hosting group's back handling falls through to its own
	 * default.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	/**
	 * Reads the outer lines field on every call, so it always reflects the latest assignment.
	 */
	class TrainLineAdapter extends BaseAdapter {
		public int getCount() {
			return lines.size();
		}

		public RspGetLineByNoEvt.LineInfo getItem(int index) {
			return lines.get(index);
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			final RspGetLineByNoEvt.LineInfo line = getItem(position);
			ViewHolder holder;
			// Inflates and caches the row's views in a ViewHolder tag only once, then reuses them
			// for recycled rows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.train_list_item, null);
				holder = new ViewHolder();
				holder.trainNo = (TextView) convertView.findViewById(R.id.item_train_no);
				holder.startName = (TextView) convertView.findViewById(R.id.item_train_start);
				holder.endName = (TextView) convertView.findViewById(R.id.item_train_end);
				holder.startTime = (TextView) convertView.findViewById(R.id.item_start_time);
				holder.endTime = (TextView) convertView.findViewById(R.id.item_end_time);
				holder.price = (TextView) convertView.findViewById(R.id.item_price);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			String [] start_end = line.begin_end.split("-");
			holder.trainNo.setText(line.train_code);
			holder.startName.setText(start_end[0]);
			holder.endName.setText(start_end[1]);	
			holder.startTime.setText(line.start_time);
			holder.endTime.setText(line.arrive_time);
			holder.price.setText(line.train_price);	
			holder.time.setText(line.distance_time);
			// Even rows get the lighter background and odd rows the darker one.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(0xFFFDF6E1);
			} else {
				convertView.setBackgroundColor(0xFFF8EED4);
			}
			return convertView;
		}
		class ViewHolder{
	        TextView trainNo;
	        TextView startName;
	        TextView endName;
	        TextView price;       
	        TextView startTime;       
	        TextView endTime;
	        TextView time;
	    }
	}
}
