/*
 * Request event for WS_USER_LOGIN that carries the user name, the password and a user-type string
 * as "username", "password" and "usernametype".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqUserLoginEvt extends RequestEvt {

	public ReqUserLoginEvt(String userName, String passWord, String userType){
		super(WsEvent.WS_USER_LOGIN);
		properties = new HashMap<String, String>(3);
		properties.put("username", userName);
		properties.put("password", passWord);
		properties.put("usernametype", userType);
	}
}
