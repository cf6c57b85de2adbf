/*
 * Request event for WS_GET_ORDER_LIST that sends the credentials, a page index and a date range.
 * Every value, pageIndex included, is passed as the given string, with no formatting or checks.
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetOrderListEvt extends RequestEvt {

	public ReqGetOrderListEvt(String userName, String passWord, String pageIndex, String orderDateBegin, String orderDateEnd){
		super(WsEvent.WS_GET_ORDER_LIST);
		properties = new HashMap<String, String>(5);
		properties.put("username", userName);
		properties.put("password", passWord);
		properties.put("pageIndex", pageIndex);
		properties.put("orderDateBegin", orderDateBegin);
		properties.put("orderDateEnd", orderDateEnd);
	}
}
