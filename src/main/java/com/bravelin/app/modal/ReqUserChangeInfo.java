/*
 * Request event for WS_USER_CHANGE_INFO. It sends the login credentials together with the mobile,
 * idCard and the VIP name, sex, birthday, city, zip code, address and mail. All eleven values go
 * under keys that match their parameter names exactly.
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqUserChangeInfo extends RequestEvt {

	public ReqUserChangeInfo(String username, String password, String cus_mobile,
			String idCard, String VIPName, String VIPSex, String VIPBrithday, String VIPCity,
			String VIPZipCode, String VIPAddress, String VIPMail) {
		super(WsEvent.WS_USER_CHANGE_INFO);
		properties = new HashMap<String, String>(11);
		properties.put("username", username);
		properties.put("password", password);
		properties.put("cus_mobile", cus_mobile);
		properties.put("idCard", idCard);
		properties.put("VIPName", VIPName);
		properties.put("VIPSex", VIPSex);
		properties.put("VIPBrithday", VIPBrithday);
		properties.put("VIPCity", VIPCity);
		properties.put("VIPZipCode", VIPZipCode);
		properties.put("VIPAddress", VIPAddress);
		properties.put("VIPMail", VIPMail);
	}

}
