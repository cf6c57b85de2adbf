/*
 * Parses the find-password reply: msg comes from Table1, and errcode and errmessage come from
 * Table2. getMsg returns msg afterward.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;

public class RspFindUserPwdEvt extends ResponseEvt {
	String msg = "";
	public RspFindUserPwdEvt(){
		super(WsEvent.WS_User_Find_Pwd);
	}
	
	@Override
	public boolean parserResponse(String strXml){
		XmlNode root = new XmlNode();
		if (!root.loadXml(strXml))
			return (isValid = false);
		
		// Both tables are looked up before any field is set, so a failure in either lookup leaves
		// the fields unchanged. Any exception makes isValid false.
		try{
			XmlNode table1 = root.selectSingleNode("Table1");
			XmlNode table2 = root.selectSingleNode("Table2");
			
			errorCode = table2.selectSingleNodeText("errcode");
			msg = table1.selectSingleNodeText("msg");
			errorMessage = table2.selectSingleNodeText("errmessage");
			System.out.println("errorCode:"+errorCode+"-errorMessage:"+errorMessage);
			isValid = true;
		}catch(Exception e){
			isValid = false;
		}
		
		return isValid;
	}
	
	public String getMsg(){
		return msg;
	}
}
