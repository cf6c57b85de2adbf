/*
 * Static helpers for Android activities. They read and write string and boolean values in one
 * private SharedPreferences file, switch a window to fullscreen or no title, and return the
 * display metrics.
 */
package com.bravelin.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * 本文件用于存储应用程序的窗口管理.
 * 
 */
public class ActivityUtil {

	/**
	 * All four preference methods use this single file, so string and boolean keys share one
	 * namespace.
	 */
	public final static String PREFS_NAME = "com.bravelin.app.settings";

	private ActivityUtil() {
	}

	public static String getStringPreference(String key, String defValue, Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sharePrefs.getString(key, defValue);
	}

	public static void saveStringPreference(String key, String value, Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePrefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks the calling thread until the write finishes; its
		// boolean result is ignored here.
		editor.commit();
	}

	public static boolean getBolleanPreference(String key, boolean defValue, Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sharePrefs.getBoolean(key, defValue);
	}

	public static void saveBolleanPreference(String key, boolean value, Context context) {
		SharedPreferences sharePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePrefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setFullscreen(Activity activity) {
		// A null activity is silently ignored, as it is in setNoTitle.
		if (activity != null) 
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	}

	public static void setNoTitle(Activity activity) {
		// Android only honours this request before the activity sets its content view, so
		// setNoTitle has to be called early in onCreate.
		if (activity != null)
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public static DisplayMetrics getDisplayInfo(Context context){
		return context.getResources().getDisplayMetrics();
	}
}
