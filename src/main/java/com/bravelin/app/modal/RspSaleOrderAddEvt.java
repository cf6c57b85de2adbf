/*
 * Parses the reply to adding a sale order. The status pair comes from Table2, and each Table1 node
 * gives one SaleOrderInfo with its Ord_No text, collected in the public saleorderlist.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspSaleOrderAddEvt extends ResponseEvt {

	
	public static class SaleOrderInfo {
		public  String Ord_No = "";
	}

	public ArrayList<SaleOrderInfo> saleorderlist = new ArrayList<SaleOrderInfo>();
	
	public RspSaleOrderAddEvt() {
		super(WsEvent.WS_SALE_ORDER_ADD);
	}
    
	@Override
	public boolean parserResponse(String xmlResult){
		XmlNode doc = new XmlNode();
		XmlNode root, item;
		XmlNodeList list;
		SaleOrderInfo  orderInfo;
		
		if(!doc.loadXml(xmlResult)){
			isValid = false;
			return isValid;
		}
		
		try{
			
			root = doc.selectSingleNode("Table2");
			errorCode = root.selectSingleNodeText("errcode");
			errorMessage = root.selectSingleNodeText("errmessage");
			
			// Several Table1 nodes give several order numbers in document order; with none, the
			// list stays empty and the result is still true.
			list = doc.selectChildNodes("Table1");
			for(int i=0; i<list.count(); i++){
				orderInfo = new SaleOrderInfo();
				item = list.get(i);
				orderInfo.Ord_No = item.selectSingleNodeText("Ord_No");
				saleorderlist.add(orderInfo);
			}
			isValid = true;
		}catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}

}
