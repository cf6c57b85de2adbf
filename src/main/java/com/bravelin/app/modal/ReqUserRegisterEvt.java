/*
 * Builds a registration request that sends the user name, password, mobile and ID card plus a
 * freshly computed ValidPwd token.
 */
package com.bravelin.app.modal;

import com.bravelin.app.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;

public class ReqUserRegisterEvt extends RequestEvt {

	public ReqUserRegisterEvt(String userName, String passWord, String cusMobile, String idCard){
		super(WsEvent.WS_USER_REG);
		
		// Day of the month in the device's default time zone, from 1 to 31, so the token changes
		// daily.
		int day = Calendar.getInstance().get(Calendar.DATE);
		int n = (int) (Math.random()*10);
		
		// Validation token: a random digit followed by md5 of key, day of month and that digit
		String PasswordKey = "VALID_PWD_KEY_PLACEHOLDER"; 
		// With day 14 and n = 7, this gives "7" followed by the md5 of the key with "147"
		// appended.
		String OldPw = n
				+ Utils.md5(PasswordKey + day + n);
		
		properties = new HashMap<String, String>(4);
		properties.put("username", userName);
		properties.put("password", passWord);
		properties.put("cus_mobile", cusMobile);
		properties.put("id_card", idCard);
		properties.put("ValidPwd", OldPw);
	}
}
