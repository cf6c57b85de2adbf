/*
 * Shows a list of help topics fetched over HTTP each time the activity resumes, and pops up a
 * topic's body when its row is tapped. onResume shows a spinner dialog and starts an HttpThread
 * that reports back through mHandler. The handler dismisses the spinner and then either offers a
 * retry on failure or swaps the returned list into helps and refreshes HelpAdapter. The adapter
 * and the click listener both read the shared helps list by position, and onPause empties it.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.modal.ReqGetHelpListEvt;
import com.bravelin.app.modal.RspGetHelpListEvt;
import com.bravelin.app.modal.WsEvent;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends Activity {

	private static final int DIALOG_ID = 1;

	/**
	 * Backing list for HelpAdapter; a successful load replaces it with the response's list, so the
	 * adapter reads this field on every call instead of keeping its own reference.
	 */
	private List<RspGetHelpListEvt.HelpInfo> helps;

	private HelpAdapter helpAdapter;

	ListView lv;

	TextView emptview;

	/**
	 * Created in setupViews, which onCreate runs before onResume, so loadHelpInfo always has a
	 * handler to pass to the thread.
	 */
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadHelpInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		helps.clear();
		helpAdapter.notifyDataSetChanged();
	}

	private void loadHelpInfo() {
		showDialog(DIALOG_ID);
		ReqGetHelpListEvt help = new ReqGetHelpListEvt();
		HttpThread thread = new HttpThread(mHandler, help);
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	void setupViews() {
		helps = new ArrayList<RspGetHelpListEvt.HelpInfo>(0);
		lv = (ListView) findViewById(R.id.preferential_list);
		emptview = (TextView) findViewById(R.id.empty);
		lv.setEmptyView(emptview);

		helpAdapter = new HelpAdapter();
		lv.setAdapter(helpAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AboutActivity.this).setTitle(getString(R.string.title_msg));
				
				// Rows map one-to-one onto helps, so position picks the same entry whose title the
				// row shows.
				builder.setMessage(helps.get(position).content);
				builder.setPositiveButton(R.string.msg_close, null);
				builder.create().show();
			}
		});
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every reply, success or failure, first dismisses the spinner that loadHelpInfo
				// showed.
				dismissDialog(DIALOG_ID);
				// On failure the dialog cannot be cancelled, and its only button calls
				// loadHelpInfo again, which shows the spinner again.
				if (msg.arg1 == HttpThread.FAIL_OPERATE) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AboutActivity.this).setTitle(R.string.login_failed);

					builder.setMessage(R.string.login_network_error);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.login_retry, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							loadHelpInfo();
						}
					});
					builder.create().show();
				} else {
					switch (msg.what) {
					case WsEvent.WS_GET_HELP_LIST:
						if (msg.obj != null) {
							RspGetHelpListEvt help = (RspGetHelpListEvt) msg.obj;
							helps = help.getHelpInfoList();
							helpAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				}
			}
		};
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		// showDialog keeps the dialog built here, so this spinner is created once and reused by
		// later loads.
		if (DIALOG_ID == id) {
			ProgressDialog pd = new ProgressDialog(this);
			result = pd;
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("正在帮助信息....");
		} else {
			result = super.onCreateDialog(id);
		}
		return result;
	}
	
	private class HelpAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return helps.size();
		}

		@Override
		public String getItem(int position) {
			return helps.get(position).title;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The inflated row is cast straight to TextView, so the preferential_item root has to
			// be a TextView; a recycled row only gets its text reset.
			if (convertView == null) {
				convertView = LayoutInflater.from(AboutActivity.this)
						.inflate(R.layout.preferential_item, null);
			}
			((TextView) convertView).setText(getItem(position));

			return convertView;
		}

	}


}
