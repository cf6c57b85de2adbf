/*
 * Request event for WS_GET_STA_P3D that carries a single station number under the key "sta_No".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetStaP3dEvt extends RequestEvt {

	public ReqGetStaP3dEvt(String sta_No) {
		super(WsEvent.WS_GET_STA_P3D);
		properties = new HashMap<String, String>(11);
		properties.put("sta_No", sta_No);
	}

}
