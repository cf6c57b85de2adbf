/*
 * Request event for WS_TRAIN_GET_STATION that passes the given station text under the key
 * "station".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetStationEvt extends RequestEvt {

	public ReqGetStationEvt(String station) {
		super(WsEvent.WS_TRAIN_GET_STATION);
		properties = new HashMap<String, String>(1);
		properties.put("station", station);
	}

}
