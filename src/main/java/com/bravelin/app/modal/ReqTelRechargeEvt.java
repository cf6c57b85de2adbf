package com.bravelin.app.modal;

public class ReqTelRechargeEvt extends RequestEvt {
	
	public String mPrice = "";
	public String mPan = "";
	public String mUserName = "";
	public String mPassword = "";

	public ReqTelRechargeEvt(String price, String pan,
			 String userName, String password) {
		super(14);
		mPrice = price;
		mPan = pan;
		mUserName = userName;
		mPassword = password;
	}
}
