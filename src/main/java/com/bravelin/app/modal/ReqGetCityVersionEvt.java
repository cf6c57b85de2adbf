/*
 * Request event for WS_GET_CITY_VERSION with no parameters, so getProperties returns null.
 */
package com.bravelin.app.modal;

public class ReqGetCityVersionEvt extends RequestEvt {

	public ReqGetCityVersionEvt() {
		super(WsEvent.WS_GET_CITY_VERSION);
	}
}
