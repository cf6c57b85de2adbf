/*
 * Reads a single Table element describing one voyage's free tickets into public fields, after
 * taking errorCode and errorMessage from Table1. Four values are converted to numbers and the rest
 * are kept as the text received; a failure prints the stack trace and marks the response invalid.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;

public class RspGetFreeTickListEvt extends ResponseEvt {
	
	public int totalNum;
	public float feeRate;
	public float salePriceOff;
	public int maxFreeNum;
	public String departDate;
	public String departTime;
	public String arriveTime;
	public String voyNo;
	public String voyPrice;
	public String distance;
	public String startName;
	public String staNo;
	public String staeName;
	public String sysNo;
	public String staeNo;
	public String status;
	public RspGetFreeTickListEvt() {
		super(WsEvent.WS_GET_FREE_TICK_LIST);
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
    			XmlNode xn = xml.selectSingleNode("Table");
				// Integer.parseInt throws NumberFormatException for empty or non-numeric text, so
				// "12" gives 12 but "" fails; the catch below then sets isValid false while
				// errorCode, errorMessage and any fields already set keep their values.
				totalNum = Integer.parseInt(xn.selectSingleNodeText("Voy_Free_Qty"));
				maxFreeNum = Integer.parseInt(xn.selectSingleNodeText("Max_tick_Qty"));
				// Float.parseFloat accepts decimal text such as "0.85", giving 0.85f, and throws
				// on text that is not a number.
				feeRate = Float.parseFloat(xn.selectSingleNodeText("Fee_Rate"));
				salePriceOff = Float.parseFloat(xn.selectSingleNodeText("Sale_Price_Off"));
				departDate = xn.selectSingleNodeText("Voy_Depart_Date");
				departTime = xn.selectSingleNodeText("Voy_Depart_Time");
				arriveTime = xn.selectSingleNodeText("Voyn_Arrival_Time");
				startName = xn.selectSingleNodeText("Sta_name");
				staeName =  xn.selectSingleNodeText("Stae_Name");
				voyPrice =  xn.selectSingleNodeText("Voyn_Price");	
				distance = xn.selectSingleNodeText("Voyn_Distance");
				voyNo = xn.selectSingleNodeText("Voy_No");
				sysNo = xn.selectSingleNodeText("Sys_No");
				staeNo = xn.selectSingleNodeText("Stae_No");
				staNo = xn.selectSingleNodeText("Sta_No");
    			isValid = true;
			}catch (Exception e) {
				e.printStackTrace();
				isValid = false;
			}
    	}
    	
		return isValid;
	}
}
