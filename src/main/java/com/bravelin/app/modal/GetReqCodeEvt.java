/*
 * Builds a request-code event that sends the customer mobile number under the key "cus_mobile".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class GetReqCodeEvt extends RequestEvt {
	public GetReqCodeEvt(String cusMobile){
		super(WsEvent.WS_GET_REQ_CODE_EVT);
		properties = new HashMap<String,String>(1);
		properties.put("cus_mobile", cusMobile);
	}
}
