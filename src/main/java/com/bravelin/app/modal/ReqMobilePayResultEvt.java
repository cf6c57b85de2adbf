/*
 * Request event for WS_MOBILE_PAY_RESULT that sends the order number as "ord_No" and the
 * validation password as "ValidPwd".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqMobilePayResultEvt extends RequestEvt {

	public ReqMobilePayResultEvt(String ord_No, String ValidPwd){
		super(WsEvent.WS_MOBILE_PAY_RESULT);
		properties = new HashMap<String,String>(11);
		properties.put("ord_No", ord_No);
		properties.put("ValidPwd", ValidPwd);
	}
}
