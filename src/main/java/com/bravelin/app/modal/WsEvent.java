/*
 * Base type for web-service events. Each subclass passes one of the WS_ codes to the constructor,
 * and getEvtType returns it so the handling code can tell events apart. The codes are plain ints,
 * not an enum, so each new one must be kept unique by hand. They currently run from 1 to 35, with
 * 23 declared out of order.
 */
package com.bravelin.app.modal;

public abstract class WsEvent {
	public final static int WS_GET_CITY_VERSION = 1;
	public final static int WS_GET_FREE_TICK_LIST = 2;
	public final static int WS_GET_START_CITY = 3;
	public final static int WS_GET_START_STATION = 4;
	public final static int WS_GET_USER_NAME_BY_MOBILE = 5;
	public final static int WS_GET_DESTINATION_STAE_LIST = 6;
	/**
	 * Uses value 23 although it is declared among the lower codes; the next unused code is 36.
	 */
	public final static int WS_GET_DESTINATION_STAE_LIST_WithKey = 23;
	public final static int WS_GET_VOYAGE_LIST = 7;
	public final static int WS_POINT_ORDER = 8;
	public final static int WS_User_Find_Pwd = 9;
	public final static int WS_USER_LOGIN = 10;
	public final static int WS_USER_REG = 11;
	public final static int WS_GET_HELP_LIST = 12;
	public final static int WS_GET_PREFERENTIAL_LIST = 13;
	public final static int WS_TEL_RECHARGE = 14;
	public final static int WS_GET_LINE_LIST = 15;
	public final static int WS_GET_ORDER_INFO = 16;
	public static final int WS_GET_ORDER_LIST = 17;
	public static final int WS_TEL_BANK_LIST = 18;
	public static final int WS_TelTicketOrder = 19;
	public static final int WS_GET_REQ_CODE_EVT = 20;
	public static final int WS_USER_CHANGE_PWD = 21;
	public static final int WS_USER_CHANGE_INFO = 22;
	public static final int WS_TRAIN_GET_LINE = 24;
	public static final int WS_TRAIN_GET_LINE_BY_TRAINNO = 25;
	public static final int WS_TRAIN_GET_LINE_DETAIL = 26;
	public static final int WS_TRAIN_GET_STATION = 27;
	public static final int WS_TRAIN_GET_TRAIN_LINE = 28;
	public static final int WS_TRAIN_GET_TRAIN_STATION = 29;
	public static final int WS_SALE_ORDER_ADD = 30;
	public static final int WS_GET_STA_P3D = 31;
	public static final int WS_ORDER_CONTINUE_PAY = 32;
	public static final int WS_MOBILE_PAY_RESULT = 33;
	public static final int WS_GET_UPMP_PAY_ID = 34;
	public static final int WS_GET_VERSION = 35;
	/**
	 * The -1 default is always overwritten by the only constructor, so every instance carries the
	 * code it was built with.
	 */
	protected int eventType = -1;
	public WsEvent(int evtType){
		eventType = evtType;
	}
	
	public int getEvtType(){
		return eventType;
	}
}
