/*
 * Reads an order list reply: Table1 supplies errorCode and errorMessage, then each Table element
 * becomes an OrderInfo with seven text fields copied from same-named child elements, collected in
 * orderList and returned by getorderList.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetOrderListEvt extends ResponseEvt {	
	/**
	 * Package-visible and appended to on every parse; getorderList hands out this same list.
	 */
	ArrayList <OrderInfo> orderList = new ArrayList<OrderInfo>();	
	public RspGetOrderListEvt() {
		super(WsEvent.WS_GET_ORDER_LIST);
	}
	@Override
	public boolean parserResponse(String response) {
		XmlNode xml = new XmlNode();
    	if (!xml.loadXml(response))
    		isValid = false;
    	else {
    		try {
    			
    			
    			
    			XmlNode responseNode = xml.selectSingleNode("Table1");			
    			super.errorCode = responseNode.selectSingleNodeText("errcode");
    			super.errorMessage =  responseNode.selectSingleNodeText("errmessage");
    			// Rows keep the order of the Table elements in the reply; no sorting is applied.
    			XmlNodeList xnl = xml.selectChildNodes("Table");
    			for(int i =0;i<xnl.count();i++){
    				OrderInfo ci  = new OrderInfo();
    				 XmlNode xn = xnl.get(i);
    				ci.Ord_No =  xn.selectSingleNodeText("Ord_No");
    				ci.Sta_Name =  xn.selectSingleNodeText("Sta_Name");
    				ci.Stae_Name =  xn.selectSingleNodeText("Stae_Name");
    				ci.Voy_Depart_Date =  xn.selectSingleNodeText("Voy_Depart_Date");
    				ci.Voy_Depart_Time =  xn.selectSingleNodeText("Voy_Depart_Time");
    				ci.Ord_Date =  xn.selectSingleNodeText("Ord_Date");
    				ci.Ticket_Prt_Status =  xn.selectSingleNodeText("Ticket_Prt_Status");
    				
    				
    				
    				orderList.add(ci);    				
    			}    			
    			// Marks only that reading finished; an exception leaves earlier rows in place and
    			// returns false.
    			isValid = true;
			}catch (Exception e) {
				isValid = false;
			}
    	}
    	
		return isValid;
	}
	
	public ArrayList<OrderInfo> getorderList()
	{
		return orderList;
	}
	
	/**
	 * Fields default to empty strings but the parse loop sets all of them.
	 */
	public static class OrderInfo {
		
		public String Ord_No = "";
		public String Sta_Name = "";
		public String Stae_Name = "";
		public String Ord_Date = "";
		public String Voy_Depart_Date = "";
		public String Voy_Depart_Time = "";
		public String Ticket_Prt_Status = "";
	}
	
}
