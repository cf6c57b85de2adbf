/*
 * Shows a month grid for picking a departure date and returns the chosen date to the caller. Setup
 * sizes the cells from the screen width and builds a header row plus six rows of seven day cells,
 * all held in days. It then aligns calStartDate to the week containing the month's first day and
 * fills every cell from it. The prev/next arrows move that start month and refill the same 42
 * cells. Tapping a cell updates calSelected and reruns validation, which rejects dates before
 * today and otherwise stores the formatted results.
 */
package com.bravelin.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelin.app.R;
import com.bravelin.app.calendardate.DateWidgetDayCell;
import com.bravelin.app.calendardate.DateWidgetDayHeader;
import com.bravelin.app.calendardate.DayStyle;
import com.bravelin.app.utils.ActivityUtil;
import com.bravelin.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarActivity extends Activity
{

	public static final int SELECT_DATE_REQUEST = 111;
	/**
	 * These sizes are static and are overwritten in initParamenter from the screen width; the
	 * defaults apply only when no display info is returned.
	 */
	private static int iDayCellSize = 38;

	private static int iDayHeaderHeight = 24;

	private static int iTotalWidth = iDayCellSize * 7;

	private int mYear;

	private int mMonth;

	private int mDay;
	
	private int mdayOfWeek;

	/**
	 * The 42 day cells in grid order, row by row; updateCalendar walks this list while stepping
	 * one day per index from calStartDate.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();

	private Calendar calStartDate = Calendar.getInstance();

	private Calendar calToday = Calendar.getInstance();

	private Calendar calCalendar = Calendar.getInstance();

	/**
	 * Starts at the current time, so the first render highlights today and the first validation
	 * accepts it.
	 */
	private Calendar calSelected = Calendar.getInstance();

	LinearLayout layContent = null;

	Button btnToday = null;

	private int iFirstDayOfWeek = Calendar.SUNDAY;

	/**
	 * Month index (0-11) and year of the month on screen; the prev/next handlers wrap them across
	 * year boundaries.
	 */
	private int iMonthViewCurrentMonth = 0;

	private int iMonthViewCurrentYear = 0;
	
	private String dateselected = null;

	private String formatdate = null;
	
	private TextView cal_date = null;
	
	private Button cal_cancel = null;
	
	private Button cal_ok = null;
	
	private ImageView title_back = null;
	
	private TextView title_text = null;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_layout);

		// Views found here, including cal_date, must exist before initParamenter writes the month
		// label into them.
		initOnclickListener();
		initParamenter();
	}

	private void initParamenter()
	{
		int padding = 0;
			DisplayMetrics display = ActivityUtil.getDisplayInfo(this);
			if(display != null)
			{
				int screenWidth = display.widthPixels;
				// Example: a 1080-pixel-wide screen gives 154-pixel cells, a 1078-pixel grid, 1
				// pixel of padding on each side and a 100-pixel header (154 × 0.65, truncated).
				iDayCellSize = screenWidth / 7;
				iTotalWidth = iDayCellSize * 7;
				iDayHeaderHeight = (int) (iDayCellSize * 0.65);
				padding = (screenWidth - iTotalWidth) / 2;
			}
		iFirstDayOfWeek = Calendar.SUNDAY;
		// 获取当前的年月日
		mYear = calSelected.get(Calendar.YEAR);
		mMonth = calSelected.get(Calendar.MONTH);
		mDay = calSelected.get(Calendar.DAY_OF_MONTH);
		LinearLayout cal_calendar = (LinearLayout)this.findViewById(R.id.cal_calendar);
		cal_calendar.setPadding(padding, 0, padding, 0);			

		layContent = createLayout(LinearLayout.VERTICAL);
		// Cells are built with the sizes just computed, so this has to follow the size
		// calculation.
		generateCalendar(layContent);
		cal_calendar.addView(layContent);
		
		// Has to run after generateCalendar, since updateCalendar fills the cells already stored
		// in days.
		calStartDate = getCalendarStartDate();
		DateWidgetDayCell daySelected = updateCalendar();
		updateControlsState();

		if (daySelected != null)
		{
			daySelected.requestFocus();
		}
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initOnclickListener(){
		title_back = (ImageView) this.findViewById(R.id.title_back);
		if(title_back != null)
		{
			title_back.setBackgroundResource(R.drawable.button_back);
			title_back.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{
					CalendarActivity.this.finish();
				}
			});
		}
		title_text = (TextView) this.findViewById(R.id.title_text);
		if(title_text != null)
		{
			title_text.setText("请选择出发日期");
		}

		ImageView cal_prev = (ImageView) this.findViewById(R.id.cal_prev);
		cal_prev.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setPrevMonthViewItem();
			}
		});
		cal_date = (TextView) this.findViewById(R.id.cal_date);

		ImageView cal_next = (ImageView) this.findViewById(R.id.cal_next);
		cal_next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setNextMonthViewItem();
			}
		});
		
		cal_cancel = (Button) this.findViewById(R.id.cal_cancel);
		cal_cancel.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				CalendarActivity.this.finish();
			}
		});
		cal_ok = (Button) this.findViewById(R.id.cal_ok);
		cal_ok.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Returns the launching intent with both strings added; they hold today's values
				// from setup unless a later valid date has replaced them.
				Intent intent = getIntent();
				intent.putExtra("dateselected", dateselected);
				intent.putExtra("formatdate", formatdate);
				CalendarActivity.this.setResult(RESULT_OK, intent);
				CalendarActivity.this.finish();
			}
		});
	}
	
	public void onStart()
	{
		super.onStart();
	}
	
	private LinearLayout createLayout(int iOrientation)
	{
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);

		return lay;
	}
	
	private View generateCalendarRow()
	{

		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int iDay = 0; iDay < 7; iDay++)
		{
			DateWidgetDayCell dayCell = new DateWidgetDayCell(this,
					iDayCellSize, iDayCellSize - 5);

			dayCell.setItemClick(mOnDayCellClick);

			days.add(dayCell);
			layRow.addView(dayCell);
		}

		return layRow;
	}
	
	private View generateCalendarHeader()
	{
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int iDay = 0; iDay < 7; iDay++)
		{
			DateWidgetDayHeader day = new DateWidgetDayHeader(this,
					iDayCellSize, iDayHeaderHeight);

			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);

			day.setData(iWeekDay);

			layRow.addView(day);
		}

		return layRow;
	}
	
	private void generateCalendar(LinearLayout layContent)
	{
		layContent.addView(generateCalendarHeader());
		// Clearing first keeps days at exactly 42 cells if the grid is ever generated again.
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++)
		{
			layContent.addView(generateCalendarRow());
		}
	}
	
	private Calendar getCalendarStartDate()
	{
		// Refreshes today's date here only, so the today mark and the past-date check use the
		// moment the grid was set up.
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (calSelected.getTimeInMillis() == 0)
		{
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		else
		{
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		updateStartDateForMonth();

		return calStartDate;
	}
	
	private DateWidgetDayCell updateCalendar()
	{
		DateWidgetDayCell daySelected = null;
		boolean bIsSelection;

		if (calSelected.getTimeInMillis() != 0)
		{
			bIsSelection = true;
		}
		else
		{
			bIsSelection = false;
		}

		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		// calCalendar is a scratch cursor: it starts at the grid's first cell, advances one day
		// per cell, and ends 42 days later.
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		for (int i = 0; i < days.size(); i++)
		{
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCell dayCell = days.get(i);

			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear)
				if (calToday.get(Calendar.MONTH) == iMonth)
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay)
					{
						bToday = true;

					}

			boolean bHoliday = false;
			//星期六和星期日为假期
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY))
			{
				bHoliday = true;
			}
			//元旦为假期
			if ((iMonth == Calendar.JANUARY) && (iDay == 1))
			{
				bHoliday = true;
			}

			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, iDayOfWeek);

			boolean bSelected = false;
			if (bIsSelection)
				if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth)
						&& (iSelectedYear == iYear))
				{
					bSelected = true;
				}
			dayCell.setSelected(bSelected);
			if (bSelected)
				daySelected = dayCell;

			calCalendar.add(Calendar.DATE, 1);
		}

		layContent.invalidate();

		// Null when the selected date falls outside the 42 days shown.
		return daySelected;
	}
	
	private void updateStartDateForMonth()
	{
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		// Remembers the viewed month and year, jumps to the 1st, then backs up to the start of
		// that week.
		calStartDate.set(Calendar.DATE, 1);

		UpdateCurrentMonthDisplay();

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY)
		{
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// With Sunday first, DAY_OF_WEEK minus SUNDAY is 0-6, so a month starting on a Wednesday
		// (4) backs up 3 days to the Sunday before; the Monday branch turns a Sunday start (-1)
		// into 6.
		if (iStartDay == Calendar.SUNDAY)
		{
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}

		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);

		return;
	}
	
	private void UpdateCurrentMonthDisplay()
	{
		// The label and mYear come from calCalendar, not calStartDate. On the first call that is
		// the current time, and later it is the day after the previous grid's last cell, so month
		// navigation rewrites the label afterward through updateCenterTextView.
		String text = calCalendar.get(Calendar.YEAR) + "年"
				+ (calCalendar.get(Calendar.MONTH) + 1) + "月";
		if(cal_date != null){
			cal_date.setText(text);
		}
		mYear = calCalendar.get(Calendar.YEAR);
	}
	
	private void setPrevMonthViewItem()
	{
		iMonthViewCurrentMonth--;

		if (iMonthViewCurrentMonth == -1)
		{
			iMonthViewCurrentMonth = Calendar.DECEMBER;
			iMonthViewCurrentYear--;
		}

		// The day is set to 1 before the month changes, so a day such as the 31st cannot spill
		// into the next month when the target month is shorter.
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		// updateDate rereads month and year from calStartDate, moves it to the week start and
		// refills the cells; the label is set after it because updateStartDateForMonth writes its
		// own.
		updateDate();
		updateCenterTextView(iMonthViewCurrentMonth, iMonthViewCurrentYear);
	}
	
	private void setNextMonthViewItem()
	{
		iMonthViewCurrentMonth++;

		// Month 12 wraps to January of the next year, matching the -1 wrap in
		// setPrevMonthViewItem.
		if (iMonthViewCurrentMonth == 12)
		{
			iMonthViewCurrentMonth = Calendar.JANUARY;
			iMonthViewCurrentYear++;
		}

		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		updateDate();
		updateCenterTextView(iMonthViewCurrentMonth, iMonthViewCurrentYear);
	}
	
	/**
	 * 更新界面新日期
	 * @param mvc 月份（从0开始）
	 * @param mvy 年份
	 */
	private void updateCenterTextView(int mvc, int mvy){
		String text = mvy + "年" + (mvc + 1) + "月";
		if(cal_date != null){
			cal_date.setText(text);
		}
	}
	
	private void updateDate()
	{
		updateStartDateForMonth();
		updateCalendar();
	}
	
	// 用于更新选择的时间的状态
	private void updateControlsState()
	{
		// 得到选中的时间
		mYear = calSelected.get(Calendar.YEAR);
		mMonth = calSelected.get(Calendar.MONTH);
		mDay = calSelected.get(Calendar.DAY_OF_MONTH);
		mdayOfWeek = calSelected.get(Calendar.DAY_OF_WEEK);
		// 如果小于当前时间则不允许选择
		int todayY = -1;
		int todayM = -1;
		int todayD = -1;
		if(calToday != null){
			todayY = calToday.get(Calendar.YEAR);
			todayM = calToday.get(Calendar.MONTH);
			todayD = calToday.get(Calendar.DAY_OF_MONTH);
		}
		// Compares year, then month, then day against today. Any earlier date only shows the
		// warning toast and leaves dateselected and formatdate at their last accepted values.
		if (mYear < todayY)
		{
			Toast.makeText(this, "请选择今天或者今天以后的日期!", Toast.LENGTH_LONG).show();
		}
		else
		{

			if (mYear == todayY && mMonth < todayM)
			{
				Toast.makeText(this, "请选择今天或者今天以后的日期!", Toast.LENGTH_LONG).show();
			}
			else
			{
				if (mYear == todayY && mMonth == todayM
						&& mDay < todayD)
				{
					Toast.makeText(this, "请选择今天或者今天以后的日期!", Toast.LENGTH_LONG).show();
				} else {
					// Example: year Y, month index 2 and day 5 give formatdate Y-03-05; the month
					// is shifted by one because Calendar months start at 0.
					dateselected = Utils.getDateFormatValue(mYear, (mMonth+1), mDay, mdayOfWeek);
					formatdate = new StringBuilder()
					.append(String.valueOf(mYear)).append("-").
					append(format(mMonth + 1)).append("-").append(
							format(mDay)).toString();
				}
			}
		}
	}
	
	/**
	 * Left-pads single-digit numbers with a zero: 7 becomes 07, while 12 stays 12.
	 */
	private String format(int x)
	{
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}
	
	/**
	 * Assigned as a field initializer, so it exists before onCreate builds the rows that register
	 * it.
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick()
	{
		public void OnClick(DateWidgetDayCell item)
		{
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			
			item.setSelected(true);
			updateCalendar();
			updateControlsState();
			// 如果选择的时间等于当前时间则传回选择的日期给呼叫页面以及关闭该页面
			int todayY = -1;
			int todayM = -1;
			int todayD = -1;
			if(calToday != null){
				todayY = calToday.get(Calendar.YEAR);
				todayM = calToday.get(Calendar.MONTH);
				todayD = calToday.get(Calendar.DAY_OF_MONTH);
			}
			// Uses the values updateControlsState just copied from calSelected. Only a tap on
			// today's date returns at once; any other accepted date waits for the OK button.
			if (mYear == todayY && mMonth == todayM
					&& mDay == todayD)
			{
				Intent intent = getIntent();
				intent.putExtra("dateselected", dateselected);
				intent.putExtra("formatdate", formatdate);
				CalendarActivity.this.setResult(RESULT_OK, intent);
				CalendarActivity.this.finish();  
			}

		}
	};

}
