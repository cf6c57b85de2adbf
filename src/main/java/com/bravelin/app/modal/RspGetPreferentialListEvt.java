/*
 * Parses an XML reply into preferences: errorCode and errorMessage from Table1, then one
 * Preference per data element with id, title and content, the same layout RspGetHelpListEvt reads.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetPreferentialListEvt  extends ResponseEvt{
	/**
	 * Public with no getter; callers read it directly, and each parse adds to it.
	 */
	public ArrayList<Preference> preferentialList = new ArrayList<Preference>();
	public RspGetPreferentialListEvt() {
		super(WsEvent.WS_GET_PREFERENTIAL_LIST);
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
    			XmlNodeList xnl = xml.selectChildNodes("data");
    			for(int i =0;i<xnl.count();i++){
    				XmlNode xn = xnl.get(i);
    				Preference hi = new Preference();
    				hi.id = xn.selectSingleNodeText("id");
    				hi.title =  xn.selectSingleNodeText("title");
    				hi.content = xn.selectSingleNodeText("content");
    				preferentialList.add(hi);
    			}    			
    			// Set whatever errcode holds; a failure inside the loop keeps earlier entries and
    			// returns false.
    			isValid = true;
			}catch (Exception e) {
				isValid = false;
			}
    	}
    	
		return isValid;
	}
	/**
	 * toString joins title and content with a colon, so "A" and "B" give "A:B".
	 */
	public static class Preference {
		public String id;
		public String title;
		public String content;
		@Override
		public String toString() {
			return title + ":" + content;
		}
		
	}
}
