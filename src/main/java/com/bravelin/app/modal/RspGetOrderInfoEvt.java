/*
 * Parses order detail rows from an XML reply. Table1 gives errorCode and errorMessage; every Table
 * element becomes an OrderInformation whose eighteen text fields are copied one for one from child
 * elements of the same names. The rows gather in the public info list, which getInfomation also
 * returns, so both give the same object.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetOrderInfoEvt extends ResponseEvt {	
	/**
	 * Public and never cleared, so callers can change it directly and each parse call adds after
	 * earlier rows.
	 */
	public ArrayList<OrderInformation> info  = new ArrayList<OrderInformation>();	
	public RspGetOrderInfoEvt() {
		super(WsEvent.WS_GET_ORDER_INFO);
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
    			XmlNodeList xnl = xml.selectChildNodes("Table");
    			// A reply with no Table elements leaves info empty and still returns true.
    			for(int i =0;i<xnl.count();i++){
    				OrderInformation ci  = new OrderInformation();
    				XmlNode xn = xnl.get(i);
    				ci.Ord_No =  xn.selectSingleNodeText("Ord_No");
    				// Amounts, points, quantities and statuses are kept as raw text; nothing here
    				// converts or checks them, so numeric use needs parsing by the caller.
    				ci.Pay_Amt =  xn.selectSingleNodeText("Pay_Amt");
    				ci.Real_Pay_Amt =  xn.selectSingleNodeText("Real_Pay_Amt");
    				ci.Vip_Point_J =  xn.selectSingleNodeText("Vip_Point_J");
    				ci.Vip_Point_Z =  xn.selectSingleNodeText("Vip_Point_Z");
    				ci.Ord_Type =  xn.selectSingleNodeText("Ord_Type");
    				ci.Ord_Date =  xn.selectSingleNodeText("Ord_Date");
    				ci.Ord_Ticket_Qty =  xn.selectSingleNodeText("Ord_Ticket_Qty");
    				ci.Sta_Name =  xn.selectSingleNodeText("Sta_Name");
    				ci.Stae_Name =  xn.selectSingleNodeText("Stae_Name");
    				ci.Voy_Depart_Date =  xn.selectSingleNodeText("Voy_Depart_Date");
    				ci.Voy_Depart_Time =  xn.selectSingleNodeText("Voy_Depart_Time");
    				ci.Voyn_Price =  xn.selectSingleNodeText("Voyn_Price");
    				ci.Pay_Status =  xn.selectSingleNodeText("Pay_Status");
    				ci.Tick_Status =  xn.selectSingleNodeText("Tick_Status");
    				ci.Cus_ID_Card =  xn.selectSingleNodeText("Cus_ID_Card");
    				ci.Cus_Mobile =  xn.selectSingleNodeText("Cus_Mobile");
    				ci.Tick_ePwd =  xn.selectSingleNodeText("Tick_ePwd");
    				
    				info.add(ci);   				
    			}    			
    			// Reached whatever errcode holds; a thrown exception instead leaves the rows
    			// already added and returns false.
    			isValid = true;
			}catch (Exception e) {
				isValid = false;
			}
    	}
    	
		return isValid;
	}
	
	public ArrayList<OrderInformation> getInfomation()
	{
		return info;
	}
	
	/**
	 * Each field starts as an empty string, though the parse loop overwrites every one with the
	 * node text.
	 */
	public static class OrderInformation {
		
		public String Ord_No = "";
		 public String Pay_Amt = "";
		 public String  Real_Pay_Amt = "";
		 public String  Vip_Point_J = "";
		 public String  Vip_Point_Z = "";
		 public String Ord_Type = "";
		 public String Ord_Date = "";
		 public String  Ord_Ticket_Qty= "";
		  public String Sta_Name = "";
		 public String Stae_Name = "";
		 public String Voy_Depart_Date = "";
		 public String Voy_Depart_Time = "";
		  public String  Voyn_Price = "";
		 public String  Pay_Status = "";
		 public String Tick_Status = "";
		 public String Cus_ID_Card = "";
		 public String Cus_Mobile = "";
		public String Tick_ePwd = "";
	}
	
}
