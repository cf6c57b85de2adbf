package com.bravelin.app.modal;

public class ReqGetPreferentialListEvt extends RequestEvt {
	public ReqGetPreferentialListEvt(){
		super(13);
	}
}
