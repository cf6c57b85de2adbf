/*
 * Parses the start-station reply into StationInfo records holding the number, name and Sta_Name_PY
 * text. Status comes from Table1 into errorCode and errorMessage, and every Table child adds one
 * record to stationList in document order.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetStartStationEvt extends ResponseEvt {

	public static class StationInfo {
		
		public  String stationNo = "";
		public  String stationName = "";
		public  String stationNamePy = "";
		
		@Override
		public String toString(){
			return stationNo + ":" + stationName; 
		}
	}

	ArrayList<StationInfo> stationList = new ArrayList<StationInfo>();
	
	public RspGetStartStationEvt() {
		super(WsEvent.WS_GET_START_STATION);
	}
    
	@Override
	public boolean parserResponse(String xmlResult){
		XmlNode doc = new XmlNode();
		XmlNode root, item;
		XmlNodeList list;
		StationInfo stationInfo;
		
		if(!doc.loadXml(xmlResult)){
			isValid = false;
			return isValid;
		}
		
		// Any exception while reading nodes makes the method return false. Records appended before
		// it remain in stationList, which is never cleared, so repeated calls accumulate.
		try{
			
			root = doc.selectSingleNode("Table1");
			errorCode = root.selectSingleNodeText("errcode");
			errorMessage = root.selectSingleNodeText("errmessage");
			
			list = doc.selectChildNodes("Table");
			for(int i=0; i<list.count(); i++){
				
				stationInfo = new StationInfo();
				item = list.get(i);
				stationInfo.stationNo = item.selectSingleNodeText("Sta_No");
				stationInfo.stationName = item.selectSingleNodeText("Sta_Name");
				stationInfo.stationNamePy = item.selectSingleNodeText("Sta_Name_PY");
				stationList.add(stationInfo);
			}
			// A reply with no Table children still returns true with an empty stationList.
			isValid = true;
		}catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}

	
	public ArrayList<StationInfo> getstationList(){
		return stationList;
	}
}
