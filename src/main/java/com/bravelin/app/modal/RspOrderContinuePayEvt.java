/*
 * Parses the reply to a continue-payment request. The status pair sits in Table2 and the data rows
 * are Table1 nodes, the reverse of the Table1/Table layout most other replies use. Each Table1 row
 * yields one PayAmtInfo holding its payAmt text.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspOrderContinuePayEvt extends ResponseEvt {

	
	public static class PayAmtInfo {
		public  String payAmt = "";
	}

	/**
	 * Public and never cleared, so callers read it directly after a parse, and repeated parses
	 * append.
	 */
	public ArrayList<PayAmtInfo> payamtlist = new ArrayList<PayAmtInfo>();
	
	public RspOrderContinuePayEvt() {
		super(WsEvent.WS_ORDER_CONTINUE_PAY);
	}
    
	@Override
	public boolean parserResponse(String xmlResult){
		XmlNode doc = new XmlNode();
		XmlNode root, item;
		XmlNodeList list;
		PayAmtInfo  payamtinfo;
		
		if(!doc.loadXml(xmlResult)){
			isValid = false;
			return isValid;
		}
		
		try{
			
			root = doc.selectSingleNode("Table2");
			errorCode = root.selectSingleNodeText("errcode");
			errorMessage = root.selectSingleNodeText("errmessage");
			
			list = doc.selectChildNodes("Table1");
			for(int i=0; i<list.count(); i++){
				payamtinfo = new PayAmtInfo();
				item = list.get(i);
				payamtinfo.payAmt = item.selectSingleNodeText("payAmt");
				payamtlist.add(payamtinfo);
			}
			isValid = true;
		}catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}

}
