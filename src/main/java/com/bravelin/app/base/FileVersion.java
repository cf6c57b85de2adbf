/*
 * Holds a file's name, URL, local path and version, each starting as an empty string.
 */
package com.bravelin.app.base;

public class FileVersion {
	public FileVersion() {
		this.filename = "";
		this.fileURL = "";
		this.filePath = "";
		this.fileVersion = "";
	}
	
	public String filename;
	public String fileURL;
	public String filePath;
	public String fileVersion;
}
