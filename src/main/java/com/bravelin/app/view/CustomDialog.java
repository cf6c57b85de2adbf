/*
 * Shows a list of TimerItem rows, each with text and a radio button, in a dialog window pinned to
 * the bottom of the screen, plus a cancel button. Callers set the item-click and cancel listeners
 * before the dialog is first shown, because onCreate reads them only when it builds the list and
 * wires the button. Row data can come before or after that: setCountList and setCountItem change
 * timelist and refresh the adapter once onCreate has created it.
 */
package com.bravelin.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravelin.app.R;
import com.bravelin.app.utils.ActivityUtil;

import java.util.ArrayList;

public class CustomDialog extends AlertDialog implements View.OnClickListener {
	public enum AlertType {
		DIALOG_COUNTLIST
	}
	private String message, btnText;
	private LayoutInflater mInflater;	
	private android.view.View.OnClickListener cancellistener;
	CountListAdapter countadapter;
	private android.view.View.OnClickListener listener;
	/**
	 * With DIALOG_COUNTLIST as the default, constructors that take no AlertType build the same
	 * timer-list layout.
	 */
	private AlertType type = AlertType.DIALOG_COUNTLIST;
	private android.widget.AdapterView.OnItemClickListener itemlistener;
	private android.widget.CompoundButton.OnCheckedChangeListener checklistener = null;
	private ListView timerlist = null;
	/**
	 * Starts empty, so the list shows no rows until setCountList supplies items.
	 */
	private ArrayList<TimerItem> timelist = new ArrayList<TimerItem>(0);
	public boolean isBottom = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switch (type) {
		case DIALOG_COUNTLIST:
			setContentView(R.layout.dialog_timerlist);
			// Type 1 also limits the window height; see setProperty.
			setProperty(1);
			timerlist = (ListView) findViewById(R.id.timerlist);
			timerlist.setFadingEdgeLength(0); 
			timerlist.setDivider(null); 
			timerlist.setDividerHeight(0); 
			
			countadapter = new CountListAdapter();
			timerlist.setAdapter(countadapter);
			timerlist.setOnItemClickListener(itemlistener);
			Button btnCancel = (Button) findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(cancellistener);
			break;
		default:
			break;
		}
	}

	public CustomDialog(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		mInflater = LayoutInflater.from(context);
	}

	public CustomDialog(Context context, int theme, AlertType alertType) {
		super(context, theme);
		type = alertType;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Each constructor sets mInflater, which CountListAdapter needs to inflate rows.
	 */
	public CustomDialog(Context context, AlertType alertType) {
		super(context);
		type = alertType;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void show() {

		// Any exception from super.show is caught and ignored, so the call returns normally even
		// if the dialog did not appear.
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	public class CountListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return timelist.size();
		}

		@Override
		public Object getItem(int position) {
			return timelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TimerView cache;
			// Rows are recycled: a new row has its views looked up once and stored in a TimerView
			// tag, and a reused row reads them back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dialog_timerlist_item, null);
				cache = new TimerView();
				cache.timerdesc = (TextView) convertView.findViewById(R.id.timerdesc);
				cache.rbutton = (RadioButton) convertView.findViewById(R.id.rbButton);
				convertView.setTag(cache);
			} else {
				cache = (TimerView) convertView.getTag();
			}
			TimerItem it = timelist.get(position);
			if (it != null) {
				String timer = it.timer;
				cache.timerdesc.setText(timer);
				boolean ischeck = it.isChecked;
				cache.rbutton.setChecked(ischeck);
			}
			return convertView;
		}
	}
	
	class TimerView {
		TextView timerdesc;
		RadioButton rbutton;
	}
	

	@Override
	public void onClick(View v) {
		dismiss();
	}

	public void setPositiveListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	public void setNegativeListener(View.OnClickListener listener) {
		this.cancellistener = listener;
	}	

	public void setCheckedListener(android.widget.CompoundButton.OnCheckedChangeListener listener) {
	
		checklistener = listener;
	}
	
	
	public void setItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
		itemlistener = listener;
	}
	
	public void setCountList(ArrayList<TimerItem> item)
	{
		// Keeps the caller's list itself; before onCreate the adapter is null, so the list is only
		// stored here and is read once the adapter is created.
		timelist=item;
		if (countadapter!=null)
		countadapter.notifyDataSetChanged();
	}
	public void setCountItem(int position)
	{
		if(timelist!=null)
		{
			for(int i=0;i<timelist.size();i++)
			{
				TimerItem it=timelist.get(i);
				// For a valid position exactly one row ends up checked; a position outside
				// 0..size-1 leaves every row unchecked.
				if(i==position)
				{
					it.isChecked = true;
				}
				else
				{
					
					it.isChecked = false;
				}
			}
			if(countadapter!=null)
			countadapter.notifyDataSetChanged();
		}
	}
	public void setMessage(String msg) {
		message = msg;
	}

	public void setProperty(int type) {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Types 0 and 1 both place the window 75 px up from the bottom edge, since gravity is
		// BOTTOM; other values set only the gravity.
		if (type == 0) {
			wl.x = 0;
			wl.y = 75;
		} else if (type == 1) {
			wl.x = 0;
			wl.y = 75;
			DisplayMetrics display = ActivityUtil.getDisplayInfo(getContext());
			// Subtracts 75 dp twice from the screen height, e.g. 1920 px at density 3 gives 1920 -
			// 450 = 1470 px.
			wl.height = display.heightPixels - (int) (75 * display.density * 2);
		}
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}

	public void setButtonText(String btnText) {
		this.btnText = btnText;
	}
}
