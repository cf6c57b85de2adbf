/*
 * Request event for destination stations that sends the departure area number under
 * "vArea_No_From".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetDestStationEvt extends RequestEvt {

	public ReqGetDestStationEvt(String areaNo) {
		super(WsEvent.WS_GET_DESTINATION_STAE_LIST);
		properties = new HashMap<String,String>(1);
		properties.put("vArea_No_From", areaNo);
	}
}
