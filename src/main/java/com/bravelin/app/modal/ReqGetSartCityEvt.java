package com.bravelin.app.modal;

public class ReqGetSartCityEvt extends RequestEvt {

	public ReqGetSartCityEvt() {
		super(3);
	}
}
