/*
 * Base class for outgoing events: a WsEvent type plus a string map that subclasses fill and
 * getProperties exposes.
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class RequestEvt extends WsEvent {
	protected HashMap<String, String> properties;

	public RequestEvt(int evtType){
		super(evtType);
	}
	public final HashMap<String, String> getProperties(){return properties;}
}
