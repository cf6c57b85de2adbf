/*
 * Draws one day of a month calendar. setData stores the date and flags and invalidates the view.
 * onDraw fills the background and centres the day number in DayStyle's colours. A tap passes the
 * cell itself to the OnItemClick listener, so the listener can read getDate. Highlighting follows
 * View.isSelected, so selection is set from outside through setSelected.
 */
package com.bravelin.app.calendardate;

import java.util.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One day of the month grid: draws its day number in DayStyle's colours and reports a tap
 * through OnItemClick.
 */
public class DateWidgetDayCell extends View {
	public interface OnItemClick {
		void OnClick(DateWidgetDayCell item);
	}

	private OnItemClick itemClick = null;
	private Paint pt = new Paint();
	private Calendar date = Calendar.getInstance();
	private int iDay = 0;
	private boolean bToday = false;
	private boolean bHoliday = false;
	private boolean bActiveMonth = true;
	private int iDayOfWeek = 0;

	public DateWidgetDayCell(Context context, int iWidth, int iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		pt.setAntiAlias(true);
		pt.setTextAlign(Paint.Align.CENTER);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if(itemClick != null) {
					itemClick.OnClick(DateWidgetDayCell.this);
				}
			}
		});
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/**
	 * iMonth and iActiveMonth are 0-based; days outside iActiveMonth are drawn dimmed.
	 */
	public void setData(int iYear, int iMonth, int iDay, boolean bToday, boolean bHoliday, int iActiveMonth, int iDayOfWeek) {
		// clear drops the time of day left from getInstance, so getDate holds midnight of the
		// given day.
		date.clear();
		date.set(iYear, iMonth, iDay);
		this.iDay = iDay;
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		this.bActiveMonth = (iMonth == iActiveMonth);
		this.iDayOfWeek = iDayOfWeek;
		invalidate();
	}

	public Calendar getDate() {
		return date;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean bSelected = isSelected();
		pt.setColor(bSelected ? DayStyle.iColorBkgSelectedLight : DayStyle.getColorBkg(bHoliday, bToday));
		// The one-pixel inset leaves a visible gap between neighbouring cells.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, pt);

		pt.setColor(bSelected ? DayStyle.iColorTextSelected : DayStyle.getColorText(bHoliday, bToday, iDayOfWeek));
		// setColor also sets alpha, so the dimming must come after the colour is chosen.
		if(!bActiveMonth) {
			pt.setAlpha(80);
		}
		pt.setTextSize(getHeight() * 0.4f);
		// ascent is negative, so (height - ascent - descent) / 2 centres the glyphs vertically;
		// height 40 with ascent -12 and descent 4 gives y 24.
		float y = (getHeight() - pt.ascent() - pt.descent()) / 2;
		canvas.drawText(String.valueOf(iDay), getWidth() / 2f, y, pt);
	}
}
