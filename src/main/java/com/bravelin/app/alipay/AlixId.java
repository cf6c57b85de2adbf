/*
 * Distinct payment result codes built as offsets from one base, so changing BASE_ID shifts all
 * four together.
 */
package com.bravelin.app.alipay;

/**
 * 
 *   这个类用来定义一些常量
 *   
 */
public final class AlixId {
	/** * 基数 */
	public static final int BASE_ID = 0;
	/** * 发起快捷支付 */
	public static final int RQF_PAY = BASE_ID + 1;
	/** * 快捷支付包检测 */
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
	/** * 快捷支付包下载失败 */
	public static final int RQF_DOWNLOAD_FAILED = BASE_ID + 3;
	public static final int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID + 4;
}
