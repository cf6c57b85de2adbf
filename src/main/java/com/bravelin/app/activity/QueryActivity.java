/*
 * Lets the user choose a departure time slot and a station as query filters, then returns those
 * choices to the launching activity. Intent extras seed stime, station, stationno and areano, and
 * each of the two rows opens a list dialog that overwrites the matching field and its on-screen
 * text. Station choices come from a local XML file whose name is built from areano and the stored
 * "update_amend" preference. The back and confirm buttons both put the current choices on the
 * result intent with RESULT_OK and finish. The handler also accepts a start-station response and
 * passes its list to the same station dialog.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.modal.RspGetStartStationEvt;
import com.bravelin.app.modal.RspGetStartStationEvt.StationInfo;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;
import com.bravelin.app.view.CustomDialog;
import com.bravelin.app.view.CustomDialog.AlertType;
import com.bravelin.app.view.TimerItem;
import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class QueryActivity extends Activity
{
	private ImageView title_back = null;
	private TextView title_text = null;
	private ImageView topsetting = null;
	private TextView query_start2 = null;
	private TextView query_des2 = null;
	/**
	 * Current filter choices; init replaces them with intent extras, so any of them becomes null
	 * when the caller omits that extra.
	 */
	private String stime = "";
	private String station = "";
	private String stationno ="";
	private String areano ="";
	/**
	 * Read once in onCreate before init and used only as the suffix of the station file name in
	 * getStation.
	 */
	private String update_amend;
	Handler mHandler = null;

	/**
	 * Id of the managed spinner built in onCreateDialog and closed at the start of every handler
	 * message.
	 */
	private final int DIALOG_ID = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_layout);
		// Must be read before any station lookup; falls back to an empty string when the
		// preference was never written.
		SharedPreferences update = getSharedPreferences("VERSION", MODE_PRIVATE);
		update_amend = update.getString("update_amend", "");
		init();
		setupViews();
	}

	void setupViews()
	{
		// The Handler is created from onCreate, so it runs on the main thread. A start-station
		// reply with a response object opens the station picker, and a null object shows the
		// generic tip alert.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				dismissDialog(DIALOG_ID);
				switch (msg.what) {
				case WsEvent.WS_GET_START_STATION:
					if (msg.obj != null) {
						RspGetStartStationEvt rsp = (RspGetStartStationEvt) msg.obj;
						ArrayList<StationInfo> stationItem = rsp.getstationList();
						onCountListDialog2(stationItem);

					}
					else{
						Utils.showAlert(QueryActivity.this,
								getString(R.string.title_msg),
								getString(R.string.tip_msg));
					}
					break;

				}
			}
		};
	}

	private void init()
	{
		// Extras are shown as-is in the two summary rows below.
		stime = getIntent().getStringExtra("stime");
		station = getIntent().getStringExtra("station");
		stationno =getIntent().getStringExtra("stationno");
		areano = getIntent().getStringExtra("areano");
		query_start2 = (TextView)findViewById(R.id.query_start2);
		query_des2 = (TextView)findViewById(R.id.query_des2);
		if(null != query_start2)
			query_start2.setText(stime);
		if(null != query_des2)
			query_des2.setText(station);
		title_back = (ImageView)findViewById(R.id.title_back);
		if(null != title_back){
			title_back.setBackgroundResource(R.drawable.button_back);
			title_back.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Reuses the launching intent as the result, with the current stime, station
					// and stationno; areano is not put back.
					Intent intent = getIntent();
					intent.putExtra("stime",stime);
					intent.putExtra("station",station);
					intent.putExtra("stationno", stationno);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		topsetting = (ImageView)findViewById(R.id.topsetting);
		if(null != topsetting)
		{
			topsetting.setVisibility(View.VISIBLE);
			topsetting.setBackgroundResource(R.drawable.button_ok);
			topsetting.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Same result as the back button, so both buttons keep whatever the dialogs
					// last set.
					Intent intent = getIntent();
					intent.putExtra("stime",stime);
					intent.putExtra("station",station);
					intent.putExtra("stationno", stationno);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		title_text = (TextView)findViewById(R.id.title_text);
		if(null != title_text){
			title_text.setText("设置查询条件");
		}
		// Both rows are used without null checks, so the layout must contain these ids or
		// setOnClickListener throws.
		RelativeLayout query_relative1 = (RelativeLayout)findViewById(R.id.query_relative1);
		RelativeLayout query_relative2 = (RelativeLayout)findViewById(R.id.query_relative2);
		query_relative1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCountListDialog();
				
			}
		});
		query_relative2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getStation();
				
			}
		});
	}
	private void getStation(){
		// For example, areano "01" and update_amend "3" give "./data/01_station_3.xml".
		String fileName = "./data/"+areano+"_station_"+this.update_amend
				+ ".xml";
		ArrayList<StationInfo> stationItem =new ArrayList<StationInfo>();
		String xml = Utils.readFile(fileName, QueryActivity.this);
		XmlNode xmlnode = new XmlNode();
		// A failed parse stops here with an alert asking the user to clear data and reopen; no
		// dialog is shown.
		if (!xmlnode.loadXml(xml)) {
			Utils.showAlert(this,
					getString(R.string.title_msg),
					"对不起，文件加载失败!请清除数据之后，重新打开");
		} else {
			// Expects a NewDataSet root whose Table1 child carries errcode and errmessage, and one
			// Table child per station; any exception while walking it shows the generic
			// load-failure alert.
			try {
				XmlNode resultNode = xmlnode.selectSingleNode("NewDataSet");
				XmlNode table1 = resultNode.selectSingleNode("Table1");
				String errorCode = table1.selectSingleNodeText("errcode");
				String errorMessage = table1.selectSingleNodeText("errmessage");

				// Only errcode "0" builds the list; any other code shows the server's errmessage
				// instead.
				if ("0".equalsIgnoreCase(errorCode)) {
				
					XmlNodeList tables = resultNode
							.selectChildNodes("Table");
					for (int i = 0; i < tables.count(); i++) {
						StationInfo ci = new StationInfo();
						XmlNode node = tables.get(i);

						ci.stationNo = node.selectSingleNodeText("Sta_No");
						ci.stationName = node.selectSingleNodeText("Sta_Name");
						ci.stationNamePy = node.selectSingleNodeText("Sta_Name_PY");
						stationItem.add(ci);
					}
					// An empty Table list still opens the dialog, which then holds only the "不限"
					// entry.
					onCountListDialog2(stationItem);
				} else {
					Utils.showAlert(QueryActivity.this,
							getString(R.string.title_msg), errorMessage);
				}
			} catch (Exception e) {
				Utils.showAlert(this,
						getString(R.string.title_msg), "对不起，文件加载失败!");
			}
		}
	}

	private void onCountListDialog()
	{
		String cu = stime;
		final  CustomDialog dialog = new CustomDialog(this, AlertType.DIALOG_COUNTLIST);
		final ArrayList<TimerItem> timeritem = new ArrayList<TimerItem>(0);
		timeritem.add(new TimerItem("不限",false));
		timeritem.add(new TimerItem("00:00-03:59",false));
		timeritem.add(new TimerItem("04:00-07:59",false));
		timeritem.add(new TimerItem("08:00-11:59",false));
		timeritem.add(new TimerItem("12:00-15:59",false));
		timeritem.add(new TimerItem("16:00-19:59",false));
		timeritem.add(new TimerItem("20:00-23:59",false));
		// If no slot text equals stime, index stays 0, so the first entry is checked and stime is
		// reset to "不限"; for example a stime of "05:00" becomes "不限".
		int index = 0;
		for(int i=0;i<timeritem.size();i++)
		{
			String cont = timeritem.get(i).timer;
				if(cont.equals(cu))
				{
					index = i;
					timeritem.get(i).isChecked = true;
				}
				else
				{
					timeritem.get(i).isChecked = false;
				}
		}
		// Always true here since index is 0 or a loop position, so exactly one entry ends up
		// checked.
		if(index < timeritem.size())
		{
			timeritem.get(index).isChecked = true;
			stime = timeritem.get(index).timer;
		}
		dialog.setCountList(timeritem);
		dialog.setNegativeListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		// A tap stores the slot text in stime and shows it in the start row; the dialog can only
		// be left through a tap or the negative button because it is not cancelable.
		dialog.setItemClickListener(new OnItemClickListener() 
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				try
				{
					dialog.setCountItem(position);
					String timer = timeritem.get(position).timer;
					stime = timer;
					if("不限".equalsIgnoreCase(timer)) 
					{
						query_start2.setText("不限");
					} 
					else
					{
						query_start2.setText(timer);
					}
					dialog.dismiss();
				}catch (Exception e) {
				}
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	private void onCountListDialog2(ArrayList<StationInfo> stationItem)
	{
		// A null list returns without showing anything.
		if(null !=stationItem){
			String cu = station;
			final  CustomDialog dialog = new CustomDialog(this, AlertType.DIALOG_COUNTLIST);
			final ArrayList<TimerItem> timeritem = new ArrayList<TimerItem>(0);
			// The leading "不限" entry has stationno "%" and is checked only when the current
			// station equals "不限".
			if("不限".equalsIgnoreCase(cu)) {
				TimerItem item0 = new TimerItem("不限",true);
				item0.stationno = "%";
				timeritem.add(item0);
			} else {
				TimerItem item0 = new TimerItem("不限",false);
				item0.stationno = "%";
				timeritem.add(item0);
			}
			
			for(int i=0;i<stationItem.size();i++)
			{
				String stationName = stationItem.get(i).stationName;
				// Stations are matched by name, so a null name is never checked; duplicate names
				// are all checked.
				if(null != stationName && stationName.equals(cu))
				{
					TimerItem item = new TimerItem(stationName,true);
				    item.stationno = stationItem.get(i).stationNo;
					timeritem.add(item);
				}
				else
				{
					TimerItem item = new TimerItem(stationName,false);
					item.stationno = stationItem.get(i).stationNo;
					timeritem.add(item);
				}
			}
			dialog.setCountList(timeritem);
			dialog.setNegativeListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.setItemClickListener(new OnItemClickListener() 
			{
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					try
					{
						dialog.setCountItem(position);
						String timer = timeritem.get(position).timer;
						// Name and number are taken from the same entry, so they stay paired in
						// the returned result.
						station = timer;
						stationno = timeritem.get(position).stationno;
						query_des2.setText(timer);
						dialog.dismiss();
					}catch (Exception e) {
					}
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	/**
	 * Called by showDialog the first time DIALOG_ID is requested; other ids go to the default
	 * implementation.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (DIALOG_ID == id) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在获取始发车站....");
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
