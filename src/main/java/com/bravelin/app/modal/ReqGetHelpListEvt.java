package com.bravelin.app.modal;

public class ReqGetHelpListEvt extends RequestEvt {

	public ReqGetHelpListEvt(){
		super(12);
	}
}
