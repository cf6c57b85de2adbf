/*
 * Parses a train's stop list and contact list from one XML reply. result_code and result are read
 * straight from the root; on code "0" train_fromto is stored, each item under result becomes a
 * StationInfo, the stops are sorted by train_index, and each item under contact becomes a Contact
 * built from its attributes. The getters return the stored string and the two lists themselves.
 */
package com.bravelin.app.modal;

import com.bravelin.app.utils.Utils;
import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;
import java.util.Collections;

public class RspGetLineDetailEvt extends ResponseEvt {	
	/**
	 * Stays empty unless a reply with code "0" was parsed.
	 */
	private String train_fromto = "";
	ArrayList <StationInfo> stationList = new ArrayList<StationInfo>();	
	ArrayList <Contact> contactList = new ArrayList<Contact>();
	public RspGetLineDetailEvt() {
		super(WsEvent.WS_TRAIN_GET_LINE_DETAIL);
	}
	@Override
	public boolean parserResponse(String response) {
		XmlNode xml = new XmlNode();
    	if (!xml.loadXml(response))
    		isValid = false;
    	else {
    		try {
    			super.errorCode = xml.selectSingleNodeText("result_code");
    			// A nonzero code returns true with errorMessage set and no stops or contacts
    			// added, so a server error is told apart from a parse failure by errorCode, not by
    			// the return value.
    			if(!super.errorCode.equals("0")) {
    				super.errorMessage =  xml.selectSingleNodeText("result");
    				isValid = true;
    				return isValid;
    			}
    			train_fromto = xml.selectSingleNodeText("train_fromto");
    			XmlNode responseNode = xml.selectSingleNode("result");
    			XmlNodeList xnl = responseNode.selectChildNodes("item");
    			for(int i =0;i<xnl.count();i++){
    				StationInfo ci  = new StationInfo();
    				 XmlNode xn = xnl.get(i);
    				 ci.station_name = xn.selectSingleNodeText("station_name");
    				 ci.train_index = xn.selectSingleNodeText("train_index");
    				 ci.arrive_time = xn.selectSingleNodeText("arrive_time");
    				 ci.start_time = xn.selectSingleNodeText("start_time");
    				 ci.stay_time = xn.selectSingleNodeText("stay_time");
    				 ci.train_miles = xn.selectSingleNodeText("train_miles");
    				 ci.price = xn.selectSingleNodeText("price");
    				stationList.add(ci);    				
    			}
    			// Sorting uses compareTo, which compares train_index as a number, so "2" comes
    			// before "10".
    			Collections.sort(stationList);
    			
    			// Contacts are parsed after sorting; if this part throws, the stops stay in the
    			// list, already sorted, while the method returns false.
    			XmlNode contactNode = xml.selectSingleNode("contact");
    			XmlNodeList items = contactNode.selectChildNodes("item");
    			for(int i =0;i<items.count();i++){
    				Contact ci  = new Contact();
    				 XmlNode xn = items.get(i);
    				 // Unlike the stop fields, name and phone come from attributes of each item
    				 // rather than child elements.
    				 ci.name = xn.getAttribute("name");
    				 ci.phone = xn.getAttribute("phone");   				
    				contactList.add(ci);    				
    			}
    			isValid = true;
			}catch (Exception e) {
				isValid = false;
			}
    	}
    	
		return isValid;
	}
	
	public String getTrainFromto()
	{
		return this.train_fromto;
	}
	public ArrayList<StationInfo> getstationList()
	{
		return stationList;
	}
	
	public ArrayList<Contact> getcontactList()
	{
		return contactList;
	}
	
	/**
	 * Holds one contact as read; its fields have no default and stay null until set.
	 */
	public static class Contact {
		public String name;
		public String phone;		
	}
	
	public static class StationInfo implements Comparable<StationInfo> {
		public String station_name = "";
		public String train_index = "";
		public String arrive_time = "";
	    public String start_time = "";
	    public String stay_time = "";
	    public String train_miles = "";
	    public String price = "";
		@Override
		public String toString() {			
			return train_index + ":" + station_name;
		}
		@Override
		public int compareTo(StationInfo another) {			
			// Numeric order of the index. Equal indexes keep their input order, since
			// Collections.sort is stable.
			return Integer.compare(Utils.parseToInt(train_index, 0), Utils.parseToInt(another.train_index, 0));
		}
	}
	
	
}
