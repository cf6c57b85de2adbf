/*
 * Gives the major, minor and amend version parts as string constants.
 */
package com.bravelin.app.base;

public class VersionInfo {
	public static final String major_version = "1";

	public static final String minor_version = "0";

	public static final String amend_version = "1";
	
}
