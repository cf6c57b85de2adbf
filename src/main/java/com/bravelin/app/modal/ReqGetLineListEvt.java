/*
 * Request event for WS_GET_LINE_LIST that sends the start city, end city and a validation password
 * as "starCity", "endCity" and "ValidPwd".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetLineListEvt extends RequestEvt {
	public ReqGetLineListEvt(String startCity, String endCity, String validPwd){
		super(WsEvent.WS_GET_LINE_LIST);
		properties = new HashMap<String,String>(3);
		properties.put("starCity", startCity);
		properties.put("endCity", endCity);
		properties.put("ValidPwd", validPwd);
	}
}
