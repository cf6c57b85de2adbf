/*
 * Request event for WS_ORDER_CONTINUE_PAY that sends an order number, a P3d number and a point
 * value under "ord_No", "P3d_No" and "point".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqOrderContinuePayEvt extends RequestEvt {

	public ReqOrderContinuePayEvt(String ord_No, String P3d_No, String point){
		super(WsEvent.WS_ORDER_CONTINUE_PAY);
		properties = new HashMap<String,String>(11);
		properties.put("ord_No", ord_No);
		properties.put("P3d_No", P3d_No);
		properties.put("point", point);
	}
}
