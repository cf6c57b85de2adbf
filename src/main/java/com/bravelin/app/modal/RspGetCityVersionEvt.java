/*
 * Reply for WS_GET_CITY_VERSION that only prints the XML and returns isValid unchanged, which is
 * false by default.
 */
package com.bravelin.app.modal;

public class RspGetCityVersionEvt extends ResponseEvt {

	public RspGetCityVersionEvt(){
		super(WsEvent.WS_GET_CITY_VERSION);
	}
	@Override
	public boolean parserResponse(String strXml){
		System.out.println(strXml);
		
		return isValid;
	}
}
