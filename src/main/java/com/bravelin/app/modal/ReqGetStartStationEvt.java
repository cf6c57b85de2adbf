/*
 * Request event for the start stations of one area; the area number is sent as "Area_No".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetStartStationEvt extends RequestEvt {
	public ReqGetStartStationEvt(String areaNo) {
		super(WsEvent.WS_GET_START_STATION);
		properties = new HashMap<String,String>(1);
		properties.put("Area_No", areaNo);
	}
}
