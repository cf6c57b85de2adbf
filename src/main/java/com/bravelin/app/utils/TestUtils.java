/*
 * Manual entry point that sends a train-station request through WebserviceFacade, using a one-time
 * password built from a fixed passphrase, the day of the month and a random digit.
 */
package com.bravelin.app.utils;

import com.bravelin.app.http.WebserviceFacade;
import com.bravelin.app.modal.ReqGetTrainStationEvt;

import java.util.Calendar;

public class TestUtils {
	private static final String LOG_TAG = "test";
	
	public static void main(String args[]){
		try {
			test_help();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void test_help(){	
		Calendar cale = Calendar.getInstance();
		int day = cale.get(Calendar.DAY_OF_MONTH); 
		int randomNum = (int) (Math.random()*10);			
		
		String passWord = "YOUR_SHARED_SECRET";

		// For day 5 and digit 3 the result is "3" followed by the MD5 of the passphrase + "5" +
		// "3"; the digit is prefixed in clear so that it stays recoverable.
		String secretPw = randomNum+Utils.md5(passWord+day+randomNum);			
		
		ReqGetTrainStationEvt rts = new ReqGetTrainStationEvt("0",secretPw);

		// This static flag is set before the call and is left set afterwards.
		WebserviceFacade.isTrain = true;
		WebserviceFacade.callWebService(rts);
	
	}
		
	
}
