/*
 * Request event for WS_TelTicketOrder that carries a voyage ticket order plus pan and point_j
 * values and the user's credentials. Eleven values are stored. The keys reuse the sale-order names
 * such as "Sys_No" and "Voyn_Price" and add "pan", "point_j", "username" and "password".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqTelTicketOrder extends RequestEvt {

	public ReqTelTicketOrder(String sysNo, String voyNo, String departDate,
			String departTime, String staeNo, String ordQty, String price, String pan, String pointJ, String userNmae, String password) {
		super(WsEvent.WS_TelTicketOrder);
		properties = new HashMap<String,String>(4);
		properties.put("Sys_No", sysNo);
		properties.put("Voy_No", voyNo);
		properties.put("Voy_Depart_Date", departDate);
		properties.put("Voy_Depart_Time", departTime);
		properties.put("Stae_No", staeNo);
		properties.put("Ord_Ticket_Qty", ordQty);
		properties.put("Voyn_Price", price);
		properties.put("pan", pan);
		properties.put("point_j", pointJ);
		properties.put("username", userNmae);
		properties.put("password", password);
	}

}
