/*
 * Request event for WS_User_Find_Pwd that sends the user name and customer mobile as "username"
 * and "cus_mobile".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqFindUserPwdEvt extends RequestEvt {
	public ReqFindUserPwdEvt(String userName, String cusMobile){
		super(WsEvent.WS_User_Find_Pwd);
		properties = new HashMap<String,String>(2);
		properties.put("username", userName);
		properties.put("cus_mobile", cusMobile);
	}
}
