/*
 * Parses a voyage-list reply into TicketInfo records. The document holds Table1 with the start
 * city, Table2 with the status pair, and repeated Table nodes with one voyage each. parserResponse
 * reads the city once and copies it into every ticket, so all records from one reply share the
 * same startCity.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetVoyageListEvt extends ResponseEvt {

	public static class TicketInfo {
		public  String departDate;
		public  String departTime ;
		public  String arriveTime;
		public  String startName;
		public  String staeName;
		public  String voyPrice;
		public  String distance;
		public  String status;
		public  String voyNo;
		public  String sysNo;
		public  String staeNo;
		public  String staNo;
		public  String startCity;
	}

	private ArrayList<TicketInfo> ticetsList = new ArrayList<TicketInfo>();
	
	public RspGetVoyageListEvt() {
		super(WsEvent.WS_GET_VOYAGE_LIST);
	}
    
	@Override
	public boolean parserResponse(String xmlResult){
		XmlNode doc = new XmlNode();
		XmlNode root, item;
		XmlNodeList list;
		TicketInfo ticketInfo;
		String startCity;
		
		if(!doc.loadXml(xmlResult)){
			isValid = false;
			return isValid;
		}
		
		try{
			
			// root is reused: it points to Table1 only to read Start_City, then to Table2 for
			// errcode and errmessage. Swapping these steps would read the fields from the wrong
			// node.
			root = doc.selectSingleNode("Table1");
			startCity  = root.selectSingleNodeText("Start_City");
			root = doc.selectSingleNode("Table2");
			errorCode = root.selectSingleNodeText("errcode");
			errorMessage = root.selectSingleNodeText("errmessage");
			
			list = doc.selectChildNodes("Table");
			for(int i=0; i<list.count(); i++){
				
				ticketInfo = new TicketInfo();
				item = list.get(i);
				ticketInfo.departDate = item.selectSingleNodeText("Voy_Depart_Date");
				ticketInfo.departTime = item.selectSingleNodeText("Voy_Depart_Time");
				ticketInfo.arriveTime = item.selectSingleNodeText("Voyn_Arrival_Time");
				ticketInfo.startName = item.selectSingleNodeText("Sta_Name");
				// startCity is not a per-row field; a reply with three Table rows gives three
				// tickets with the same value.
				ticketInfo.startCity = startCity;
				ticketInfo.staeName = item.selectSingleNodeText("Stae_Name");
				ticketInfo.voyPrice = item.selectSingleNodeText("Voyn_Price");
				ticketInfo.distance = item.selectSingleNodeText("Voyn_Distance");
				ticketInfo.status = item.selectSingleNodeText("Voy_Status");
				ticketInfo.voyNo  = item.selectSingleNodeText("Voy_No");
				ticketInfo.sysNo = item.selectSingleNodeText("Sys_No");
				ticketInfo.staeNo = item.selectSingleNodeText("Stae_No");
				ticketInfo.staNo = item.selectSingleNodeText("Sta_No");
				ticetsList.add(ticketInfo);
			}
			isValid = true;
		}catch (Exception e) {
			// Tickets added before the exception stay in ticetsList.
			e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}

	
	public ArrayList<TicketInfo> getTicketList(){
		return ticetsList;
	}
}
