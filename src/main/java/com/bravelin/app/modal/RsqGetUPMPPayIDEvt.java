/*
 * Parses a response carrying UPMP entries. The errcode and errmessage are read from Table1, then
 * each UPMP child node yields one UPMPPayIDInfo holding its tn text, collected in UPMPPayIDlist.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RsqGetUPMPPayIDEvt extends ResponseEvt {

	
	public ArrayList<UPMPPayIDInfo> UPMPPayIDlist = new ArrayList<RsqGetUPMPPayIDEvt.UPMPPayIDInfo>();
	
	public RsqGetUPMPPayIDEvt(){
		super(WsEvent.WS_GET_UPMP_PAY_ID);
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
			// Rows come from UPMP nodes, not from Table nodes as in the sibling parsers; with zero
			// UPMP nodes the list stays empty and the parse is still valid.
			temp = xmlnode.selectChildNodes("UPMP");
			for(int i=0;i<temp.count();i++){
				UPMPPayIDInfo si = new UPMPPayIDInfo();
				t = temp.get(i);
				si.tn = t.selectSingleNodeText("tn");
				UPMPPayIDlist.add(si);
			}
			isValid = true;
		}
		catch(Exception e){
			isValid = false;
		}
		return isValid;
	}
	
	
	/**
	 * Holds a single tn value from one UPMP node.
	 */
	public static class UPMPPayIDInfo{
		public String tn = "";
	}
}
