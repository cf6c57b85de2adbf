/*
 * Request event for WS_SALE_ORDER_ADD on one voyage. Besides the voyage identity, ticket quantity
 * and price, it sends Insu_Flag, VipId, VipMobile and VipIdcard. The keys are string literals
 * equal to the parameter names, so renaming a parameter leaves the sent key unchanged.
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqSaleOrderAddEvt  extends RequestEvt {

	public ReqSaleOrderAddEvt(String Sys_No, String Voy_No,
			String Voy_Depart_Date, String Voy_Depart_Time, String Stae_No, String Ord_Ticket_Qty,
			String Voyn_Price, String Insu_Flag, String VipId, String VipMobile, String VipIdcard) {
		super(WsEvent.WS_SALE_ORDER_ADD);
		properties = new HashMap<String, String>(11);
		properties.put("Sys_No", Sys_No);
		properties.put("Voy_No", Voy_No);
		properties.put("Voy_Depart_Date", Voy_Depart_Date);
		properties.put("Voy_Depart_Time", Voy_Depart_Time);
		properties.put("Stae_No", Stae_No);
		properties.put("Ord_Ticket_Qty", Ord_Ticket_Qty);
		properties.put("Voyn_Price", Voyn_Price);
		properties.put("Insu_Flag", Insu_Flag);
		properties.put("VipId", VipId);
		properties.put("VipMobile", VipMobile);
		properties.put("VipIdcard", VipIdcard);
	}
}
