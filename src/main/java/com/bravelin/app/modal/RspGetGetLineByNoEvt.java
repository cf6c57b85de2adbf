/*
 * Parses a Table-row reply into this class's own StationInfo list, reading errorCode and
 * errorMessage from Table1 first; it registers under the same event type as RspGetLineByNoEvt but
 * expects the Table layout, not the msg/result layout that class reads.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetGetLineByNoEvt extends ResponseEvt {	
	/**
	 * Grows with every parse call and is returned directly by getstationList, so changes made by
	 * the caller show up here.
	 */
	ArrayList <StationInfo> stationList = new ArrayList<StationInfo>();	
	public RspGetGetLineByNoEvt() {
		// The same event type as RspGetLineByNoEvt's.
		super(WsEvent.WS_TRAIN_GET_LINE_BY_TRAINNO);
	}
	@Override
	public boolean parserResponse(String response) {
		XmlNode xml = new XmlNode();
    	if (!xml.loadXml(response))
    		isValid = false;
    	else {
    		try {
    			XmlNode responseNode = xml.selectSingleNode("Table1");			
    			super.errorCode = responseNode.selectSingleNodeText("errcode");
    			super.errorMessage =  responseNode.selectSingleNodeText("errmessage");
    			
    			XmlNodeList xnl = xml.selectChildNodes("Table");
    			for(int i =0;i<xnl.count();i++){
    				StationInfo ci  = new StationInfo();
    				 XmlNode xn = xnl.get(i);
    				ci.stationNo =  xn.selectSingleNodeText("Sta_No");
    				ci.stationName =  xn.selectSingleNodeText("Stae_Name");
    				ci.stationNamePy =  xn.selectSingleNodeText("Stae_Name_PY");	
    				ci.pyFirst =  xn.selectSingleNodeText("PY_First");   				
    				stationList.add(ci);    				
    			}
    			
    			isValid = true;
			}catch (Exception e) {
				isValid = false;
			}
    	}
    	
		return isValid;
	}
	public ArrayList<StationInfo> getstationList()
	{
		return stationList;
	}
	
	/**
	 * Fields start as empty strings and are replaced by node text during parsing; toString joins
	 * number and name, so stationNo "12" and stationName "East" give "12:East".
	 */
	public static class StationInfo {
		public String stationNo = ""; 
		public String pyFirst = "";
		public String stationName = "";
		public String stationNamePy = "";
		@Override
		public String toString() {			
			return stationNo + ":" + stationName;
		}
	}
}
