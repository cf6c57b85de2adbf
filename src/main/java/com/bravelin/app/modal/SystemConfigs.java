/*
 * Process-wide static holder for the user session: the login flag, credentials, phone, points, Vip
 * profile fields, the bank list, a message map and the P3d list. Every field is public and
 * mutable, so the last writer wins, and nothing here survives a process restart.
 */
package com.bravelin.app.modal;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemConfigs {
	public static final String BANK_PREFS = "bank_prefs";
	
	public static ArrayList<RspGetTelBankListEvt.BankInfo> bankInfoList = new ArrayList<RspGetTelBankListEvt.BankInfo>();
	
	public static HashMap<String, String> messages = new HashMap<String, String>();
	
	/**
	 * 用户是否登录过
	 */
	public static boolean isLogin = false;
	
	/**
	 * 登陆名
	 */
	public static String userName = "";
	
	/**
	 * 登陆密码
	 */
	public static String passWord = "";
	
	
	/**
	 * 手机号码
	 */
	public static String phoneNumber = "";
	
	/**
	 * 可用积分
	 */
	public static String availableScore = "";
	
	public static String VipAddress = "";
	
	public static String VipBirthday = "";
	
	public static String VipCity = "";
	
	public static String VipIdcard = "";
	
	public static String VipName = "";
	
	public static String VipMail = "";
	
	public static String VipSex = "";
	
	public static String VipZipcode = "";
	
	public static String VipId = "";
	
	/**
	 * Starts null, unlike the other collections, so readers must check it before iterating.
	 */
	public static ArrayList<RsqGetStaP3dEvt.P3dInfo> p3dinfolist = null;
}
