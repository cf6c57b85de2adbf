/*
 * Parses the start-city reply into CityInfo records, one per Table child, each holding area and
 * province number, name and Py fields as the server tags them. Before parsing, parserResponse
 * writes the raw text to getstartcity.xml in the working directory. A failure there is swallowed,
 * so it never changes the result. The status pair comes from Table1.
 */
package com.bravelin.app.modal;

import com.bravelin.app.utils.Utils;
import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetStartCityEvt extends ResponseEvt {

	public static class CityInfo {
		public  String araeNo = "";
		public  String araeName = "";
		public  String araePy = "";
		public  String provinceName = "";
		public  String provinceNo = "";
		public  String provincePy = "";
		
		@Override
		public String toString(){
			return provinceName + ":" + araeName; 
		}
	}

	ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
	
	public RspGetStartCityEvt() {
		super(WsEvent.WS_GET_START_CITY);
	}
    
	@Override
	public boolean parserResponse(String xmlResult){
		
		try {
			// The write happens before loadXml, so the file is produced even for text that later
			// fails to load.
			Utils.writeFile("./getstartcity.xml", xmlResult);
		}catch (Exception e) {
			// a failed dump of the response is ignored
		}
		
		XmlNode doc = new XmlNode();
		XmlNode root, item;
		XmlNodeList list;
		CityInfo cityInfo;
		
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
				
				cityInfo = new CityInfo();
				item = list.get(i);
				cityInfo.araeNo = item.selectSingleNodeText("Area_No");
				cityInfo.araeName = item.selectSingleNodeText("Area_Name");
				cityInfo.araePy = item.selectSingleNodeText("Area_PY");
				cityInfo.provinceName = item.selectSingleNodeText("Province_Name");
				cityInfo.provinceNo = item.selectSingleNodeText("Province_No");
				cityInfo.provincePy = item.selectSingleNodeText("Province_Py");
				cityList.add(cityInfo);
			}
			// True means the XML was read, not that the server succeeded; callers check errorCode
			// for that.
			isValid = true;
		}catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}

	
	public ArrayList<CityInfo> getcityList(){
		return cityList;
	}
}
