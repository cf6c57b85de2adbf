/*
 * Parses the reply to a name-by-mobile lookup: the login ID comes from Table, then errcode and
 * errmessage come from Table1.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;

public class RspFindNameByMobileEvt extends ResponseEvt {
	String loginId = "";
	public RspFindNameByMobileEvt(){
		super(WsEvent.WS_GET_USER_NAME_BY_MOBILE);
	}
	
	@Override
	public boolean parserResponse(String strXml){
		XmlNode root = new XmlNode();
		if (!root.loadXml(strXml))
			return (this.isValid = false);
		
		// Any exception while reading either table leaves isValid false. loginId may already be
		// set if only the Table1 read fails.
		try{
			XmlNode table = root.selectSingleNode("Table");
			String ret = table.selectSingleNodeText("Vip_LoginID");
			loginId = ret;
			System.out.println(ret);
			
			XmlNode rett = root.selectSingleNode("Table1");
			errorCode = rett.selectSingleNodeText("errcode");
			errorMessage = rett.selectSingleNodeText("errmessage");
			isValid = true;
		}catch(Exception e){
			isValid = false;
		}
		
		return isValid;
	}
}
