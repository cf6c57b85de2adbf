/*
 * Request event for WS_USER_CHANGE_PWD that sends the current "username" and "password", with the
 * new password under "newpassword".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqUserChangePwdEvt extends RequestEvt {

	public ReqUserChangePwdEvt(String userName, String password, String newPwd){
		super(WsEvent.WS_USER_CHANGE_PWD);
		properties = new HashMap<String, String>(3);
		properties.put("username", userName);
		properties.put("password", password);
		properties.put("newpassword", newPwd);
	}
}
