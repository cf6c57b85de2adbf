package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqTrainGetLineEvt extends RequestEvt {
	public ReqTrainGetLineEvt(String cusMobile){
		super(24);
		properties = new HashMap<String,String>(1);
		properties.put("msg", cusMobile);
	}
}
