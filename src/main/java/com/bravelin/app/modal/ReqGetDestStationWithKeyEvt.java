/*
 * Works like the destination-station request but also sends a search keyword: the area goes under
 * "vArea_No_From" and the keyword under "keyword".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetDestStationWithKeyEvt extends RequestEvt {

	public ReqGetDestStationWithKeyEvt(String areaNo, String key) {
		super(WsEvent.WS_GET_DESTINATION_STAE_LIST_WithKey);
		properties = new HashMap<String,String>(2);
		properties.put("vArea_No_From", areaNo);
		properties.put("keyword", key);
	}
}
