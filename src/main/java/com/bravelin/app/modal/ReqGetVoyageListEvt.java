/*
 * Request event for WS_GET_VOYAGE_LIST. It sends a departure date, a departure time window, the
 * departure area, a station number, a station keyword and a validation password, each under its
 * own key. The station number goes under "vSta_No".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetVoyageListEvt extends RequestEvt {

	public ReqGetVoyageListEvt(String departDate, String departTimeBeg, String departTimeEnd, String araeNoFrom, String staeNo, String staeKeyWord, String validPwd) {
		super(WsEvent.WS_GET_VOYAGE_LIST);
		properties = new HashMap<String,String>(1);
		properties.put("vDepart_Date", departDate);
		properties.put("vDepart_Time_Beg", departTimeBeg);
		properties.put("vDepart_Time_End", departTimeEnd);
		properties.put("vArea_No_From", araeNoFrom);
		properties.put("vSta_No", staeNo);
		properties.put("vStae_Keyword", staeKeyWord);
		properties.put("ValidPwd", validPwd);
	}
}
