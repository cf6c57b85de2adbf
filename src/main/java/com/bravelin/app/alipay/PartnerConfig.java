/*
 * Holds fixed string constants for an Alipay payment setup. These are the partner and seller
 * identifiers, two RSA key strings and the file name of a plugin package.
 */
package com.bravelin.app.alipay;

public class PartnerConfig
{

	public final static String PARTNER = "YOUR_PARTNER_ID";

	public final static String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	public final static String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCKkw4XK+sYWFwtMP+hmzmjH0XIEwlBj8FV6yfYMCTKwG5Z2GaPLK1Agne9mPHZGWVIOsaRfwbZjk8urv/Fz2UFCm+6KY7YHA26BX6HwU+I9jVLxGPdJ4bpZE13ovTARWN2CVrnkCOqhiMucWdCw47B9NAarLSPtBBNo/nxGhpGIQIDAQAB";

	public final static String SELLER = "YOUR_SELLER_ID";

	public final static String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
}
