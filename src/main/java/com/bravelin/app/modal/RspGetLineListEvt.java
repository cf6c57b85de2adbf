/*
 * Turns an XML reply into a list of lines: Table1 supplies errorCode and errorMessage, and each
 * Table element becomes a LineInfo whose ten text fields are copied from child elements of the
 * same names, with Tel stored in tel. getLineList returns the list that holds the results.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetLineListEvt  extends ResponseEvt {
	/**
	 * Created in the constructor so getLineList returns an empty list, not null, before any parse;
	 * parses add to it without clearing.
	 */
	private ArrayList<LineInfo> linesList ;
	public RspGetLineListEvt() {
		super(WsEvent.WS_GET_LINE_LIST);
		linesList = new ArrayList<LineInfo>(); 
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
    				LineInfo ci  = new LineInfo();
    				XmlNode xn = xnl.get(i);
    				ci.starStation =  xn.selectSingleNodeText("starStation");
    				ci.endStation =  xn.selectSingleNodeText("endStation");
    				ci.starCity =  xn.selectSingleNodeText("starCity");
    				ci.endCity =  xn.selectSingleNodeText("endCity");
    				ci.starTime =  xn.selectSingleNodeText("starTime");
    				ci.Price =  xn.selectSingleNodeText("Price");
    				ci.Mileage =  xn.selectSingleNodeText("Mileage");
    				ci.LineID =  xn.selectSingleNodeText("LineID");
    				ci.LineName =  xn.selectSingleNodeText("LineName");
    				ci.tel =  xn.selectSingleNodeText("Tel");
    				linesList.add(ci);
    			}    			
    			// Set whatever errcode holds; on an exception, rows read before it remain in
    			// linesList while false is returned.
    			isValid = true;
			}catch (Exception e) {
				isValid = false;
			}
    	}
    	
		return isValid;
	}
	
	public ArrayList<LineInfo> getLineList()
	{
		return linesList;
	}
	
	/**
	 * Instances are only created in the parse loop, which sets all ten fields.
	 */
	public static class LineInfo {
		public String starStation;
		public String endStation;
		public String starCity;
		public String endCity;
		public String starTime;
		public String Price;
		public String Mileage;
		public String LineID;
		public String LineName;
		public String tel;
	}
	
}
