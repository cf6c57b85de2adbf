/*
 * Parses a registration response, reading only the error code and message from the Table1 node and
 * recording success or failure in the inherited isValid flag.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;

public class RspUserRegisterEvt extends ResponseEvt {
		
	public RspUserRegisterEvt(){
		super(WsEvent.WS_USER_REG);
	}
	
	public boolean parserResponse(String xml) {
		XmlNode xmlnode = new XmlNode();
		// An unloadable document returns false before any field is read.
		if(!xmlnode.loadXml(xml)){
			isValid = false;
			return isValid;
		}
		XmlNode tempXmlNode = null;
		try{	
			tempXmlNode = xmlnode.selectSingleNode("Table1");
			errorCode = tempXmlNode.selectSingleNodeText("errcode");
			errorMessage = tempXmlNode.selectSingleNodeText("errmessage");
			isValid = true;
		}
		catch(Exception e){
			 e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}
}
