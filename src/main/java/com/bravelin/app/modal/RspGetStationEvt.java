/*
 * Parses a station-list reply into records of the StationInfo type nested in RspGetDestStationEvt,
 * so getstationList yields that class's element type. Status is read from Table1, and each Table
 * child gives Sta_No, Stae_Name, Stae_Name_PY and PY_First.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetStationEvt extends ResponseEvt {

	/**
	 * Filled only by parserResponse and never cleared, so each full or partial parse appends to
	 * it.
	 */
	ArrayList<RspGetDestStationEvt.StationInfo> stationList = new ArrayList<RspGetDestStationEvt.StationInfo>();
	
	public RspGetStationEvt() {
		super(WsEvent.WS_TRAIN_GET_STATION);
	}
    
	@Override
	public boolean parserResponse(String xmlResult){
		XmlNode doc = new XmlNode();
		XmlNode root, item;
		XmlNodeList list;
		RspGetDestStationEvt.StationInfo stationInfo;
		
		if(!doc.loadXml(xmlResult)){
			isValid = false;
			return isValid;
		}
		
		try{
			
			root = doc.selectSingleNode("Table1");
			errorCode = root.selectSingleNodeText("errcode");
			errorMessage = root.selectSingleNodeText("errmessage");
			
			list = doc.selectChildNodes("Table");
			for(int i=0; i<list.count(); i++){
				
				stationInfo = new RspGetDestStationEvt.StationInfo();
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

	
	public ArrayList<RspGetDestStationEvt.StationInfo> getstationList(){
		return stationList;
	}
}
