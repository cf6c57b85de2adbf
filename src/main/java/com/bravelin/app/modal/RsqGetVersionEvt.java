/*
 * Handles the version response only by printing the raw XML; parserResponse parses nothing and
 * returns isValid unchanged.
 */
package com.bravelin.app.modal;

public class RsqGetVersionEvt extends ResponseEvt {


	public RsqGetVersionEvt(){
		super(WsEvent.WS_GET_VERSION);
	}
	
	public boolean parserResponse(String xml) {
		System.out.println("xml="+xml);
		return isValid;
	}
	
}
