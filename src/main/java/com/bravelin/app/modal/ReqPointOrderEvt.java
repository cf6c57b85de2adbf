/*
 * Request event for WS_POINT_ORDER on one voyage. It sends the voyage identity (system, voyage
 * number, departure date and time, station), the ticket quantity, the price and the user's
 * credentials. Each value passes through unchanged under its own key.
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqPointOrderEvt extends RequestEvt {

	public ReqPointOrderEvt(String sysNo, String voyNo, String voyDepartDate, String voyDepartTime, String staeNo, String ordTicketQty
			, String voynPrice, String userName, String passWord){
		super(WsEvent.WS_POINT_ORDER);
		properties = new HashMap<String,String>(9);
		properties.put("Sys_No", sysNo);
		properties.put("Voy_No", voyNo);
		properties.put("Voy_Depart_Date", voyDepartDate);
		properties.put("Voy_Depart_Time", voyDepartTime);
		properties.put("Stae_No", staeNo);
		properties.put("Ord_Ticket_Qty", ordTicketQty);
		properties.put("Voyn_Price", voynPrice);
		properties.put("username", userName);
		properties.put("password", passWord);
		
	}
}
