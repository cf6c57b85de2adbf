/*
 * Parameterless request event for WS_GET_PREFERENTIAL_LIST; properties stays null.
 */
package com.bravelin.app.modal;

public class ReqGetPreferentialListEvt extends RequestEvt {
	public ReqGetPreferentialListEvt(){
		super(WsEvent.WS_GET_PREFERENTIAL_LIST);
	}
}
