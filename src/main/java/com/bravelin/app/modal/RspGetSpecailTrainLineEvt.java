/*
 * Parses the XML reply to a station-list request into StationInfo records. parserResponse loads
 * the text and reads the status pair from the Table1 node into the inherited errorCode and
 * errorMessage. It then turns each Table child into one record and appends it to stationList,
 * which getstationList returns as the same list object.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetSpecailTrainLineEvt extends ResponseEvt {

	public static class StationInfo {
		
		public  String stationNo = "";
		public  String pyFirst = "";
		public  String stationName = "";
		public  String stationNamePy = "";
		
		@Override
		public String toString(){
			return stationNo + ":" + stationName; 
		}
	}

	ArrayList<StationInfo> stationList = new ArrayList<StationInfo>();
	
	public RspGetSpecailTrainLineEvt() {
		super(WsEvent.WS_TRAIN_GET_TRAIN_LINE);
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
		
		try{
			
			root = doc.selectSingleNode("Table1");
			errorCode = root.selectSingleNodeText("errcode");
			errorMessage = root.selectSingleNodeText("errmessage");
			
			list = doc.selectChildNodes("Table");
			// The list is never cleared here, so a second parse appends to the first one's
			// entries, and rows added before an exception stay in the list.
			for(int i=0; i<list.count(); i++){
				
				stationInfo = new StationInfo();
				item = list.get(i);
				stationInfo.stationNo = item.selectSingleNodeText("Sta_No");
				stationInfo.stationName = item.selectSingleNodeText("Stae_Name");
				stationInfo.stationNamePy = item.selectSingleNodeText("Stae_Name_PY");
				stationInfo.pyFirst = item.selectSingleNodeText("PY_First");
				
				stationList.add(stationInfo);
			}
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
