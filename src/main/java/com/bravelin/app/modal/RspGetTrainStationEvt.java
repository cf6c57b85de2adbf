/*
 * Parses the reply to a train-station update query. With result_code "0" it stores the
 * result_version, updateFileSize and updateFileURL texts in public fields. Any other code leaves
 * those fields null and puts the result text in errorMessage. Both branches report true; only a
 * load failure or an exception, whose stack trace is printed, gives false.
 */
package com.bravelin.app.modal;

import com.bravelin.app.xml.XmlNode;

public class RspGetTrainStationEvt extends ResponseEvt {

	public String result_version;
	public String updateFileSize;
	public String updateFileURL;
	
	
	public RspGetTrainStationEvt() {
		super(WsEvent.WS_TRAIN_GET_TRAIN_STATION);
	}
    
	@Override
	public boolean parserResponse(String xmlResult){
		XmlNode doc = new XmlNode();
		
		if(!doc.loadXml(xmlResult)){
			isValid = false;
			return isValid;
		}
		
		try{
			
			errorCode = doc.selectSingleNodeText("result_code");
			
			if(errorCode.equals("0")){
				
				result_version = doc.selectSingleNodeText("result_version");
				updateFileSize = doc.selectSingleNodeText("updateFileSize");
				updateFileURL = doc.selectSingleNodeText("updateFileURL");
				
			}else{
				errorMessage = doc.selectSingleNodeText("result");
			}
			
			isValid = true;
		}catch (Exception e) {
			e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}

	
	
}
