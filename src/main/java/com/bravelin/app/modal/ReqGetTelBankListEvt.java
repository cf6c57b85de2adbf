package com.bravelin.app.modal;

public class ReqGetTelBankListEvt extends RequestEvt {

	public ReqGetTelBankListEvt(){
		super(18);
	}
}
