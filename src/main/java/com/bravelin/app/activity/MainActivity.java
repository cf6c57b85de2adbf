/*
 * Hosts four tab screens in one frame. A bottom bar of buttons picks which child activity the
 * LocalActivityManager starts, and that activity's decor view is embedded in middleFrame.
 * checkedIndex tracks the highlighted tab, and checkedMenu only switches when the index changes.
 * The member tab requires login: while SystemConfigs.isLogin is false it launches LoginActivity
 * with request code 100, then shows the member tab on RESULT_OK or falls back to the buying tab
 * otherwise. The query button asks for confirmation before finishing.
 */
package com.bravelin.app.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravelin.app.R;
import com.bravelin.app.http.WebserviceFacade;
import com.bravelin.app.modal.SystemConfigs;
import com.bravelin.app.utils.Global;

public class MainActivity extends ActivityGroup implements View.OnClickListener
{
	/**
	 * These values are both tab ids and child positions in bottomBar, because checkedMenu calls
	 * getChildAt(index); the bar's child order must match them.
	 */
	private static final int menu_buying = 0;
	private static final int menu_searching = 1;
	private static final int menu_member = 2;
	private static final int menu_info = 3;

	private FrameLayout middleFrame;
	private ViewGroup bottomBar;
	private LocalActivityManager actManager;

	static final int DIALOG_PROGRESS = 16;
	static final int DIALOG_ALERT = 17;

	private int checkedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Global is initialised before setupViews, which starts the first tab's activity.
		Global.getInstance().init(this);
		Global.getInstance().readDataByLetters(this);

		actManager = getLocalActivityManager();
		setupViews();

	}

	/** Both entries share one process: the bus service is set each time this one comes back, before its tabs resume. */
	@Override
	protected void onResume()
	{
		WebserviceFacade.isTrain = false;
		super.onResume();
	}

	void setupViews()
	{
		middleFrame = (FrameLayout) findViewById(R.id.middleFrame);
		bottomBar = (ViewGroup) findViewById(R.id.bottomBar);

		int i;
		int cnt = bottomBar.getChildCount();
		// Every bar child gets the same listener, and onClick tells them apart by view id.
		for (i = 0; i < cnt; ++i)
		{
			View child = bottomBar.getChildAt(i);
			child.setOnClickListener(this);
		}
		checkedMenu(menu_buying);
	}

	void checkedMenu(int index)
	{
		// Selecting the tab already shown does nothing, so its child activity is not started
		// again.
		if (checkedIndex != index)
		{
			if (checkedIndex != -1)
			{
				// The previous tab's highlight is cleared; the -1 check skips this on the very
				// first call.
				bottomBar.getChildAt(checkedIndex).setBackgroundDrawable(null);
			}

			bottomBar.getChildAt(index).setBackgroundResource(R.drawable.menufocus);
			checkedIndex = index;

			changeMenu(checkedIndex);
		}
	}

	void changeMenu(int index)
	{
		// The frame is emptied first so it holds only the current tab's view.
		middleFrame.removeAllViews();
		View view = null;
		switch (index)
		{
		case menu_buying:
			// Each string id keys one child in the LocalActivityManager, so a tab reuses its own
			// id every time it is opened.
			view = actManager.startActivity("search", new Intent(this, SearchActivity.class)).getDecorView();
			break;
		case menu_searching:
			view = actManager.startActivity("carfare", new Intent(this, CarFareActivity.class)).getDecorView();
			break;
		case menu_member:
			view = actManager.startActivity("members", new Intent(this, MembersActivity.class)).getDecorView();
			break;
		case menu_info:
			view = actManager.startActivity("about", new Intent(this, AboutActivity.class)).getDecorView();
			break;
		}
		// view stays null only for an index outside the four tabs, and the frame is then left
		// empty.
		if (null != view)
		{
			middleFrame.addView(view);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 100)
			{
				checkedMenu(menu_member);
			}
		} else
		{
			// A cancelled login selects the buying tab; if buying is already selected, checkedMenu
			// changes nothing.
			if (requestCode == 100)
				checkedMenu(menu_buying);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnBuy:
			checkedMenu(menu_buying);
			break;
		case R.id.btnSearch:
			checkedMenu(menu_searching);
			break;
		case R.id.btnMember:
			if (!SystemConfigs.isLogin)
			{
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, 100);
			} else
			{
				checkedMenu(menu_member);
			}

			break;
		case R.id.btnInfo:
			checkedMenu(menu_info);
			break;
		case R.id.main_query:
			showDialog(DIALOG_ALERT);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
		case DIALOG_PROGRESS:
			dialog = null;
			break;
		case DIALOG_ALERT:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("退出系统");
			b.setMessage("您确定要退出汽车订票系统吗？");
			b.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialogInterface, int which)
				{
					finish();
				}
			});
			b.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialogInterface, int which)
				{
					// Cancel only hides the managed dialog, so the same instance is shown on the
					// next query.
					dismissDialog(DIALOG_ALERT);
				}
			});
			dialog = b.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		case DIALOG_PROGRESS:
			break;
		}
	}

}
