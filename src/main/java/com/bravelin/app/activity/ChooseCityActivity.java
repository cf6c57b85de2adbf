/*
 * Lets the user pick a departure city (citytype 1) or a destination station (any other citytype)
 * from a list grouped by the first letter of each name's pinyin, and hands the choice back to the
 * caller through setResult. Lists come from XML cached under ./data, or from the web service when
 * the cache is missing or unreadable. Replies arrive on mHandler, which closes the progress dialog
 * and fills the list. Every source appends rows to the shared items list and letters counters,
 * then sortItem orders the rows and inserts letter headers before the adapter is set on the list
 * view. Choosing a departure city whose station files are not cached downloads them first and
 * closes the screen only when they are in.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bravelin.app.R;
import com.bravelin.app.db.DabaDbManager;
import com.bravelin.app.http.HttpThread;
import com.bravelin.app.http.HttpUtil;
import com.bravelin.app.http.WebserviceFacade;
import com.bravelin.app.modal.ReqGetSartCityEvt;
import com.bravelin.app.modal.RspGetDestStationEvt;
import com.bravelin.app.modal.RspGetDestStationWithKeyEvt;
import com.bravelin.app.modal.RspGetStartCityEvt;
import com.bravelin.app.modal.WsEvent;
import com.bravelin.app.utils.Utils;
import com.bravelin.app.view.CityListAdapter;
import com.bravelin.app.view.CityListManager;
import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChooseCityActivity extends Activity{
	private CityListManager cityList=null;
	private CityListAdapter cityadapter=null;
	private Handler UpdateDataHandler=null;
	private ListView listItem=null;
	/**
	 * Per-letter row counters: slot 0 counts names whose pinyin starts with A, slot 25 those with
	 * Z. Each new row takes the incremented count as its id2, so rows within a letter group are
	 * numbered from 1.
	 */
	private int[] letters=new int[26];
	/**
	 * All rows in display order once sortItem has run. Positions here are the positions
	 * onItemClick and getListItemByLetter work with.
	 */
	ArrayList<CityItem> items=new ArrayList<CityItem>();
	/**
	 * Raw stations parsed by getStaeList. The keyword search filters this list, so a search only
	 * finds something after the station file has been read.
	 */
	ArrayList<RspGetDestStationEvt.StationInfo> stationList=new ArrayList<RspGetDestStationEvt.StationInfo>();
	private ImageView title_back=null,topsetting=null;
	private TextView title_text=null;
	/**
	 * 1 for the departure screen; any other value is treated as the destination screen. It is read
	 * from the intent in init and never changed afterwards.
	 */
	private int cityType=1;
	/**
	 * The departure text, destination text, area number and station number passed back in the
	 * result intent. init fills them from the incoming extras, and the list, search and OK
	 * handlers overwrite them.
	 */
	private String start2="",des2="",areaNo2="",stationNo2="";
	ScrollView choose_scroll=null;
	Handler mHandler=null;
    /**
     * The only dialog id this activity creates, a spinner shown while data is fetched.
     */
    private final int DIALOG_ID=1;
    LinearLayout choose_image=null;
	AutoCompleteTextView searchTextView=null;
	Button searchBtn=null;
	/**
	 * Suffix in every cached station file name, so a different stored value makes the code look
	 * for and write new files.
	 */
	String update_amend="";
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// update_amend must be read before any cache file name is built, that is before setRequest
		// or checkStation run.
		SharedPreferences sp = this.getSharedPreferences("VERSION", MODE_PRIVATE);
		update_amend=sp.getString("update_amend","");
		
		// The layout depends on citytype. Only the destination layout has the search box and
		// search button, so those fields stay null on the departure screen.
		int cType = getIntent().getIntExtra("citytype", 1);
		
		if(cType==1){
			this.setContentView(R.layout.choosecity_layout);
		}else{
			this.setContentView(R.layout.choosecity2_layout);
			searchTextView=(AutoCompleteTextView)findViewById(R.id.searchTextView);
			// Pressing the editor action in the search box goes to onKey, which returns the typed
			// text as the destination.
			searchTextView.setOnEditorActionListener(onKey);
			searchBtn=(Button)findViewById(R.id.searchBtn);
			if(searchBtn!=null){
				searchBtn.setOnClickListener(new OnClickListener(){

					public void onClick(View v) {
						
						// Hides the soft keyboard before the result shows. Any failure is ignored,
						// since hiding the keyboard is optional.
						try{
							if(searchTextView!=null){
								InputMethodManager imm =(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
							}
						}catch(Exception e){}
						
						String key="";
						if(searchTextView!=null){
							key=searchTextView.getText().toString();
						}
						
						if(key==null||key.length()==0){
		            		Utils.showAlert(ChooseCityActivity.this, getString(R.string.title_msg), "您未输入关键字!");
		            		return;
		            	}
						
						// Matching stations from stationList are rebuilt into rows the same way
						// getStaeList builds them.
						ArrayList<RspGetDestStationEvt.StationInfo> stationItem=Utils.staeListWithKey(stationList,key);
						
						if(stationItem!=null){
							cityadapter.mListManager.clear();
		        		for(int i=0;i<stationItem.size();i++){
		        			RspGetDestStationEvt.StationInfo info=stationItem.get(i);
		        				String area_name=info.stationName;
		        				String area_quanpin=info.stationNamePy.toUpperCase();
		        				Log.e("area_name","area_name="+area_name);
		        				Log.e("area_quanpin","area_quanpin="+area_quanpin);
		        				
		        				if(area_quanpin!=null&&area_quanpin.length()>0){
		        					String s=area_quanpin.substring(0, 1);
		        					// Names whose pinyin starts with a digit or '(' get no row.
		        					// Otherwise c-65 maps 'A' to 0, so the row's id is index+2 (A
		        					// gives 2, B gives 3) and id2 is the running count for that
		        					// letter. For example, the second name starting with B gets id
		        					// 3 and id2 2.
		        					if(!s.equals("0")&&!s.equals("1")&&!s.equals("2")&&!s.equals("3")&&!s.equals("4")&&!s.equals("5")&&!s.equals("6")&&!s.equals("7")&&!s.equals("8")&&!s.equals("9")&&!s.equals("(")){
		        						 char  c= area_quanpin.charAt(0);
		        						 int index=c-65;
		        						 letters[index%26]+=1;
		        						 CityItem item= new CityItem(index+2,letters[index],area_name);
		        						 items.add(item);
		        					}
		        				}
		        		}
		        		// sortItem must run before the rows reach the adapter, because it orders
		        		// them by id and inserts the letter header rows.
		        		sortItem();
		        		cityadapter.mListManager.addAllItem(items);
		        		if(listItem!=null)
		        			listItem.setAdapter(cityadapter);
		        		if(choose_scroll!=null)
							choose_scroll.setVisibility(View.VISIBLE);
						}
					}
					
				});
			}
		}
		
		// Order matters. init finds the views and creates the adapter and fixed rows, and
		// setupViews creates mHandler. Both must exist before setRequest, which fills the adapter
		// and may start a download that replies to mHandler.
		init();
		
		setupViews();
		
		setRequest();
		
	}
	
	/**
	 * Departure screens load the city list. Destination screens load the stations reachable from
	 * the area number passed in the intent.
	 */
	void setRequest(){
		if(cityType==1)
		getCityList();
		else getStaeList(areaNo2);
	}
	
	private void getStaeList(String areano) {
		// The cache name combines the area number with update_amend, and matches what getStation
		// writes and checkStation looks for.
		String fileName="./data/"+areano+"_stae_"+update_amend+".xml";
		ArrayList<RspGetDestStationEvt.StationInfo> cityItem=new ArrayList<RspGetDestStationEvt.StationInfo>();
		String str=Utils.readFile(fileName,this);
	       
        
        XmlNode xmlnode=new XmlNode();
        
       
	        // A missing or unreadable cache file leads to a fresh download through getStation,
	        // which comes back here once the files are in.
	        if(!xmlnode.loadXml(str)){
	        	getStation(areano);
	        	return;
	        }
			try {
				
				//<Table>
		        //<Sta_No>HFD</Sta_No>
		        //<Stae_Name>合肥东</Stae_Name>
		        //<Stae_Name_PY>HEFEIDONG                   </Stae_Name_PY>
		        //<PY_First>HFD</PY_First>
		        //</Table>
				
				stationList.clear();
				
	        	// The reply is a NewDataSet whose Table1 holds errcode and errmessage. Any code
	        	// other than "0" shows the server's message and builds no list.
	        	XmlNode resultNode = xmlnode.selectSingleNode("NewDataSet");
	        	XmlNode table1 = resultNode.selectSingleNode("Table1");
	        	String errorCode = table1.selectSingleNodeText("errcode");
	        	String errorMessage = table1.selectSingleNodeText("errmessage");
	        	if(!"0".equalsIgnoreCase(errorCode)){
	        		Utils.showAlert(this, getString(R.string.title_msg), errorMessage);
	        		return;
	        	}
	        	XmlNodeList tables = resultNode.selectChildNodes("Table");
	        	
	        	for(int i = 0; i < tables.count(); i ++){
	        		RspGetDestStationEvt.StationInfo ci=new RspGetDestStationEvt.StationInfo();
	        		XmlNode node = tables.get(i);
	        		ci.stationNo=node.selectSingleNodeText("Sta_No");
	        		ci.stationName=node.selectSingleNodeText("Stae_Name");
	        		ci.stationNamePy=node.selectSingleNodeText("Stae_Name_PY");
	        		ci.pyFirst=node.selectSingleNodeText("PY_First");
	        		stationList.add(ci);
	        		String area_name=ci.stationName;
	        		String area_quanpin=ci.stationNamePy.toUpperCase();
	        		
	        		// Same row rule as the search handler: digits and '(' are skipped, and every
	        		// other first letter picks group id index+2 and the next id2 for that letter.
	        		if(area_quanpin!=null&&area_quanpin.length()>0){
    					String s=area_quanpin.substring(0, 1);
    					System.out.println("s="+s);
    					if(!s.equals("0")&&!s.equals("1")&&!s.equals("2")&&!s.equals("3")&&!s.equals("4")&&!s.equals("5")&&!s.equals("6")&&!s.equals("7")&&!s.equals("8")&&!s.equals("9")&&!s.equals("(")){
    						 char  c= area_quanpin.charAt(0);
    						 int index=c-65;
    						 System.out.println("index="+index);
    						 letters[index%26]+=1;
    						 CityItem item= new CityItem(index+2,letters[index],area_name);
    						 items.add(item);
    						 cityadapter.mListManager.add(item);
    					}
    				}
	        		
	        	}
	        	
	        	sortItem();	
    			
				cityadapter.mListManager.addAllItem(items);
				
				if(listItem!=null){
					listItem.setAdapter(cityadapter);
				}
				
				if(choose_scroll!=null)
					choose_scroll.setVisibility(View.VISIBLE);
	        	
			} catch (Exception e) {
				e.printStackTrace();
				// A file that loads as XML but lacks the expected nodes falls through to a fresh
				// download. That download comes back to this method through what 4.
				getStation(areano);
			}
	        	
		
	}
	

	private void getCityList() {
		// Departure cities come from one cache file that does not depend on update_amend.
		String fileName="./data/startCity.xml";
		ArrayList<RspGetStartCityEvt.CityInfo> cityItem=new ArrayList<RspGetStartCityEvt.CityInfo>();
		String str=Utils.readFile(fileName,this);
	       
        
        XmlNode xmlnode=new XmlNode();
        
        
	        // With no readable cached file the list comes from the server. The progress dialog
	        // stays up until mHandler gets the reply with what WS_GET_START_CITY.
	        if(!xmlnode.loadXml(str)){
	        	showDialog(DIALOG_ID);
	        	ReqGetSartCityEvt getstartcity =new ReqGetSartCityEvt();
				new HttpThread(mHandler,getstartcity).start();
	        	return;
	        }
			try {
				
				//<Table>
		        //<Area_No>1</Area_No>
		        //<Area_Name>北京市</Area_Name>
		        //<Area_PY>BEIJING</Area_PY>
		        //<Province_Name>北京</Province_Name>
		        //<Province_No>2</Province_No>
		        //<Province_Py>BEIJING</Province_Py>
		        //</Table>
				
	        	XmlNode resultNode = xmlnode.selectSingleNode("NewDataSet");
	        	XmlNode table1 = resultNode.selectSingleNode("Table1");
	        	String errorCode = table1.selectSingleNodeText("errcode");
	        	String errorMessage = table1.selectSingleNodeText("errmessage");
	        	if(!"0".equalsIgnoreCase(errorCode)){
	        		Utils.showAlert(this, getString(R.string.title_msg), errorMessage);
	        		return;
	        	}
	        	// Each Table element becomes one CityInfo. These are turned into rows only after
	        	// the recent selections are added.
	        	XmlNodeList tables = resultNode.selectChildNodes("Table");
	        	
	        	for(int i = 0; i < tables.count(); i ++){
	        		RspGetStartCityEvt.CityInfo ci=new RspGetStartCityEvt.CityInfo();
	        		XmlNode node = tables.get(i);
	        		ci.araeNo=node.selectSingleNodeText("Area_No");
	        		ci.araeName=node.selectSingleNodeText("Area_Name");
	        		ci.araePy=node.selectSingleNodeText("Area_PY");
	        		ci.provinceName=node.selectSingleNodeText("Province_Name");
	        		ci.provinceNo=node.selectSingleNodeText("Province_No");
	        		ci.provincePy=node.selectSingleNodeText("Province_Py");
	        		cityItem.add(ci);
	        	}
	        	
			} catch (Exception e) {
				// After a parse failure the download starts, and the method still goes on below
				// with whatever was parsed before the failure.
				showDialog(DIALOG_ID);
				ReqGetSartCityEvt getstartcity =new ReqGetSartCityEvt();
				new HttpThread(mHandler,getstartcity).start();
			}
			
			
			//////////////////add recent city
        	DabaDbManager dbmanager=DabaDbManager.getInstance(this);
    		
    		// Recent departure choices are stored in the database and shown as group id 1, which
    		// sorts after the three fixed rows and before the letter groups.
    		ArrayList<String> queryitem=null;
    		
    		if(dbmanager!=null){
    			queryitem=dbmanager.queryItem(DabaDbManager.FARESTARTCITY);
    		}

    		// The "最近选择" row has id 1 and id2 0, so it acts as the header of the recent group and
    		// getListItemByLetter(1) finds it.
    		if(queryitem!=null){
        		if(queryitem.size()>0)
        		{
        			CityItem item0= new CityItem(1,0,"最近选择");
	    			items.add(item0);
        		}
        		int count=0;
        		// queryItem's result is read as flat triples: name at i, area number at i+1 and
        		// type at i+2. Only entries whose type equals FARESTARTCITY become rows, numbered
        		// 1, 2, ... by count.
        		for(int i=0;i<queryitem.size();i+=3)
    			{
        			String type=queryitem.get(i+2);
        			if(type!=null&&type.equalsIgnoreCase(DabaDbManager.FARESTARTCITY)){
        				count++;
        				CityItem item0= new CityItem(1,count,queryitem.get(i));
    	    			item0.araeNo=queryitem.get(i+1);
    	    			items.add(item0);
        			}
    			}
        	}
			// Start cities keep their area number and province on the row, so a later tap can
			// build "name(province)" and return the area number.
			if(cityItem!=null)
        	for(int i=0;i<cityItem.size();i++){
        		RspGetStartCityEvt.CityInfo info=cityItem.get(i);
	        		String area_name=info.araeName;
	        		String area_quanpin=info.araePy.toUpperCase();
	        		if(area_quanpin!=null&&area_quanpin.length()>0){
    					String s=area_quanpin.substring(0, 1);
    					if(!s.equals("0")&&!s.equals("1")&&!s.equals("2")&&!s.equals("3")&&!s.equals("4")&&!s.equals("5")&&!s.equals("6")&&!s.equals("7")&&!s.equals("8")&&!s.equals("9")&&!s.equals("(")){
    						 char  c= area_quanpin.charAt(0);
    						 int index=c-65;
    						 letters[index%26]+=1;
    						 CityItem item= new CityItem(index+2,letters[index],area_name);
    						 item.araeNo=info.araeNo;
    						 item.provinceName=info.provinceName;
    						 items.add(item);
    						 cityadapter.mListManager.add(item);
    					}
    				}
        	}
			
			// Rows added one by one above and the whole items list are both handed to the list
			// manager after sorting.
			sortItem();
			
			cityadapter.mListManager.addAllItem(items);
			
			if(listItem!=null){
				listItem.setAdapter(cityadapter);
			}
			
			if(choose_scroll!=null)
				choose_scroll.setVisibility(View.VISIBLE);
		
	}
	
	void setupViews(){
		// Handles both the what 4 message from getStation and the web service replies, whose obj
		// is the parsed response event.
		mHandler=new Handler(){

			@Override
			public void handleMessage(android.os.Message msg) {
				
				// The progress dialog is dismissed for every message, before the branch is chosen.
				dismissDialog(DIALOG_ID);
				
				switch(msg.what){
				// what 4 ends getStation: the departure screen closes, the destination screen
				// lists the downloaded stations. A null obj means a download failed.
				case 4:
					// For a departure city, onItemClick has already called setResult before
					// checkStation started the download, so finishing here returns that choice.
					if(msg.obj==null)
						Utils.showAlert(ChooseCityActivity.this, getString(R.string.login_failed), getString(R.string.login_network_error));
					else if(cityType==1)
						finish();
					else getStaeList((String)msg.obj);
					break;
				// WS_GET_START_CITY carries an RspGetStartCityEvt, WS_GET_DESTINATION_STAE_LIST an
				// RspGetDestStationEvt and WS_GET_DESTINATION_STAE_LIST_WithKey an
				// RspGetDestStationWithKeyEvt. A null obj only shows the tip message.
				case WsEvent.WS_GET_START_CITY:
		            	
		            	if(msg.obj!=null)
		            	{
			            	//////////////////add recent city
			            	DabaDbManager dbmanager=DabaDbManager.getInstance(ChooseCityActivity.this);
			        		
			        		ArrayList<String> queryitem=null;
			        		
			        		if(dbmanager!=null){
			        			queryitem=dbmanager.queryItem(DabaDbManager.FARESTARTCITY);
			        		}
			
			        		// The same recent-city rows as in getCityList, rebuilt here because
			        		// this reply replaces the cached file path.
			        		if(queryitem!=null){
				        		if(queryitem.size()>0)
				        		{
				        			CityItem item0= new CityItem(1,0,"最近选择");
					    			items.add(item0);
				        		}
				        		int count=0;
				        		for(int i=0;i<queryitem.size();i+=3)
				    			{
				        			String type=queryitem.get(i+2);
				        			if(type!=null&&type.equalsIgnoreCase(DabaDbManager.FARESTARTCITY)){
				        				count++;
				        				CityItem item0= new CityItem(1,count,queryitem.get(i));
				    	    			item0.araeNo=queryitem.get(i+1);
				    	    			items.add(item0);
				        			}
				    			}
				        	}
							
			            	// The reply's cities go through the same first-letter rule as the
			            	// cached file, keeping the area number and province.
			            	RspGetStartCityEvt rspCity=(RspGetStartCityEvt) msg.obj;
		                	ArrayList<RspGetStartCityEvt.CityInfo> cityItem=rspCity.getcityList();
		                	if(cityItem!=null){
		                	for(int i=0;i<cityItem.size();i++){
		                		RspGetStartCityEvt.CityInfo info=cityItem.get(i);
			                		String area_name=info.araeName;
			                		String area_quanpin=info.araePy.toUpperCase();
			                		if(area_quanpin!=null&&area_quanpin.length()>0){
			        					String s=area_quanpin.substring(0, 1);
			        					if(!s.equals("0")&&!s.equals("1")&&!s.equals("2")&&!s.equals("3")&&!s.equals("4")&&!s.equals("5")&&!s.equals("6")&&!s.equals("7")&&!s.equals("8")&&!s.equals("9")&&!s.equals("(")){
			        						 char  c= area_quanpin.charAt(0);
			        						 int index=c-65;
			        						 letters[index%26]+=1;
			        						 CityItem item= new CityItem(index+2,letters[index],area_name);
			        						 item.araeNo=info.araeNo;
			        						 item.provinceName=info.provinceName;
			        						 items.add(item);
			        						 cityadapter.mListManager.add(item);
			        					}
			        				}
		                	}
		                	
		                	sortItem();
		                	
		        			cityadapter.mListManager.addAllItem(items);
		        			
		        			if(listItem!=null){
		        				listItem.setAdapter(cityadapter);
		        			}
		        			
		        			if(choose_scroll!=null)
		        				choose_scroll.setVisibility(View.VISIBLE);
		                	}
		        		}
		            	else{
		            		Utils.showAlert(ChooseCityActivity.this, getString(R.string.title_msg), getString(R.string.tip_msg));
		            	}
		            	break;
				case WsEvent.WS_GET_DESTINATION_STAE_LIST:
		            	
		            	if(msg.obj!=null)
		            	{
			            	RspGetDestStationEvt rspStation=(RspGetDestStationEvt) msg.obj;
		                	ArrayList<RspGetDestStationEvt.StationInfo> stationItem=rspStation.getstationList();
		                	if(stationItem!=null){
		                	for(int i=0;i<stationItem.size();i++){
		                		RspGetDestStationEvt.StationInfo info=stationItem.get(i);
			                		String area_name=info.stationName;
			                		String area_quanpin=info.stationNamePy.toUpperCase();
			                		Log.e("area_name","area_name="+area_name);
			                		Log.e("area_quanpin","area_quanpin="+area_quanpin);
			                		// In this branch every non-empty pinyin becomes a row, without
			                		// the digit and '(' check used elsewhere.
			                		if(area_quanpin!=null&&area_quanpin.length()>0){
			        					 char  c= area_quanpin.charAt(0);
			        					 int index=c-65;
			        					 letters[index%26]+=1;
			        					 CityItem item= new CityItem(index+2,letters[index],area_name);
			        					 items.add(item);
			        					 cityadapter.mListManager.add(item);
			        				}
		                	}
		                	
		                	sortItem();
		                	
		        			cityadapter.mListManager.addAllItem(items);
		        			
		        			if(listItem!=null){
		        				listItem.setAdapter(cityadapter);
		        			}
		        			
		        			if(choose_scroll!=null)
		        				choose_scroll.setVisibility(View.VISIBLE);
		                	}
		        		}
		            	else{
		            		Utils.showAlert(ChooseCityActivity.this, getString(R.string.title_msg), getString(R.string.tip_msg));
		            	}
		            	break;
				case WsEvent.WS_GET_DESTINATION_STAE_LIST_WithKey:
		            	
		            	if(msg.obj!=null)
		            	{
			            	// A keyword station reply carries the same StationInfo fields, and its
			            	// rows are built with the digit and '(' check.
			            	RspGetDestStationWithKeyEvt rspStationWithKey=(RspGetDestStationWithKeyEvt) msg.obj;
		                	ArrayList<RspGetDestStationEvt.StationInfo> stationItem=rspStationWithKey.getstationList();
		                	if(stationItem!=null){
		                	for(int i=0;i<stationItem.size();i++){
		                		RspGetDestStationEvt.StationInfo info=stationItem.get(i);
			                		String area_name=info.stationName;
			                		String area_quanpin=info.stationNamePy.toUpperCase();
			                		Log.e("area_name","area_name="+area_name);
			                		Log.e("area_quanpin","area_quanpin="+area_quanpin);
			                		
			                		if(area_quanpin!=null&&area_quanpin.length()>0){
			        					String s=area_quanpin.substring(0, 1);
			        					if(!s.equals("0")&&!s.equals("1")&&!s.equals("2")&&!s.equals("3")&&!s.equals("4")&&!s.equals("5")&&!s.equals("6")&&!s.equals("7")&&!s.equals("8")&&!s.equals("9")&&!s.equals("(")){
			        						 char  c= area_quanpin.charAt(0);
			        						 int index=c-65;
			        						 letters[index%26]+=1;
			        						 CityItem item= new CityItem(index+2,letters[index],area_name);
			        						 items.add(item);
			        						 cityadapter.mListManager.add(item);
			        					}
			        				}
		                	}
		                	
		                	sortItem();
		                	
		        			cityadapter.mListManager.addAllItem(items);
		        			
		        			if(listItem!=null){
		        				listItem.setAdapter(cityadapter);
		        			}
		        			
		        			if(choose_scroll!=null)
		        				choose_scroll.setVisibility(View.VISIBLE);
		                	}
		        		}
		            	else{
		            		Utils.showAlert(ChooseCityActivity.this, getString(R.string.title_msg), getString(R.string.tip_msg));
		            	}
		            	break;
				default:
					break;
				}
			}
		};
	}
	
	private void init(){
		// Receives the list built by ReadData. Rows are already sorted there, so only the view
		// needs updating.
		UpdateDataHandler=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {

				// arg1 100 is the ready signal posted by ReadData. The adapter is set here because
				// views may only be changed on the UI thread.
				if (msg.arg1 == 100) {
					if(listItem!=null){
        				listItem.setAdapter(cityadapter);
        			}
        			
        			if(choose_scroll!=null)
        				choose_scroll.setVisibility(View.VISIBLE);
				}
			}
		};
		
		choose_scroll=(ScrollView)findViewById(R.id.choose_scroll);
		
		choose_image=(LinearLayout)findViewById(R.id.choose_image);
		if(choose_image!=null){
			// The letter bar's children are expected to be TextViews. Child 0 is the
			// recent-selection entry and child i shows the letter with code i+64, so child 1 shows
			// "A" and child 26 shows "Z".
			int count=choose_image.getChildCount();
			for(int i=0;i<count;i++){
				final int ID=i;
				TextView letters=(TextView)choose_image.getChildAt(i);
				if(letters!=null){
					letters.setGravity(Gravity.CENTER_HORIZONTAL);
					if(i==0){
						letters.setText("最近\n选择");
					}else{
						char c = (char) (i+65-1);     
						String s = String.valueOf(c);
						letters.setText(s);
					}
					
					letters.setTextColor(Color.BLACK);
					letters.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							
							// Child i jumps to the header with id i+1. Child 0 asks for id 1, the
							// "最近选择" header, and child 1 asks for id 2, the "A" header. No header
							// means no scrolling.
							int index=getListItemByLetter(ID+1);
							Log.e("DAba", "ID="+ID);
							Log.e("DAba", "index="+index);
							if(index!=-1&&listItem!=null)
								listItem.setSelection(index);
							
						}

					});
				}
				
			}
		}
		
		title_back=(ImageView)findViewById(R.id.title_back);
		title_text=(TextView)findViewById(R.id.title_text);
		
		topsetting=(ImageView)findViewById(R.id.topsetting);
		
		// cityType is read from the intent again here, separately from cType in onCreate, and both
		// default to 1.
		cityType=getIntent().getIntExtra("citytype", 1);
		
		// Extras missing from the intent leave these fields null, and null is what the back button
		// then passes on.
		start2 = getIntent().getStringExtra("scity");
		Log.e("Daba", "start2_______"+start2);
		des2 = getIntent().getStringExtra("dcity");
		areaNo2 = getIntent().getStringExtra("areano");
		stationNo2 = getIntent().getStringExtra("stationno");
		
		
		if(title_text!=null){
			if(cityType==1)
				title_text.setText("请选择出发地点");
			else
				title_text.setText("请选择到达地点");
		}
		
		if(title_back!=null){
			title_back.setBackgroundResource(R.drawable.button_back);
			// Back returns RESULT_OK with the values the screen received, or with those a tap
			// already replaced, rather than cancelling.
			title_back.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					Intent intent=getIntent();
					intent.putExtra("scity", start2);
					intent.putExtra("dcity", des2);
					intent.putExtra("areano", areaNo2);
					intent.putExtra("stationno", stationNo2);
					intent.putExtra("citytype", cityType);
					setResult(RESULT_OK, intent);  
					// Close the activity  
					finish(); 
				}

			});
		}
		
		// On the destination screen the OK button returns whatever is typed in the search box as
		// the destination, without picking a list row.
		if(cityType==2&&topsetting!=null){
			topsetting.setBackgroundResource(R.drawable.button_ok);
			topsetting.setVisibility(View.VISIBLE);
			topsetting.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					try{
						if(searchTextView!=null){
							InputMethodManager imm =(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
						}
					}catch(Exception e){}
					
					String key="";
					if(searchTextView!=null){
						key=searchTextView.getText().toString();
					}
					
					if(key==null||key.length()==0){
	            		Utils.showAlert(ChooseCityActivity.this, getString(R.string.title_msg), "您未输入关键字!");
	            		return;
	            	}
					
					// Only the destination text changes. The area and station numbers go back as
					// they came in.
					des2=key;
					
    				Intent intent=getIntent();
    				intent.putExtra("scity", start2);
    				intent.putExtra("dcity", des2);
    				intent.putExtra("areano", areaNo2);
    				intent.putExtra("stationno", stationNo2);
    				intent.putExtra("citytype", cityType);
    				setResult(RESULT_OK, intent);  
    				// Close the activity  
    				finish(); 
					
				}
				
			});
		}else if(topsetting!=null){
			topsetting.setBackgroundResource(R.drawable.button_ok);
		}
		
		// listItem is used without a null check, so every layout must contain city_list.
		listItem=(ListView)findViewById(R.id.city_list);
		listItem.setOnItemClickListener(new OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Positions are looked up in items, which matches the list only while the adapter
				// shows rows in the same order as items.
				if(items!=null&&position<items.size()){
					int id=items.get(position).id;
					int id2=items.get(position).id2;
					// Rows with id2 0 are headers and rows with id 0 are the fixed top rows, so
					// only real city or station rows react to a tap.
					if(id2!=0&&id!=0){
						String area=items.get(position).area_name;
						// Index 1 holds the second fixed row from init, with id 0 and id2 1.
						// sortItem never moves the three id-0 rows from the front, so the chosen
						// name always lands in that row.
						items.get(1).area_name=area;
						cityadapter.mListManager.mItemss.get(1).area_name=area;
						String province=items.get(position).provinceName;
						cityadapter.mListManager.notifyObservers();
						
						// Departure text becomes "name(province)" when a province is known, for
						// example "X(Y)", otherwise just the name. Only departure taps update the
						// returned area number.
						if(cityType==1){
							if(province!=null&&province.length()>0)
								start2=area+"("+province+")";
							else start2=area;
							areaNo2=items.get(position).araeNo;
							cityadapter.scity=area;
						}else {
							if(province!=null&&province.length()>0)
								des2=area+"("+province+")";
							else des2=area;
							cityadapter.dcity=area;
						}
		                Intent intent=getIntent();
		                intent.putExtra("scity", start2);
		                intent.putExtra("dcity", des2);
		                intent.putExtra("areano", areaNo2);
		                intent.putExtra("stationno", stationNo2);
		                intent.putExtra("citytype", cityType);
		                setResult(RESULT_OK, intent);  
		                // For a departure city, the station files for the chosen area are fetched
		                // before the screen closes if they are missing: mHandler closes it then.
		                if(cityType==1){
		                	//check start city station
		                	if(checkStation(areaNo2))
		                		return;
		                }
		                // Close the activity  
		                finish();  
					}
				
				}
				
			}
			
		});
		
		// Three fixed rows with id 0 head the list: id2 0, 1 and 2, in this order.
		cityList=new CityListManager();
		
		CityItem item0= new CityItem(0,0,"已选");
		items.add(item0);
		CityItem item01= new CityItem(0,1,"出发城市");
		items.add(item01);
		CityItem item02= new CityItem(0,2,"到达地点");
		items.add(item02);
		
		// The adapter takes the incoming departure and destination texts. Taps later update them
		// through scity and dcity.
		cityadapter=new CityListAdapter(this,cityList);
		cityadapter.scity=start2;
		cityadapter.dcity=des2;
	}
	
	/** Returns true when the area's station files are being downloaded. */
	private boolean checkStation(String areano2) {
		try{
			
			// Both the station file and the stae file for the area must be cached and non-empty.
			// If either is missing, the download starts and true tells the caller not to finish
			// yet.
			String stae_str=Utils.readFile("./data/"+areano2+"_stae_"+update_amend+".xml", this);
			
			String station_str=Utils.readFile("./data/"+areano2+"_station_"+update_amend+".xml", this);
			
			if(stae_str==null||stae_str.length()==0
			||station_str==null||station_str.length()==0){
					getStation(areano2);
					return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Downloads the area's station files off the UI thread. mHandler gets what 4 with the area
	 * number as obj once both are cached, or with a null obj when a download failed.
	 */
	private void getStation(final String areano) {
		showDialog(DIALOG_ID);
		new Thread(){
		public void run(){
		// The message is taken before the work starts, so a failure anywhere below still sends
		// what 4, with obj left null. mHandler then shows the network error.
		Message msg=mHandler.obtainMessage(4);
		try{
			String url=WebserviceFacade.URL+"/GetStartStation";
			
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		params.add(new BasicNameValuePair("Area_No", areano));
        	String getData=HttpUtil.postData(url, params);
        	// The service returns the XML as escaped text. Only &lt; and &gt; are turned back
        	// before the result is cached.
        	getData=getData.replaceAll("&lt;","<");
        	getData=getData.replaceAll("&gt;",">");
        	Utils.writeFile("./data/"+areano+"_station_"+update_amend+".xml", getData);
        	
        	
        	// The second request fetches the destination list for the same area and is cached
        	// under the _stae_ name that getStaeList reads.
        	url=WebserviceFacade.URL+"/Get_Destination_StaeList";
    		
    		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
    		params1.add(new BasicNameValuePair("vArea_No_From", areano));
    		
        	String getData1=HttpUtil.postData(url, params1);
        	getData1=getData1.replaceAll("&lt;","<");
        	getData1=getData1.replaceAll("&gt;",">");
        	
        	Utils.writeFile("./data/"+areano+"_stae_"+update_amend+".xml", getData1);
        	
        	getData=Utils.readFile("./data/"+areano+"_station_"+update_amend+".xml", ChooseCityActivity.this);
        	getData1=Utils.readFile("./data/"+areano+"_stae_"+update_amend+".xml", ChooseCityActivity.this);
			 
			// obj is set only after both files are written. A non-null obj is what tells mHandler
			// the download finished.
			msg.obj=areano;
			
		}catch(Exception ex){
			
		}
		mHandler.sendMessage(msg);
		}
		}.start();
	}

	private void sortItem(){
		
		// Orders rows by ascending id by comparing each position with every later one and swapping
		// when the earlier id is larger. Rows with equal ids are never swapped with each other.
		int len=items.size();
		for(int i=0;i<len;i++){
			for(int j=len-1;j>i;j--){
				CityItem item=items.get(i);
				CityItem item2=items.get(j);
				if(item.id>item2.id){
					CityItem item3=item;
					items.set(i, item2);
					items.set(j, item3);
				}
			}
		}
		
		// insert a letter header before each group
		boolean isFrist=true;
		// After sorting, a header row with id2 0 is inserted before the first row of each group
		// with id 2 or more. i is advanced past it so the row it precedes is not checked again.
		int c_id=2;
		for(int i=0;i<items.size();i++){
			CityItem item=items.get(i);
			if(item.id>=2&&isFrist){
				c_id=item.id;
				// Group id maps back to a letter as id-2+65: id 2 gives "A" and id 27 gives "Z".
				char c = (char) (c_id-2+65);     
				String s = String.valueOf(c);
				CityItem item2= new CityItem(c_id,0,s);
				items.add(i, item2);
				isFrist=false;
				i++;
			}else
			if(item.id>c_id){
				c_id=item.id;
				char c = (char) (c_id-2+65);     
				String s = String.valueOf(c);
				CityItem item2= new CityItem(c_id,0,s);
				items.add(i, item2);
				i++;
			}
		}
	}

	/**
	 * One list row. Group id 0 marks the fixed top rows, 1 the recent selections, and 2 and up a
	 * letter group (2 is A). id2 is 0 for headers and otherwise the row's 1-based place in its
	 * group.
	 */
	public class CityItem{

		public int id=0;

		public int id2=0;

		public String area_name="";
		
		/**
		 * Only start-city rows fill araeNo and provinceName. Station rows keep the empty defaults.
		 */
		public String araeNo="";
		
		public String provinceName="";
		
		public CityItem(int id_,int id2_,String area_name_){
			this.id=id_;
			this.id2=id2_;
			this.area_name=area_name_;
		}
		
	}
	
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if(DIALOG_ID==id){
		
			ProgressDialog dialog1 = new ProgressDialog(this);dialog=dialog1;
			dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if(cityType==1)
			dialog1.setMessage("正在获取出发城市....");
			else dialog1.setMessage("正在获取到达地点....");
		}
		else  dialog=super.onCreateDialog(id);
		return dialog;
	}
	
	/**
	 * Returns the list position of the header row (id2 0) for a group id, or -1 when that group
	 * has no rows.
	 */
	private int getListItemByLetter(int id){
		if(items==null)return -1;
		for(int i=0;i<items.size();i++){
			if(id==items.get(i).id&&items.get(i).id2==0)
				return i;
		}
		return -1;
	}
	
	/**
	 * Builds the city list from the bundled data/city2.xml off the UI thread. Pinyin is computed
	 * from each name with Utils.getPinYin instead of being read from the file.
	 */
	private class ReadData extends Thread{
		
		public ReadData(){
		}
		
		public void run(){
			
			
			// Runs off the UI thread and hands the finished list to UpdateDataHandler with arg1
			// 100.
			String dataXml=Utils.getFileInputString("data/city2.xml", ChooseCityActivity.this);
			
			
			if(dataXml==null||dataXml.length()==0)
				return;
			// Text before an XML declaration is cut off. Without a declaration, a UTF-8 header is
			// added so the parser gets well-formed input.
			int s=dataXml.indexOf("<?xml");
			if(s>=0)
				dataXml=dataXml.substring(s);
			else{
				StringBuffer headxml = new StringBuffer("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
				dataXml=headxml.toString()+dataXml;
			}
			XmlNode xml=new XmlNode();
			if(!xml.loadXml(dataXml)){
				
				return;
			}
			
			XmlNode tempXmlNode=new XmlNode();
			
			Node ctrlNode = null;
			NodeList nodes = xml.getChildNodeList();
			int nodesLength = 0;
			if (nodes != null) 
				nodesLength = nodes.getLength();

			// Only element nodes and non-blank text nodes are read. Each is expected to carry an
			// area_name attribute.
			for (int i = 0; i < nodesLength; i++) {
				ctrlNode = nodes.item(i);
				if (ctrlNode.getNodeType() == Node.ELEMENT_NODE
					|| ctrlNode.getNodeType() == Node.TEXT_NODE) {
					
					if(ctrlNode.getNodeType() == Node.TEXT_NODE//text node
							&&ctrlNode.getNodeValue().trim().length()==0)//context is space string
						continue;
						String area_name=tempXmlNode.getAttribute(ctrlNode, "area_name");
						String area_quanpin=Utils.getPinYin(area_name).toUpperCase();
						if(area_quanpin!=null&&area_quanpin.length()>0){
							 char  c= area_quanpin.charAt(0);
							 int index=c-65;
							 
							 // This path counts letters the same way as the other loaders but has
							 // no digit or '(' check, so every name with non-empty pinyin becomes
							 // a row.
							 letters[index]+=1;
							 CityItem item= new CityItem(index+2,letters[index],area_name);
							 items.add(item);
							 cityadapter.mListManager.add(item);
						}
					
				}
			
			}
			sortItem();
			
			cityadapter.mListManager.addAllItem(items);
			
			Message msg=new Message();
			msg.arg1=100;
			UpdateDataHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Editor action handler for the search box on the destination screen.
	 */
	OnEditorActionListener onKey=new OnEditorActionListener(){
		
		public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
			
			// Only actions reported as NONE or UNSPECIFIED return the typed text. Other actions
			// fall through untouched.
			if(keyCode==EditorInfo.IME_ACTION_NONE||keyCode==EditorInfo.IME_ACTION_UNSPECIFIED){
				
				try{
					if(searchTextView!=null){
						InputMethodManager imm =(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
					}
				}catch(Exception e){}
				
				String key="";
				if(searchTextView!=null){
					key=searchTextView.getText().toString();
				}
				
				// An empty box shows the alert and keeps the screen open.
				if(key==null||key.length()==0){
            		Utils.showAlert(ChooseCityActivity.this, getString(R.string.title_msg), "您未输入关键字!");
            		return false;
            	}
				
				des2=key;
				
				Intent intent=getIntent();
				intent.putExtra("scity", start2);
				intent.putExtra("dcity", des2);
				intent.putExtra("areano", areaNo2);
				intent.putExtra("stationno", stationNo2);
				intent.putExtra("citytype", cityType);
				setResult(RESULT_OK, intent);  
				// Close the activity  
				finish(); 
				
			}
			
			// false is returned on every path.
			return false;
		}
	};
	
}
