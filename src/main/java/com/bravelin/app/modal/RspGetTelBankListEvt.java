/*
 * Parses a bank-list reply into BankInfo pairs of bank name and city. Rows come from data children
 * of the document rather than Table children, while the status pair still comes from Table1.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RspGetTelBankListEvt extends ResponseEvt {

	/**
	 * These fields have no default value, so each keeps whatever selectSingleNodeText returned for
	 * its row.
	 */
	public static class BankInfo {
		public String bankName;
		public String city;
	}

	ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();
	
	public RspGetTelBankListEvt() {
		super(WsEvent.WS_TEL_BANK_LIST);
	}
    
	@Override
	public boolean parserResponse(String xmlResult){
		XmlNode doc = new XmlNode();
		XmlNode root, item;
		XmlNodeList list;
		BankInfo bankInfo;
		
		if(!doc.loadXml(xmlResult)){
			isValid = false;
			return isValid;
		}
		
		try{
			
			root = doc.selectSingleNode("Table1");
			errorCode = root.selectSingleNodeText("errcode");
			errorMessage = root.selectSingleNodeText("errmessage");
			
			list = doc.selectChildNodes("data");
			for(int i=0; i<list.count(); i++){
				item = list.get(i);
				bankInfo = new BankInfo();
				bankInfo.bankName = item.selectSingleNodeText("bankname");
				bankInfo.city = item.selectSingleNodeText("city");
				
				bankInfoList.add(bankInfo);
			}
			isValid = true;
		}catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}

	
	public ArrayList<BankInfo> getBankList(){
		return bankInfoList;
	}
}
