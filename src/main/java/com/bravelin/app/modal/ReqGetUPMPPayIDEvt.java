/*
 * Request event for WS_GET_UPMP_PAY_ID that sends the order number "Ord_NO" together with the
 * user's "username" and "password".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetUPMPPayIDEvt extends RequestEvt {

	public ReqGetUPMPPayIDEvt(String username, String password, String Ord_NO){
		super(WsEvent.WS_GET_UPMP_PAY_ID);
		properties = new HashMap<String, String>(11);
		properties.put("Ord_NO", Ord_NO);
		properties.put("username", username);
		properties.put("password", password);
	}
}
