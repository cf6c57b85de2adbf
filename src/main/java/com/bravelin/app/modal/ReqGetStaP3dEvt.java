package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetStaP3dEvt extends RequestEvt {

	public ReqGetStaP3dEvt(String sta_No) {
		super(31);
		properties = new HashMap<String, String>(11);
		properties.put("sta_No", sta_No);
	}

}
