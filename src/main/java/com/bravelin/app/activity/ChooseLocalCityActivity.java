/*
 * Lets the user pick a departure or arrival city and returns the choice to the caller through
 * setResult with the extras "startcity", "descity", "startno2" and "desno2". The side is chosen by
 * the "citytype" extra. onCreate wires the widgets and reads the caller's extras in init, then
 * recentChoose lays out up to five recent picks that DabaDbManager stores for that side. Typing a
 * first character starts a ReadData worker that parses a city file; its list reaches
 * UpdateDataHandler on the UI thread and backs the autocomplete adapter. Recent rows, suggestions,
 * the confirm button and the station dialog all write into the shared start2/startno2 and
 * des2/desno2 fields, which are what gets returned.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.base.LocalCityItem;
import com.bravelin.app.db.DabaDbManager;
import com.bravelin.app.modal.RspGetDestStationEvt;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Global;
import com.bravelin.app.utils.Utils;
import com.bravelin.app.view.CustomDialog;
import com.bravelin.app.view.LocalCityAdapter;
import com.bravelin.app.view.TimerItem;
import com.bravelin.app.xml.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChooseLocalCityActivity extends Activity {

	/**
	 * Id that onCreateDialog answers with a spinner dialog; mHandler dismisses it before handling
	 * any message.
	 */
	private final int DIALOG_ID = 1;
	Handler mHandler = null;
	/**
	 * 1 edits the departure label and start fields; 2 selects the arrival-side database type in
	 * recentChoose and the clear button. Set from the "citytype" extra in init, defaulting to 1.
	 */
	private int cityType = 1;
	private ImageView title_back = null;
	private TextView title_text = null;
	private ImageView topsetting = null;
	private TextView local_start2 = null,local_des2 = null;
	/**
	 * Current pick for each side, seeded in init from the caller's "scity" and "dcity" extras.
	 * These may be null when the caller omits them, which is why the label setup checks for null.
	 */
	private String start2 = "",des2 = "";
	/**
	 * Numbers paired with start2 and des2, seeded from the "startno2" and "desno2" extras and
	 * returned unchanged unless a pick replaces them.
	 */
	private String startno2 = "",desno2 = "";
	private AutoCompleteTextView local_edit = null;
	private Handler UpdateDataHandler = null;
	/**
	 * The list the autocomplete adapter is built on; suggestion positions index into it.
	 */
	private ArrayList<LocalCityItem> list3 = new ArrayList<LocalCityItem>();
	/** The newest load; UpdateDataHandler takes only its list. */
	private ReadData read = null;
	private RelativeLayout local_relative4 = null,local_relative5 = null;
	/**
	 * Collects the recent entries that passed the checks; it only decides whether the recent
	 * section is made visible.
	 */
	ArrayList<LocalCityItem> items = new ArrayList<LocalCityItem>();
	/**
	 * View id for the next recent row, raised after each added row so the following row can be
	 * placed below the previous id.
	 */
	private int CtrlID = 20000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooselocalcity_layout);
		
		// init must run first, because recentChoose reads cityType and the label views that init
		// sets up.
		init();
		
		recentChoose();
	}
	
	private void recentChoose(){
		local_relative4 = (RelativeLayout)findViewById(R.id.local_relative4);
		local_relative5 = (RelativeLayout)findViewById(R.id.local_relative5);
		
		DabaDbManager dbmanager = DabaDbManager.getInstance(ChooseLocalCityActivity.this);
		if(dbmanager != null){
			String type_ = DabaDbManager.SEARCHSTARTCITY;
			if(cityType == 2){
				type_ = DabaDbManager.SEARCHENDCITY;
			}
			// queryItem returns a flat list with three slots per entry: name, number and type.
			ArrayList<String> queryitem = dbmanager.queryItem(type_);
			if(queryitem != null){
				// Steps three slots at a time and stops before slot 15, so at most five entries
				// are read. For example, a list of 9 strings gives i = 0, 3 and 6, which is three
				// rows.
				for(int i = 0;i < queryitem.size() && i < 5*3;i+=3){
					final String aName = queryitem.get(i);
					final String aNo = queryitem.get(i + 1);
					String type = queryitem.get(i + 2);
					// An entry is skipped when its name or number is empty, or when its stored
					// type differs from this side's type.
					if(aName != null && aName.length() > 0 && aNo != null && aNo.length() > 0 && type_.equalsIgnoreCase(type))
					{
						LocalCityItem item0 = new LocalCityItem();
						item0.area_name = aName;
						item0.araeNo = aNo;
						items.add(item0);
						try{
							View view = RelativeLayout.inflate(this, R.layout.recentitem, null);
							if(view != null){
								view.setId(CtrlID);
								TextView textview1 = (TextView)view.findViewById(R.id.textview1);
								if(textview1 != null)
								{
									textview1.setText(aName);
									// Tapping a recent row sets this side's label, name and
									// number, then returns all four values at once. The other
									// side's values pass through as the caller gave them.
									view.setOnClickListener(new View.OnClickListener(){

										public void onClick(View v) {
												if(cityType == 1){
													if(local_start2 != null){
														local_start2.setText(aName);
														start2 = aName;
														startno2 = aNo;
													}
												}
												else{
													if(local_des2 != null){
														local_des2.setText(aName);
														des2 = aName;
														desno2 = aNo;
													}
												}
												Intent intent = getIntent();
												intent.putExtra("startcity", start2);
												intent.putExtra("descity", des2);
												intent.putExtra("startno2", startno2);
												intent.putExtra("desno2", desno2);
												ChooseLocalCityActivity.this.setResult(Activity.RESULT_OK,intent);
												ChooseLocalCityActivity.this.finish();
										}
										
									});
								}
							}
							local_relative5.removeView(view);
							RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
							layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
							// The row at slot 0 has no BELOW rule, so it sits at the top; each
							// later row is placed under the id given to the previously added row.
							if(i > 0){
								layout.addRule(RelativeLayout.BELOW, CtrlID - 1);
							}
							local_relative5.addView(view, layout);
							CtrlID++;
						}
						catch (Exception e) {
						}
					}
				}
			}			
		}
		
		// The recent section stays hidden unless at least one entry was added.
		if(items != null && items.size() > 0){
			if(local_relative4 != null){
				local_relative4.setVisibility(View.VISIBLE);
			}
			if(local_relative5 != null){
				local_relative5.setVisibility(View.VISIBLE);
			}
			ImageView local_clear = (ImageView)findViewById(R.id.local_clear);
			if(local_clear != null)
			{
				local_clear.setOnClickListener(new View.OnClickListener(){

					// Deletes the stored entries for this side only, then empties and hides both
					// containers. The items list is left as it was.
					public void onClick(View v) {
						String type_ = DabaDbManager.SEARCHSTARTCITY;
						if(cityType == 2){
							type_ = DabaDbManager.SEARCHENDCITY;
						}
						DabaDbManager.getInstance(ChooseLocalCityActivity.this).clearData(type_);
						if(local_relative5 != null){
							local_relative5.removeAllViews();
							local_relative5.setVisibility(View.GONE);
						}
						
						if(local_relative4 != null)
						{
							local_relative4.removeAllViews();
							local_relative4.setVisibility(View.GONE);
						}
					}
					
				});
			}
		}
					
	}
	
	private void init()
	{
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				// Every message first dismisses the progress dialog, whatever its what value.
				dismissDialog(DIALOG_ID);
				switch(msg.what){
					// WS_GET_DESTINATION_STAE_LIST carries a RspGetDestStationEvt and opens the station
					// picker.
					case WsEvent.WS_GET_DESTINATION_STAE_LIST:{
						if(msg.obj != null){
							RspGetDestStationEvt rspEvt = (RspGetDestStationEvt)msg.obj;
							ArrayList<RspGetDestStationEvt.StationInfo> stationItem = rspEvt.getstationList();
							onCountListDialog2(stationItem);
						}
						
					}break;
				}
			}
		};
		
		UpdateDataHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.arg1){
				// arg1 100 means a ReadData has finished its list. The newest one's becomes list3,
				// and the adapter is rebuilt on it.
				case 100:
					// An older worker's message fails the identity check against read and is
					// dropped, so a slower earlier file cannot overwrite a newer list.
					if(local_edit != null && msg.obj == read)
					{
						list3 = read.list;
						LocalCityAdapter<LocalCityItem> adapter = new LocalCityAdapter<LocalCityItem>(ChooseLocalCityActivity.this,android.R.layout.simple_dropdown_item_1line,list3);
						local_edit.setAdapter(adapter);
						// Filtering again on the text already typed, with local_edit as the
						// listener, lets the dropdown show the new list without waiting for
						// another keystroke.
						adapter.getFilter().filter(local_edit.getText(), local_edit);
					}
					break;
				}
			}
			
		};
		cityType = getIntent().getIntExtra("citytype", 1);
		start2 = getIntent().getStringExtra("scity");
		des2 = getIntent().getStringExtra("dcity");
		startno2 = getIntent().getStringExtra("startno2");
		desno2 = getIntent().getStringExtra("desno2");
		
		title_back = (ImageView)findViewById(R.id.title_back);
		title_text = (TextView)findViewById(R.id.title_text);
		topsetting = (ImageView)findViewById(R.id.topsetting);
		
		local_start2 = (TextView)findViewById(R.id.local_start2);
		local_des2 = (TextView)findViewById(R.id.local_des2);
		
		local_edit = (AutoCompleteTextView)findViewById(R.id.local_edit);
		
		// A threshold of 1 makes suggestions appear after the single character that also triggers
		// the file load.
		local_edit.setThreshold(1);
		local_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(cityType == 1)
				{
					// position is checked against list3 because it is emptied while a new city
					// file loads.
					if(list3 != null && position < list3.size())
					{
						// The label takes the row's visible text, while the fields take the name
						// and number of the list3 item at that position.
						local_start2.setText(((TextView)view).getText().toString());
						start2 = list3.get(position).area_name;
						startno2 = list3.get(position).araeNo;
					}
				}
				else
				{
					if(list3 != null && position < list3.size())
					{
						local_des2.setText(((TextView)view).getText().toString());
						des2 = list3.get(position).area_name;
						desno2 = list3.get(position).araeNo;
					}
				}
				
				// The launching intent is reused as the result intent, so the caller's own extras
				// go back with it.
				Intent intent = getIntent();
				boolean isRet = intent.getBooleanExtra("isRet", false);
				// Without "isRet" a picked suggestion only fills the label, and the activity stays
				// open until the confirm button. With "isRet" the picked city is stored as a recent
				// entry, as the confirm button stores its pair, and only the two names are returned,
				// taken from the displayed text.
				if(isRet)
				{
					if(cityType == 1){
						DabaDbManager.getInstance(ChooseLocalCityActivity.this).insertItem(start2, startno2, DabaDbManager.SEARCHSTARTCITY);
						intent.putExtra("startcity", ((TextView)view).getText().toString());
						intent.putExtra("descity", local_des2.getText().toString());
					}
					else{
						DabaDbManager.getInstance(ChooseLocalCityActivity.this).insertItem(des2, desno2, DabaDbManager.SEARCHENDCITY);
						intent.putExtra("startcity", local_start2.getText().toString());
						intent.putExtra("descity", ((TextView)view).getText().toString());
					}
					ChooseLocalCityActivity.this.setResult(Activity.RESULT_OK,intent);
					ChooseLocalCityActivity.this.finish();
				}
				// The keyboard is hidden after every pick; any failure here is ignored.
				try {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(local_edit.getWindowToken(),0);
				}
				catch (Exception e) {
				}
			}
			
		});
		
		local_edit.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String value = String.valueOf(s);
				// A load starts only when the whole text is exactly one character. Longer input
				// filters the list already loaded.
				if(value != null && value.length() == 1)
				{
					// a single ASCII letter loads the city list for that initial
					byte[] bytes = value.getBytes();
					// A single ASCII character encodes to one byte. For example, typing "B"
					// lowercases to 'b' and loads "data/b.txt".
					if(bytes != null && bytes.length == 1)
					{
						char ch =  value.toLowerCase().charAt(0);
						// A single digit or other non-letter starts no load and leaves list3 as it
						// was.
						if(ch >= 'a' && ch <= 'z')
						{
							String path = "data/" + String.valueOf(ch) + ".txt";
							// list3 is emptied before the worker starts; the worker fills a list of
							// its own, which replaces list3 on the UI thread.
							list3 = new ArrayList<LocalCityItem>();
							read = new ReadData(path);
							read.start();
						}
					}
					else if(bytes != null && bytes.length > 1)
					{
						String fName = "";
						HashMap<String, String> hashmap = Global.getInstance().hashmap;
						if(hashmap != null)
							fName = hashmap.get(value);
						String path = "data/" + fName + ".xml";
						list3 = new ArrayList<LocalCityItem>();
						read = new ReadData(path);
						read.start();
					}	
				}
				// Each change also copies the typed text into this side's label, so the confirm
				// button returns typed text even when no suggestion was picked.
				if(cityType == 1){
					if(local_start2 != null){
						local_start2.setText(s);
					}
				}
				else{
					if(local_des2 != null){
						local_des2.setText(s);
					}
				}
			}
			
		});
		if(title_text != null)
		{
			if(cityType == 1)
				title_text.setText("请选择出发城市");
			else
				title_text.setText("请选择到达地点");
		}
		// Labels start from the caller's names when those were given.
		if(local_start2 != null && start2 != null)
		{
			local_start2.setText(start2);
		}
		if(local_des2 != null && des2 != null)
		{
			local_des2.setText(des2);
		}
		if(title_back != null)
		{
			title_back.setBackgroundResource(R.drawable.button_back);
			title_back.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					ChooseLocalCityActivity.this.finish();
				}
			});
		}
		
		if(topsetting != null)
		{
			topsetting.setBackgroundResource(R.drawable.button_ok);
			topsetting.setVisibility(View.VISIBLE);
			topsetting.setOnClickListener(new View.OnClickListener() {
				
				// The returned name is the label text, possibly typed by hand, and the number is
				// whatever the caller or the last pick set. That pair is stored as a recent entry
				// for this side before the result is returned.
				public void onClick(View v) {
					
					Intent intent = getIntent();
					if(cityType == 1){
						start2 = local_start2.getText().toString();
					
						DabaDbManager.getInstance(ChooseLocalCityActivity.this).insertItem(start2, startno2, DabaDbManager.SEARCHSTARTCITY);
					}
					else{
						des2 = local_des2.getText().toString();
						
						DabaDbManager.getInstance(ChooseLocalCityActivity.this).insertItem(des2, desno2, DabaDbManager.SEARCHENDCITY);
					}
					intent.putExtra("startcity", start2);
					intent.putExtra("descity", des2);
					intent.putExtra("startno2", startno2);
					intent.putExtra("desno2", desno2);
					ChooseLocalCityActivity.this.setResult(Activity.RESULT_OK,intent);
					ChooseLocalCityActivity.this.finish();
					
				}
			});
		}
	}
	
	/**
	 * Parses one city file off the main thread into its own list, then signals UpdateDataHandler
	 * with arg1 100 and itself as obj.
	 */
	private class ReadData extends Thread {
		
	    /**
	     * File path relative to the app's file source, such as "data/b.txt", built in
	     * onTextChanged.
	     */
	    private String path = "";
	    /**
	     * Filled only by this worker; UpdateDataHandler takes it over once the message arrives.
	     */
	    private ArrayList<LocalCityItem> list = new ArrayList<LocalCityItem>();
	    
	    public ReadData(String path_)
	    {
	    	path = path_;
	    }
	    
	    public void run() {
			long startTime = System.currentTimeMillis();
			
			// With no content the worker ends without sending a message, so list3 stays the empty
			// list set when the load began.
			String dataXml = Utils.getFileInputString(path, ChooseLocalCityActivity.this);
            if (dataXml == null || dataXml.length() == 0) {
                return;
            }
            
            XmlNode xml = new XmlNode();
            // Drops anything before the XML declaration, or prepends one when the text has none,
            // so loadXml always sees a declaration first.
            int startIndex = dataXml.indexOf("<?xml");
            if(startIndex >= 0)
                dataXml = dataXml.substring(startIndex);
            else{
                StringBuffer headxml = new StringBuffer();
                headxml.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n"); 
                dataXml = headxml.toString() + dataXml;
            }
            
            if (xml.loadXml(dataXml)) {
                XmlNode tempXmlNode = new XmlNode();
                NodeList nodes = xml.getChildNodeList();

                int nodesLength = 0;
                if (nodes != null) {
                    nodesLength = nodes.getLength();
                }

                // Whitespace-only text nodes are skipped. Every other element or text node becomes
                // one LocalCityItem with its attributes.
                for (int i = 0; i < nodesLength; i++) {
                    Node ctrlNode = nodes.item(i);
                    if (ctrlNode.getNodeType() == Node.ELEMENT_NODE
                            || ctrlNode.getNodeType() == Node.TEXT_NODE) {
                        if (ctrlNode.getNodeType() == Node.TEXT_NODE
                                && ctrlNode.getNodeValue().trim().length() == 0) {
                            continue;
                        }
                        String area_name = tempXmlNode.getAttribute(ctrlNode, "area_name");//站名
                        String area_no = tempXmlNode.getAttribute(ctrlNode, "area_no");
                        String area_quanpin = tempXmlNode.getAttribute(ctrlNode, "area_quanpin");
                        String area_suoxie = tempXmlNode.getAttribute(ctrlNode, "area_suoxie");
                        LocalCityItem city = new LocalCityItem();
                        city.araeNo = area_no;
                        city.area_name = area_name;
                        city.area_quanpin = area_quanpin;
                        city.area_suoxie = area_suoxie;
                        list.add(city);
                    }
                }
                
                long endTime = System.currentTimeMillis();
                Log.e("time","_________________" + (endTime - startTime) + "ms");
                
                // The message is sent only after a successful parse; a parse failure leaves list3
                // empty.
                Message msg = new Message();
                msg.arg1 = 100;
                // Passing the thread itself lets UpdateDataHandler check it against read and fetch
                // its list.
                msg.obj = this;
                UpdateDataHandler.sendMessage(msg);
                }
            
		}
	}
	
	/**
	 * Reads and parses a city file the same way as ReadData.run, but on the calling thread and
	 * without sending a message.
	 */
	public void readDataLetters(String path){
		String dataXml = Utils.getFileInputString(path, this);
        if (dataXml == null || dataXml.length() == 0) {
            return;
        }
        
        XmlNode xml = new XmlNode();
        int startIndex = dataXml.indexOf("<?xml");
        if(startIndex >= 0)
            dataXml = dataXml.substring(startIndex);
        else{
            StringBuffer headxml = new StringBuffer();
            headxml.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n"); 
            dataXml = headxml.toString() + dataXml;
        }
        
        if (xml.loadXml(dataXml)) {
            XmlNode tempXmlNode = new XmlNode();
            NodeList nodes = xml.getChildNodeList();

            int nodesLength = 0;
            if (nodes != null) {
                nodesLength = nodes.getLength();
            }

            for (int i = 0; i < nodesLength; i++) {
                Node ctrlNode = nodes.item(i);
                if (ctrlNode.getNodeType() == Node.ELEMENT_NODE
                        || ctrlNode.getNodeType() == Node.TEXT_NODE) {
                    if (ctrlNode.getNodeType() == Node.TEXT_NODE
                            && ctrlNode.getNodeValue().trim().length() == 0) {
                        continue;
                    }
                    String area_name = tempXmlNode.getAttribute(ctrlNode, "area_name");//站名
                    String area_no = tempXmlNode.getAttribute(ctrlNode, "area_no");
                }
            }
        }
	}
	private void onCountListDialog2(final ArrayList<RspGetDestStationEvt.StationInfo> stationItem){

    	// A null list shows no dialog.
    	if(stationItem == null)
    		return;
    	
    	final CustomDialog dialog = new CustomDialog(ChooseLocalCityActivity.this, CustomDialog.AlertType.DIALOG_COUNTLIST);
    	dialog.setMessage("请选择到达地点");
    	
    	// One unselected entry per station name, in the same order as stationItem, so a dialog
    	// position maps straight to a station.
    	final ArrayList<TimerItem> timeritem = new ArrayList<TimerItem>(0);
    	for(int i = 0;i < stationItem.size();i++){
    		String stationName = stationItem.get(i).stationName;
    		TimerItem item = new TimerItem(stationName,false);
    		timeritem.add(item);
    	}
    	dialog.setCountList(timeritem);
    	
    	dialog.setNegativeListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    	
    	dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					dialog.setCountItem(position);
					// The chosen item's timer value becomes des2 and the arrival label; desno2
					// keeps its earlier value.
					String timer = timeritem.get(position).timer;
					des2 = timer;
					
					if(local_des2 != null)
					{
						local_des2.setText(des2);
					}
					dialog.dismiss();
				}
				catch (Exception e) {
				}
			}
		});
    	// The dialog cannot be cancelled, so it closes only through the negative button or a pick.
    	dialog.setCancelable(false);
	    dialog.show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only DIALOG_ID gets the spinner dialog; any other id is passed to the platform default.
		if(DIALOG_ID == id){
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在获取车票信息....");
		}
		else{
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
