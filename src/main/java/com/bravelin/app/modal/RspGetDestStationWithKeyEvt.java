/*
 * Turns an XML reply into a list of destination stations: the Table1 element supplies errorCode
 * and errorMessage, and each Table element becomes one RspGetDestStationEvt.StationInfo appended
 * to stationList, which getstationList hands back as the same object.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetDestStationWithKeyEvt extends ResponseEvt {	
	/**
	 * Reuses the station row type of RspGetDestStationEvt rather than declaring its own; nothing
	 * clears it, so a second parse appends after the first.
	 */
	ArrayList <RspGetDestStationEvt.StationInfo> stationList = new ArrayList<RspGetDestStationEvt.StationInfo>();	
	public RspGetDestStationWithKeyEvt() {
		super(WsEvent.WS_GET_DESTINATION_STAE_LIST_WithKey);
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
    				RspGetDestStationEvt.StationInfo ci  = new RspGetDestStationEvt.StationInfo();
    				XmlNode xn = xnl.get(i);
    				ci.stationNo =  xn.selectSingleNodeText("Sta_No");
    				ci.stationName =  xn.selectSingleNodeText("Stae_Name");
    				ci.stationNamePy =  xn.selectSingleNodeText("Stae_Name_PY");	
    				ci.pyFirst =  xn.selectSingleNodeText("PY_First");   				
    				stationList.add(ci);
    			}
    			
    			
    			isValid = true;
			}catch (Exception e) {
				// Any exception while reading nodes lands here; rows appended before it stay in
				// stationList even though false is returned.
				isValid = false;
			}
    	}
    	
		return isValid;
	}
	public ArrayList<RspGetDestStationEvt.StationInfo> getstationList()
	{
		return stationList;
	}
}
