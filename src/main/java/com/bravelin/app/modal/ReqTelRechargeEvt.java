/*
 * Request event for WS_TEL_RECHARGE. It keeps price, pan, user name and password in public fields
 * rather than in the properties map, which stays null.
 */
package com.bravelin.app.modal;

public class ReqTelRechargeEvt extends RequestEvt {
	
	public String mPrice = "";
	public String mPan = "";
	public String mUserName = "";
	public String mPassword = "";

	public ReqTelRechargeEvt(String price, String pan,
			 String userName, String password) {
		super(WsEvent.WS_TEL_RECHARGE);
		mPrice = price;
		mPan = pan;
		mUserName = userName;
		mPassword = password;
	}
}
