/*
 * Request event for WS_GET_FREE_TICK_LIST that sends five voyage-identifying values. Each key is
 * the field name with a "v" prefix, except "Voy_Depart_Time".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetFreeTickListEvt extends RequestEvt {

	public ReqGetFreeTickListEvt(String sysNo, String voyNo, String voyDepartDate, String voyDepartTime, String staeNo){
		super(WsEvent.WS_GET_FREE_TICK_LIST);
		properties = new HashMap<String,String>(4);
		properties.put("vSys_No", sysNo);
		properties.put("vVoy_No", voyNo);
		properties.put("vVoy_Depart_Date", voyDepartDate);
		properties.put("Voy_Depart_Time", voyDepartTime);
		properties.put("vStae_No", staeNo);
	}
}
