/*
 * Hosts two query screens as child activities shown in one frame and switched from a bottom bar.
 * setupViews makes this the click listener for every bar child and opens the station query tab.
 * checkedMenu moves the highlight and calls changeMenu only when the index changes; changeMenu
 * clears the frame, starts the child through LocalActivityManager under a fixed id and adds its
 * window's decor view. The back key is offered to the current child first.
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
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bravelin.app.R;
import com.bravelin.app.http.WebserviceFacade;
import com.bravelin.app.utils.ActivityUtil;

public class TrainMainActivity extends ActivityGroup implements View.OnClickListener{
	private ViewGroup bottomBar;
	private FrameLayout middleFrame;
	/**
	 * -1 means no tab is selected yet, so the first checkedMenu has no previous highlight to
	 * clear.
	 */
	private int checkedIndex = -1;
	private LocalActivityManager actManager;
	/**
	 * Menu indexes double as child positions in the bottom bar, so the bar's child order must
	 * match them.
	 */
	private static final int MENU_STATION_QUERY = 0;
	private static final int MENU_TRAIN_LINE_QUERY = 1;
	static final int DIALOG_ALERT = 17;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_main);
		actManager = getLocalActivityManager();
		setupViews(); //设置视图
		// The flag defaults to false when missing, so the warning toast shows until it has been
		// stored as true.
		boolean isExsited = ActivityUtil.getBolleanPreference("fileVersion_android", false, this);
		if(!isExsited){
			Toast.makeText(this, R.string.welcome_seterror, Toast.LENGTH_LONG).show();
		}
	}
	/** Both entries share one process: the train service is set each time this one comes back, before its tabs resume. */
	@Override
	protected void onResume() {
		WebserviceFacade.isTrain = true;
		super.onResume();
	}
	void setupViews(){
		middleFrame = (FrameLayout)findViewById(R.id.middleFrame);
		bottomBar = (ViewGroup)findViewById(R.id.bottomBar);
		
		int cnt = bottomBar.getChildCount();
		//为底部栏设置视图
		for(int i=0; i<cnt; i++){
			View child = bottomBar.getChildAt(i);
			child.setOnClickListener(this);
		}
		checkedMenu(MENU_STATION_QUERY);
	}
	void checkedMenu(int index){
		// Tapping the already selected tab does nothing, so its child is not started again.
		if(checkedIndex != index){
			if(checkedIndex != -1){
				bottomBar.getChildAt(checkedIndex).setBackgroundDrawable(null);
			}
			bottomBar.getChildAt(index).setBackgroundResource(R.drawable.menufocus);
			checkedIndex = index;
			changeMenu(checkedIndex);
		}
	}
	void changeMenu(int index){
		middleFrame.removeAllViews();
		Window w = null;
		switch(index){
		case MENU_STATION_QUERY:
			// The fixed id lets the manager hand back the existing child on later switches.
			w = actManager.startActivity("stationQuery", new Intent(this, TrainInfoSearchActivity.class));
			break;
		case MENU_TRAIN_LINE_QUERY:
			w = actManager.startActivity("trainLineQuery", new Intent(this, TrainLineSearchActivity.class));
			break;
		}
		if(w!=null){
			// Adding the decor view puts the child's whole window inside the middle frame.
			middleFrame.addView(w.getDecorView());
		}
	}
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btnStationQuery:
			checkedMenu(MENU_STATION_QUERY);
			break;
		case R.id.trainLineQuery:
			checkedMenu(MENU_TRAIN_LINE_QUERY);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { //如果是“返回”键
			// If the child returns false, as TrainLineSearchActivity always does, default back
			// handling runs.
			boolean result = getCurrentActivity().onKeyDown(keyCode, event);
			if (result) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
    protected Dialog onCreateDialog(int id) {
		// Ids other than DIALOG_ALERT return null.
		Dialog dialog=null;
		switch(id) {
			case DIALOG_ALERT: //退出警告对话框
				AlertDialog.Builder b = new AlertDialog.Builder(this); //建造对话框
				b.setTitle("退出系统");
				b.setMessage("您确定要退出火车订票系统吗？");
				//设置确定按钮
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming finishes this group; cancel below only dismisses the dialog.
						finish();
					}
				});
				//设置取消按钮
				b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(DIALOG_ALERT); //响应“取消”按钮：取消对话框
					}
				});
				dialog = b.create(); //获取对话框对象
				
			break;
		}
		
		return dialog;
    }
}
