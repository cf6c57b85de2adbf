/*
 * Parses a login response XML into public fields. The error code and message come from the Table1
 * node, and every Table node adds one login ID to userIds. An optional UserInfo node fills the
 * name, mobile, points and Vip profile fields. The outcome is also stored in the inherited isValid
 * flag, so callers can read it after the call.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspUserLoginEvt extends ResponseEvt {

	public String userName;
	
	public String phoneNum;
	
	public String validScore;
	
	/**
	 * Filled in document order, one entry per Table node; the list is never cleared, so parsing
	 * twice appends to the earlier entries.
	 */
	public ArrayList<String> userIds = new ArrayList<String>();
	
	public String VipAddress = "";
	
	public String VipBirthday = "";
	
	public String VipCity = "";
	
	public String VipIdcard = "";
	
	public String VipName = "";
	
	public String VipMail = "";
	
	public String VipSex = "";
	
	public String VipZipcode = "";
	
	public String VipId = "";
	
	
	public RspUserLoginEvt(){
		super(WsEvent.WS_USER_LOGIN);
	}
	
	public boolean parserResponse(String xml) {
		XmlNode xmlnode = new XmlNode();
		// A document that fails to load leaves every field untouched and returns false.
		if(!xmlnode.loadXml(xml)){
			isValid = false;
			return isValid;
		}
		XmlNode tempXmlNode = null;
		XmlNodeList temp = null;
		XmlNode t = null;
		try{	
			// Any exception thrown while reading nodes from here on is caught below, and the parse
			// reports false even if some fields were already assigned.
			tempXmlNode = xmlnode.selectSingleNode("Table1");
			errorCode = tempXmlNode.selectSingleNodeText("errcode");
			errorMessage = tempXmlNode.selectSingleNodeText("errmessage");
			temp = xmlnode.selectChildNodes("Table");
			for(int i=0;i<temp.count();i++){
				t = temp.get(i);
				String strTemp = t.selectSingleNodeText("Vip_LoginID");
				userIds.add(strTemp);
			}
			t = xmlnode.selectSingleNode("UserInfo");
			// Without a UserInfo node the profile fields keep their previous values (the Vip ones
			// start as empty strings), and the parse still counts as valid.
			if(t != null){
				userName = t.selectSingleNodeText("VipLoginID");
				phoneNum = t.selectSingleNodeText("VipMobile");
				validScore = t.selectSingleNodeText("VipPointValid");
				VipAddress =  t.selectSingleNodeText("VipAddress");
			    VipBirthday = t.selectSingleNodeText("VipBirthday");
			    VipCity =  t.selectSingleNodeText("VipCity");
			    VipBirthday = t.selectSingleNodeText("VipBirthday");
			    VipIdcard = t.selectSingleNodeText("VipIdcard");
			    VipMail =  t.selectSingleNodeText("VipMail");
			    VipName = t.selectSingleNodeText("VipName");
			    VipZipcode = t.selectSingleNodeText("VipZipcode");
			    VipSex =  t.selectSingleNodeText("VipSex");
			    VipId =  t.selectSingleNodeText("VipId");

			}
			isValid = true;
		}
		catch(Exception e){
			isValid = false;
		}
		return isValid;
	}
}
