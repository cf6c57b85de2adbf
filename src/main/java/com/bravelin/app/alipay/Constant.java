/*
 * Holds the payment server URL as one shared constant.
 */
package com.bravelin.app.alipay;

/**
 * 
 *   常量定义
 *   
 */
public class Constant {
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
