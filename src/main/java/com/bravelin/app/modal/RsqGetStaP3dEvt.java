/*
 * Parses a response listing P3d entries. The errcode and errmessage come from Table1, and each
 * Table node becomes one P3dInfo holding its number, model and OpenOrClose text, appended to
 * p3dinfolist in document order.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;
import com.bravelin.app.xml.XmlNodeList;

import java.util.ArrayList;

public class RsqGetStaP3dEvt extends ResponseEvt {

	public ArrayList<P3dInfo> p3dinfolist = new ArrayList<P3dInfo>();
	
	public RsqGetStaP3dEvt(){
		super(WsEvent.WS_GET_STA_P3D);
	}
	
	public boolean parserResponse(String xml) {
		XmlNode xmlnode = new XmlNode();
		if(!xmlnode.loadXml(xml)){
			isValid = false;
			return isValid;
		}
		XmlNode tempXmlNode = null;
		XmlNodeList temp = null;
		XmlNode t = null;
		try{	
			tempXmlNode = xmlnode.selectSingleNode("Table1");
			errorCode = tempXmlNode.selectSingleNodeText("errcode");
			errorMessage = tempXmlNode.selectSingleNodeText("errmessage");
			temp = xmlnode.selectChildNodes("Table");
			// An exception on any row stops the loop, so rows already added stay in the list while
			// the parse reports false.
			for(int i=0;i<temp.count();i++){
				P3dInfo pi = new P3dInfo();
				t = temp.get(i);
				pi.P3d_No = t.selectSingleNodeText("P3d_No");
				pi.P3d_Model = t.selectSingleNodeText("P3d_Model");
				pi.OpenOrClose = t.selectSingleNodeText("OpenOrClose");
				p3dinfolist.add(pi);
			}
			isValid = true;
		}
		catch(Exception e){
			isValid = false;
		}
		return isValid;
	}
	
	/**
	 * One row of the response; fields start as empty strings until a parse assigns them.
	 */
	public static class P3dInfo{
		public String P3d_No = "";
		public String OpenOrClose = "";
		public String P3d_Model = "";
	}
}
