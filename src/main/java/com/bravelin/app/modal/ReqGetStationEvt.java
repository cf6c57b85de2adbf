package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetStationEvt extends RequestEvt {

	public ReqGetStationEvt(String station) {
		super(27);
		properties = new HashMap<String, String>(1);
		properties.put("station", station);
	}

}
