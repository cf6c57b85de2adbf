/*
 * Parses the destination-station reply. The error fields come from Table1, and each Table child
 * becomes a StationInfo appended to stationList, which getstationList returns.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetDestStationEvt extends ResponseEvt {
	ArrayList<StationInfo> stationList = new ArrayList<StationInfo>();
	public RspGetDestStationEvt(){
		super(WsEvent.WS_GET_DESTINATION_STAE_LIST);
	}
	/**
	 * Holds one station row. toString joins number and name, so stationNo "12" and name "X" give
	 * "12:X".
	 */
	public static class StationInfo{
		@Override
		public String toString(){
			return stationNo + ":"+stationName;
		}
		
		public String stationNo = "";
		public String pyFirst = "";
		public String stationName = "";
		public String stationNamePy = "";
	}
	@Override
	public boolean parserResponse(String strXml){
		XmlNode root = new XmlNode();
		if (!root.loadXml(strXml))
			return (this.isValid = false);
		
		try{
			
			XmlNode table = root.selectSingleNode("Table1");
			errorCode = table.selectSingleNodeText("errcode");
			errorMessage = table.selectSingleNodeText("errmessage");

			// Entries are appended and the list is not cleared here, so a second parse keeps the
			// first call's stations. An exception partway through the loop leaves the earlier rows
			// in the list while isValid becomes false.
			XmlNodeList list = root.selectChildNodes("Table");
			for(int idx = 0; idx < list.count(); ++idx){
				StationInfo ci = new StationInfo();
				XmlNode node = list.get(idx);
				ci.stationNo = node.selectSingleNodeText("Sta_No");
				ci.stationName = node.selectSingleNodeText("Stae_Name");
				ci.stationNamePy = node.selectSingleNodeText("Stae_Name_PY");
				ci.pyFirst = node.selectSingleNodeText("PY_First");
				
				stationList.add(ci);
			}
			
			isValid = true;
		}catch(Exception e){
			isValid = false;
		}
		
		return isValid;
	}
	
	public ArrayList<StationInfo> getstationList(){
		return stationList;
	}
}
