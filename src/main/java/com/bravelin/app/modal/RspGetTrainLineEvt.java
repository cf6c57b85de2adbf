/*
 * Parses a train-line reply whose layout differs from the Table-based replies: a result_code node
 * carries the status, and on success a result node holds one item per line. Each item becomes a
 * LineInfo whose eleven text fields are copied by tag name. getLineList returns the live list.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetTrainLineEvt extends ResponseEvt {

	public static class LineInfo {
		public  String train_code;
		public  String start_time;
		public  String arrive_time;
		public  String start_name;
		public  String dest_name;
		public  String begin_end;
		public  String voy_day;
		public  String distance;
		public  String distance_time;
		public  String train_type;
		public  String train_price;
	}


	private ArrayList<LineInfo> linesList = new ArrayList<LineInfo>();
	
	public RspGetTrainLineEvt() {
		super(WsEvent.WS_TRAIN_GET_TRAIN_LINE);
	}
    
	@Override
	public boolean parserResponse(String xmlResult){
		// The raw reply is printed to standard output before any parsing.
		System.out.println(xmlResult);
		XmlNode doc = new XmlNode();
		XmlNode root, item;
		XmlNodeList list;
		LineInfo lineInfo;
		
		if(!doc.loadXml(xmlResult)){
			isValid = false;
			return isValid;
		}
		
		try{
			
			errorCode = doc.selectSingleNodeText("result_code");
			
			// Any code other than "0" means the result node holds message text, not items. That
			// text is stored as errorMessage and the method reports true with linesList unchanged;
			// for example, result_code 3 gives isValid true and no lines.
			if(!errorCode.equals("0")){
				errorMessage = doc.selectSingleNodeText("result");
				isValid = true;
				return isValid;
			}
			
			root = doc.selectSingleNode("result");
			
			list = root.selectChildNodes("item");
			for(int i=0; i<list.count(); i++){
				
				lineInfo = new LineInfo();
				item = list.get(i);
				lineInfo.train_code = item.selectSingleNodeText("train_code");
				lineInfo.start_time = item.selectSingleNodeText("start_time");
				lineInfo.arrive_time = item.selectSingleNodeText("arrive_time");
				lineInfo.start_name = item.selectSingleNodeText("start_name");
				lineInfo.dest_name = item.selectSingleNodeText("dest_name");
				lineInfo.begin_end = item.selectSingleNodeText("begin_end");
				lineInfo.voy_day = item.selectSingleNodeText("voy_day");
				lineInfo.distance = item.selectSingleNodeText("distance");
				lineInfo.distance_time = item.selectSingleNodeText("distance_time");
				lineInfo.train_type = item.selectSingleNodeText("train_type");
				lineInfo.train_price = item.selectSingleNodeText("train_price");
				linesList.add(lineInfo);
			}
			// This point is reached only when the code is "0".
			isValid = true;
		}catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}

	
	public ArrayList<LineInfo> getLineList(){
		return linesList;
	}
}
