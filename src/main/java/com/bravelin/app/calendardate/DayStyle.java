/*
 * Supplies Chinese weekday labels and fixed RGB colours for drawing calendar day cells and
 * headers. The label arrays are indexed directly by Calendar day-of-week constants (1..7).
 * getWeekDay turns a column index into such a constant for a Sunday-first or Monday-first layout.
 * The colour getters choose among the static constants using holiday, today and weekday flags.
 */
package com.bravelin.app.calendardate;

import java.util.Calendar;

import android.graphics.Color;

public class DayStyle {
	// Indexed by Calendar day-of-week values (1 = Sunday ... 7 = Saturday)
	private static String[] getWeekDayNames() {
		// Size ten leaves slots 0, 8 and 9 null, and any index above 9 throws.
		String[] vecStrWeekDayNames = new String[10];
		vecStrWeekDayNames[1] = "周日";
		vecStrWeekDayNames[2] = "周一";
		vecStrWeekDayNames[3] = "周二";
		vecStrWeekDayNames[4] = "周三";
		vecStrWeekDayNames[5] = "周四";
		vecStrWeekDayNames[6] = "周五";
		vecStrWeekDayNames[7] = "周六";
		return vecStrWeekDayNames;
	}
	/**
	 * Built once at class load and shared by every getWeekDayName call.
	 */
	private final static String[] vecStrWeekDayNames = getWeekDayNames();
	public static String getWeekDayName(int iDay) {
		return vecStrWeekDayNames[iDay];
	}
	private static String[] getWeekDayNames2() {
		String[] vecStrWeekDayNames = new String[10];
		vecStrWeekDayNames[1] = "星期天";
		vecStrWeekDayNames[2] = "星期一";
		vecStrWeekDayNames[3] = "星期二";
		vecStrWeekDayNames[4] = "星期三";
		vecStrWeekDayNames[5] = "星期四";
		vecStrWeekDayNames[6] = "星期五";
		vecStrWeekDayNames[7] = "星期六";
		return vecStrWeekDayNames;
	}
	/**
	 * Unlike getWeekDayName, this rebuilds the longer-label array on every call.
	 */
	public static String getWeekDayName2(int iDay) {
		return getWeekDayNames2()[iDay];
	}
	public static final int iColorFrameHeader = Color.rgb(240, 246, 236);
	public static final int iColorFrameHeaderHoliday = Color.rgb(240, 246, 236);
	public static final int iColorTextHeader = Color.rgb(128, 130, 125);
	public static final int iColorText = Color.rgb(128, 130, 125);
	public static final int iColorBkg = Color.rgb(240, 246, 236);
	public static final int iColorBkgHoliday = Color.rgb(240, 246, 236);
	public static final int iColorTextToday = Color.rgb(128, 130, 125);
	public static final int iColorBkgToday = Color.rgb(197, 246, 117);
	public static final int iColorTextSelected = Color.rgb(255, 255, 255);
	public static final int iColorBkgSelectedLight = Color.rgb(253, 153, 40);
	public static final int iColorBkgSelectedDark = Color.rgb(253, 153, 40);
	public static final int iColorTextFocused = Color.rgb(255, 255, 255);
	public static final int iColorBkgFocusLight = Color.rgb(253, 153, 40);
	public static final int iColorBkgFocusDark = Color.rgb(253, 153, 40);

	public static int getColorFrameHeader(boolean bHoliday) {
		return bHoliday ? iColorFrameHeaderHoliday : iColorFrameHeader;
	}
	public static int getColorTextHeader(boolean bHoliday, int iWeekDay) {
		if(bHoliday) {
			// Holiday headers use a darker grey than iColorTextHeader.
			return iWeekDay==Calendar.SATURDAY ? Color.rgb(118, 121, 109) : Color.rgb(118, 121, 109);
		}
		else {
			return iColorTextHeader;
		}
	}
	public static int getColorText(boolean bHoliday, boolean bToday, int iDayOfWeek) {
		// Today wins over holiday, so a holiday that is today gets iColorTextToday.
		if(bToday) {
			return iColorTextToday;		
		}
		if(bHoliday) {
			return iDayOfWeek==Calendar.SATURDAY ? Color.rgb(128, 130, 125) : Color.rgb(128, 130, 125);
		}
		return iColorText;
	}
	public static int getColorBkg(boolean bHoliday, boolean bToday) {
		// Same priority here: today first, then holiday, otherwise the normal background.
		return bToday ? iColorBkgToday : ( bHoliday ? iColorBkgHoliday : iColorBkg);
	}
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		// Stays -1 when iFirstDayOfWeek is neither MONDAY nor SUNDAY.
		int iWeekDay = -1;
		if(iFirstDayOfWeek==Calendar.MONDAY) {
			// Monday-first: index 0 gives 2 (MONDAY) and index 5 gives 7 (SATURDAY). Index 6 gives
			// 8, which wraps to SUNDAY (1).
			iWeekDay = index + 2;
			if(iWeekDay > Calendar.SATURDAY) {
				iWeekDay = Calendar.SUNDAY;
			}
		}
		if(iFirstDayOfWeek==Calendar.SUNDAY) {
			// Sunday-first: index 0 gives 1 (SUNDAY), up to index 6 giving 7 (SATURDAY).
			iWeekDay = index+1;
		}
		return iWeekDay;	
	}
}
