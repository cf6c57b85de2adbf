/*
 * Parameterless request event for WS_GET_VERSION; its properties map stays null.
 */
package com.bravelin.app.modal;

public class ReqGetVersionEvt extends RequestEvt {

	public ReqGetVersionEvt() {
		super(WsEvent.WS_GET_VERSION);
	}
}
