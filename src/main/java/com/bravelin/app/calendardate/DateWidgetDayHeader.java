/*
 * Draws the weekday label over one calendar column. setData records the Calendar weekday and
 * whether it falls on a weekend, and onDraw fills the frame and centres DayStyle's name for that
 * day in its colours.
 */
package com.bravelin.app.calendardate;

import java.util.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The weekday name above a column of the month grid, in DayStyle's header colours.
 */
public class DateWidgetDayHeader extends View {
	private Paint pt = new Paint();
	/**
	 * Stays -1 until setData is called; onDraw passes it to DayStyle unchanged.
	 */
	private int iWeekDay = -1;
	private boolean bHoliday = false;

	public DateWidgetDayHeader(Context context, int iWidth, int iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		pt.setAntiAlias(true);
		pt.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * iWeekDay is a Calendar day-of-week; Saturday and Sunday get the holiday colours.
	 */
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
		this.bHoliday = (iWeekDay == Calendar.SATURDAY) || (iWeekDay == Calendar.SUNDAY);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		pt.setColor(DayStyle.getColorFrameHeader(bHoliday));
		canvas.drawRect(0, 0, getWidth(), getHeight(), pt);

		pt.setColor(DayStyle.getColorTextHeader(bHoliday, iWeekDay));
		// The text is half the header height, against 0.4 in the day cells, and is centred with
		// the same ascent and descent formula.
		pt.setTextSize(getHeight() * 0.5f);
		float y = (getHeight() - pt.ascent() - pt.descent()) / 2;
		canvas.drawText(DayStyle.getWeekDayName(iWeekDay), getWidth() / 2f, y, pt);
	}
}
