/*
 * Static app-wide state: a one-slot parameter handoff between screens, and a stack of activities
 * that can be finished together.
 */
package com.bravelin.app.manager;

import android.app.Activity;

import java.util.Stack;

public class ParamStack {
	static final Object[] param = new Object[1];
	public static final Stack<Activity> acts=new Stack<Activity>();
	
	public static void push(Object p) {
		param[0] = p;
	}

	public static Object pop() {
		Object p = param[0];
		// The slot is cleared after reading, so a second pop without a push returns null.
		param[0] = null;
		return p;
	}
	
	public static void clearStack(){
		while(!acts.isEmpty()){
			Activity act = acts.pop();
			if(act!=null && !act.isFinishing())
				act.finish();
		}
	}
	
	public static void safelyPop(){
		if(!acts.isEmpty())
			acts.pop();
	}

}
