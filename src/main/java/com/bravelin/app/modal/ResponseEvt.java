/*
 * Base class for parsed server replies; subclasses override parserResponse to set isValid,
 * errorCode and errorMessage.
 */
package com.bravelin.app.modal;

public class ResponseEvt extends WsEvent {
	protected boolean isValid = false;
	/**
	 * These defaults report a network connection error until a parse replaces them.
	 */
	protected String errorCode = "1";
	protected String errorMessage = "网络连接错误";
	public ResponseEvt(int evtType){
		super(evtType);
	}
	
	public boolean parserResponse(String strXml){
		return false;
	}
	
	public String getMessage(){
		return errorMessage;
	}
	
	public boolean isValid(){
		return isValid;
	}
	
	public String getErrorCode(){
		return errorCode;
	}
}
