/*
 * Reads the status of a ticket-order reply from the Table1 node into errorCode and errorMessage.
 * Returns false only when the XML fails to load or a read throws, and true otherwise.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;

public class RspTelTicketOrder extends ResponseEvt {

	public RspTelTicketOrder() {
		super(WsEvent.WS_TelTicketOrder);
	}
    
	@Override
	public boolean parserResponse(String xmlResult){
		XmlNode doc = new XmlNode();
		XmlNode root;
		
		if(!doc.loadXml(xmlResult)){
			isValid = false;
			return isValid;
		}
		
		try{
			root = doc.selectSingleNode("Table1");
			errorCode = root.selectSingleNodeText("errcode");
			errorMessage = root.selectSingleNodeText("errmessage");
			isValid = true;
		}catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}

}
