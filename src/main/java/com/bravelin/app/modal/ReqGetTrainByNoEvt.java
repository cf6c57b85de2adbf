package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetTrainByNoEvt extends RequestEvt {

	public ReqGetTrainByNoEvt(String dateTime, String trainNo) {
		super(25);
		properties = new HashMap<String, String>(9);
		properties.put("dateTime", dateTime);
		properties.put("trainNo", trainNo);
	}

}
