/*
 * Request event that looks up a train by number on a date, sending "dateTime" and "trainNo"
 * unchanged.
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetTrainByNoEvt extends RequestEvt {

	public ReqGetTrainByNoEvt(String dateTime, String trainNo) {
		super(WsEvent.WS_TRAIN_GET_LINE_BY_TRAINNO);
		properties = new HashMap<String, String>(9);
		properties.put("dateTime", dateTime);
		properties.put("trainNo", trainNo);
	}

}
