/*
 * Parses a mobile payment result. The errcode and errmessage come from Table1, and each Table node
 * becomes a MoiblePayResultInfo carrying the customer mobile, vip_id and SMS content, collected in
 * payresultlist.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RsqMobilePayResultEvt extends ResponseEvt {

	public ArrayList<MoiblePayResultInfo> payresultlist = new ArrayList<RsqMobilePayResultEvt.MoiblePayResultInfo>();
	
	public RsqMobilePayResultEvt(){
		super(WsEvent.WS_MOBILE_PAY_RESULT);
	}
	
	public boolean parserResponse(String xml) {
		XmlNode xmlnode = new XmlNode();
		if(!xmlnode.loadXml(xml)){
			isValid = false;
			return isValid;
		}
		XmlNode tempXmlNode = null;
		XmlNodeList temp = null;
		XmlNode t = null;
		try{	
			tempXmlNode = xmlnode.selectSingleNode("Table1");
			errorCode = tempXmlNode.selectSingleNodeText("errcode");
			errorMessage = tempXmlNode.selectSingleNodeText("errmessage");
			// Rows are appended in document order; an exception partway through keeps the earlier
			// rows but makes the parse return false.
			temp = xmlnode.selectChildNodes("Table");
			for(int i=0;i<temp.count();i++){
				MoiblePayResultInfo si = new MoiblePayResultInfo();
				t = temp.get(i);
				si.Cus_Mobile = t.selectSingleNodeText("Cus_Mobile");
				si.vip_id = t.selectSingleNodeText("vip_id");
				si.Sms_Content = t.selectSingleNodeText("Sms_Content");
				payresultlist.add(si);
			}
			isValid = true;
		}
		catch(Exception e){
			isValid = false;
		}
		return isValid;
	}
	
	
	/**
	 * Fields start as empty strings; after a parse they hold whatever selectSingleNodeText
	 * returned for that row.
	 */
	public static class MoiblePayResultInfo{
		public String Cus_Mobile ="";
		public String vip_id ="";
		public String Sms_Content = "";
	}
	
}
