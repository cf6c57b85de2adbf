package com.bravelin.app.modal;

public class RspGetCityVersionEvt extends ResponseEvt {

	public RspGetCityVersionEvt(){
		super(1);
	}
	@Override
	public boolean parserResponse(String strXml){
		System.out.println(strXml);
		
		return isValid;
	}
}
