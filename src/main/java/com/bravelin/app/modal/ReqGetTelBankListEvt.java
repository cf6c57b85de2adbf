/*
 * Parameterless request event for WS_TEL_BANK_LIST; no properties map is built.
 */
package com.bravelin.app.modal;

public class ReqGetTelBankListEvt extends RequestEvt {

	public ReqGetTelBankListEvt(){
		super(WsEvent.WS_TEL_BANK_LIST);
	}
}
