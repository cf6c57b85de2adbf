/*
 * Parses a reply that may carry a valid code, and picks where to read errorCode and errorMessage
 * from based on whether that code is empty.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;

public class RspGetRegCodeEvt extends ResponseEvt {
	  private String validCode;
	  
	  
	public RspGetRegCodeEvt() {
		super(WsEvent.WS_GET_REQ_CODE_EVT);
		// Starting at an empty string lets getValidCode return "" before any parse.
		validCode = "";
	}

	@Override
	public boolean parserResponse(String response) {
		XmlNode xml = new XmlNode();
    	if (!xml.loadXml(response))
    		isValid = false;
    	else {
    		try {    			
    			XmlNode responseNode = xml.selectSingleNode("Table1");
    			validCode = responseNode.selectSingleNodeText("validCode");
    			// An empty validCode takes the error fields from Table1; any other value, such as
    			// "1234", takes them from Table2 instead, and both paths return true.
    			if(validCode.equals("")){
	    			super.errorCode = responseNode.selectSingleNodeText("errcode");
	    			super.errorMessage =  responseNode.selectSingleNodeText("errmessage");
    			}else{
    				responseNode = xml.selectSingleNode("Table2");
    				super.errorCode = responseNode.selectSingleNodeText("errcode");
	    			super.errorMessage =  responseNode.selectSingleNodeText("errmessage"); 
    			}
    			isValid = true;
			}catch (Exception e) {
				isValid = false;
			}
    	}
    	
		return isValid;
	}

	public String getValidCode() {
		return validCode;
	}
	
	  
	  
}
