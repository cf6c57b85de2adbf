/*
 * Request event for one order: it sends the user's credentials as "username" and "password" and
 * the order number as "Ord_NO".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetOrderInfoEvt extends RequestEvt {

	public ReqGetOrderInfoEvt(String userName, String passWord, String ordNo){
		super(WsEvent.WS_GET_ORDER_INFO);
		properties = new HashMap<String,String>(3);
		properties.put("username", userName);
		properties.put("password", passWord);
		properties.put("Ord_NO", ordNo);
	}
}
