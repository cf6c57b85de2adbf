/*
 * Holds a number and a name, both starting as empty strings.
 */
package com.bravelin.app.base;

public class LoggerInfo {
	public LoggerInfo() {
		no="";
		name="";
	}
	
	public String no;
	public String name;
}
