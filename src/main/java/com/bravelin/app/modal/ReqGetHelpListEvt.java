/*
 * Parameterless request event for WS_GET_HELP_LIST; no properties map is created.
 */
package com.bravelin.app.modal;

public class ReqGetHelpListEvt extends RequestEvt {

	public ReqGetHelpListEvt(){
		super(WsEvent.WS_GET_HELP_LIST);
	}
}
