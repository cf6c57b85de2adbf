/*
 * Console logging helpers plus a method that appends text to a file; any error while writing is
 * printed and swallowed, so callers never see a failure.
 */
package com.bravelin.app.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Logger {
	
	
	public static void i(String str){
		System.out.println("begin log info for tag:daba");
		System.out.println(str);
		System.out.println("end log info for tag:daba");
	}
	
	public static void print(String tag,String str) {
		System.out.println(tag + ":" + str);
	}
	
	
	
	public static void writeLogger(String filepath, String content) {
		File file = new File(filepath);
		// The true argument opens the file in append mode, and try-with-resources closes the
		// stream even if write throws; getBytes uses the platform default charset.
		try (FileOutputStream fileout = new FileOutputStream(file, true)) {
			fileout.write(content.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
