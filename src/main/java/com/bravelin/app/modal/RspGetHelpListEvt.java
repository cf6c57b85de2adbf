/*
 * Converts an XML reply into help entries: errorCode and errorMessage come from Table1, then each
 * data element yields one HelpInfo with id, title and content appended to helpInfoList.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;
import java.util.List;

public class RspGetHelpListEvt  extends ResponseEvt {
	ArrayList<HelpInfo> helpInfoList = new  ArrayList<HelpInfo>();
	public RspGetHelpListEvt() {
		super(WsEvent.WS_GET_HELP_LIST);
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
    				HelpInfo hi = new HelpInfo();
    				hi.id = xn.selectSingleNodeText("id");
    				hi.title =  xn.selectSingleNodeText("title");
    				hi.content = xn.selectSingleNodeText("content");
    				helpInfoList.add(hi);
    			}    			
    			// Set whatever errcode holds; an exception in the loop instead leaves the entries
    			// read so far in the list and returns false.
    			isValid = true;
			}catch (Exception e) {
				isValid = false;
			}
    	}
    	
		return isValid;
	}
	
	/**
	 * Returns the backing ArrayList itself under the List type, so callers can still modify it.
	 */
	public List<HelpInfo> getHelpInfoList()
	{
		return helpInfoList;
	}
	public static class HelpInfo
	{
		public String id;
		public String title;
		public String content;
		@Override
		public String toString() {
			return title + ":" + content;
		}
		
	}
	
}
