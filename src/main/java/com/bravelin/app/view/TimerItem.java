/*
 * One row of CustomDialog's timer list: its text and checked state; stationno starts null.
 */
package com.bravelin.app.view;

public class TimerItem {	
	public String timer;	
	public boolean isChecked;	
	public String stationno;
	public TimerItem(String tm, boolean b)
	{
		timer=tm;
		isChecked=b;
	}
}
