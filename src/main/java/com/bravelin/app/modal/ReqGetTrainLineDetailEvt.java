/*
 * Request event for WS_TRAIN_GET_LINE_DETAIL. It picks out one train run by date, train number,
 * and start and destination station names, each stored under a key that matches its parameter
 * name.
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetTrainLineDetailEvt extends RequestEvt {

	public ReqGetTrainLineDetailEvt(String dateTime, String trainNo, String startName, String destName) {
		super(WsEvent.WS_TRAIN_GET_LINE_DETAIL);
		properties = new HashMap<String,String>(4);
		properties.put("dateTime", dateTime);
		properties.put("trainNo", trainNo);
		properties.put("startName", startName);
		properties.put("destName", destName);
	}
}
