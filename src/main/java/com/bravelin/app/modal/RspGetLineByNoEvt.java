/*
 * Parses a train-line lookup reply laid out as a msg element holding result_code and result. A
 * nonzero code copies the result text into errorMessage and returns without adding rows; a code of
 * "0" treats result as a container and turns each item child into a LineInfo in lineList.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetLineByNoEvt extends ResponseEvt {	
	ArrayList <LineInfo> lineList = new ArrayList<LineInfo>();	
	public RspGetLineByNoEvt() {
		super(WsEvent.WS_TRAIN_GET_LINE_BY_TRAINNO);
	}
	@Override
	public boolean parserResponse(String response) {
		XmlNode xml = new XmlNode();
    	if (!xml.loadXml(response))
    		isValid = false;
    	else {
    		try {
    			XmlNode msgNode = xml.selectSingleNode("msg");			
    			super.errorCode = msgNode.selectSingleNodeText("result_code");
    			// Any code other than the exact text "0" counts as a server error, yet isValid is
    			// still true because the XML itself was read.
    			if(!super.errorCode.equals("0")) {
    				super.errorMessage =  msgNode.selectSingleNodeText("result");
    				isValid = true;
    				return isValid;
    			}    			
    			// On success the same result name is a parent element rather than text, so its
    			// item children are read here.
    			XmlNode responseNode = msgNode.selectSingleNode("result");
    			XmlNodeList xnl = responseNode.selectChildNodes("item");
    			for(int i =0;i<xnl.count();i++){
    				LineInfo ci  = new LineInfo();
    				 XmlNode xn = xnl.get(i);
    				 ci.train_code = xn.selectSingleNodeText("train_code");
    				 ci.start_time = xn.selectSingleNodeText("start_time");
    				 ci.arrive_time = xn.selectSingleNodeText("arrive_time");
    				 ci.begin_end = xn.selectSingleNodeText("begin_end");
    				 ci.distance = xn.selectSingleNodeText("distance");
    				 ci.distance_time = xn.selectSingleNodeText("distance_time");
    				 ci.train_type = xn.selectSingleNodeText("train_type");
    				 ci.train_price = xn.selectSingleNodeText("train_price");
    				lineList.add(ci);    				
    			}
    			
    			isValid = true;
			}catch (Exception e) {
				isValid = false;
			}
    	}
    	
		return isValid;
	}
	/**
	 * Returns lineList itself; its rows are LineInfo items.
	 */
	public ArrayList<LineInfo> getstationList()
	{
		return lineList;
	}
	
	public static class LineInfo {
		public String train_code;
    	public String start_time;
    	public String arrive_time;
    	public String begin_end;
    	public String distance;
    	public String distance_time;
    	public String train_type;
    	public String train_price;
	}
}
