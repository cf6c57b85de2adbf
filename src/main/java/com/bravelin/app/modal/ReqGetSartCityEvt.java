/*
 * Parameterless request event for WS_GET_START_CITY; getProperties returns null for it.
 */
package com.bravelin.app.modal;

public class ReqGetSartCityEvt extends RequestEvt {

	public ReqGetSartCityEvt() {
		super(WsEvent.WS_GET_START_CITY);
	}
}
