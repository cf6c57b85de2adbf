package com.bravelin.app.modal;

public class ReqGetCityVersionEvt extends RequestEvt {

	public ReqGetCityVersionEvt() {
		super(1);
	}
}
