/*
 * Request event that searches train lines between two named stations on one day. Departure and
 * arrival time windows and a train type narrow the search. Each of the eight arguments is stored
 * unchanged under a key that matches its parameter name.
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetTrainLineEvt  extends RequestEvt {

	public ReqGetTrainLineEvt(String voy_day, String startName,
			String destName, String startTime, String endTime,
			String arriveStartTime, String arriveEndTime, String trainType) {
		super(WsEvent.WS_TRAIN_GET_TRAIN_LINE);
		properties = new HashMap<String, String>(8);
		properties.put("voy_day", voy_day);
		properties.put("startName", startName);
		properties.put("destName", destName);
		properties.put("startTime", startTime);
		properties.put("endTime", endTime);
		properties.put("arriveStartTime", arriveStartTime);
		properties.put("arriveEndTime", arriveEndTime);
		properties.put("trainType", trainType);
	}


}
