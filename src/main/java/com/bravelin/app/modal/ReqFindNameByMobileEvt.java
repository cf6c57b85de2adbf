/*
 * Parameterless request event for WS_GET_USER_NAME_BY_MOBILE; its properties map stays null.
 */
package com.bravelin.app.modal;

public class ReqFindNameByMobileEvt extends RequestEvt {
	public ReqFindNameByMobileEvt() {
		super(WsEvent.WS_GET_USER_NAME_BY_MOBILE);
	}
}
