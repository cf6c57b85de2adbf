package com.bravelin.app.modal;

public class ReqFindNameByMobileEvt extends RequestEvt {
	public ReqFindNameByMobileEvt() {
		super(5);
	}
}
