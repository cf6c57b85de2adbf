/*
 * Request event for WS_TRAIN_GET_LINE; the single constructor argument is sent under the key
 * "msg".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqTrainGetLineEvt extends RequestEvt {
	public ReqTrainGetLineEvt(String cusMobile){
		super(WsEvent.WS_TRAIN_GET_LINE);
		properties = new HashMap<String,String>(1);
		properties.put("msg", cusMobile);
	}
}
