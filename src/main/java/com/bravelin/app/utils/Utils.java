/*
 * Provides static helpers used across the app for hashing, SMS text, file access under the app's
 * files directory with an assets fallback, zip extraction, pinyin conversion, alert dialogs,
 * timestamps and input validation. File reads go through getFileInputStream, which readFileBytes,
 * readFile and getFileInputString build on. Writes go through createFile, which resolves a path
 * against Global.getFileRootPath() the same way getSystemPath does. unzip relies on
 * isInsideDirectory to keep every extracted entry inside the target directory. The class keeps no
 * state, so any method may be called alone and in any order.
 */
package com.bravelin.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.bravelin.app.R;
import com.bravelin.app.calendardate.DayStyle;
import com.bravelin.app.modal.RspGetDestStationEvt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.http.util.ByteArrayBuffer;

public class Utils {

	/**
	 * 获取md5值
	 * 
	 * @param MD5
	 * @return 字符串
	 */
	public static String md5(String MD5) {
		// Gives 32 lowercase hex digits, two per digest byte, or an empty string when no MD5
		// provider exists.
		String newstr = new String();
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return newstr;
		}

		// getBytes() uses the platform default charset, so the same text can hash differently
		// under another charset.
		byte btMd5[] = md5.digest(MD5.getBytes());
		for (int i = 0; i < btMd5.length; i++) {
			byte byte0 = btMd5[i];
			// byte0 is sign-extended before >>> 4, but the cast and Hex2Chr's mask keep only the
			// high nibble: 0xAB gives 0x0FFFFFFA, then 0xFA, then 0xA, so 'a' and then 'b'.
			newstr += Hex2Chr((byte) (byte0 >>> 4));
			newstr += Hex2Chr(byte0);
		}
		return newstr;
	}

	public static String buildSms(String startCity, String destName,
			String startTime, String arriveTime, String trainNo) {
		// Joins each value after its Chinese label with commas, then appends a fixed signature, so
		// the text ends the same way every time.
		StringBuffer sb = new StringBuffer();
		sb.append("出发地点：").append(startCity).append(",到达地点：")
				.append(destName).append(",发车时间：").append(startTime)
				.append(",到达时间：").append(arriveTime).append(",班次：")
				.append(trainNo);
		sb.append("-车票通 www.ticket-site.example");
		return sb.toString();
	}
	
	public static String buildSms(String startCity, String destName,
			String startTime, String arriveTime) {
		// Same layout as the five-argument overload, minus the train number field.
		StringBuffer sb = new StringBuffer();
		sb.append("出发地点：").append(startCity).append(",到达地点：")
				.append(destName).append(",发车时间：").append(startTime)
				.append(",到达时间：").append(arriveTime);
		sb.append("-车票通 www.ticket-site.example");
		return sb.toString();
	}

	/**
	 * 获取16进制字符
	 * 
	 * @param bt
	 * @return 16进制字符
	 */
	public static char Hex2Chr(byte bt) {
		// Only the low four bits count, so any byte maps to one of the sixteen characters.
		return "0123456789abcdef".toCharArray()[bt & 0xf];
	}

	public static String getDateFormatValue(int y, int m, int d, int w) {
		// The weekday text comes from DayStyle.getWeekDayName2 and follows the year, month and day
		// fields after a space.
		String weekStr = DayStyle.getWeekDayName2(w);
		StringBuffer sb = new StringBuffer("");
		sb.append(y + "年" + m + "月" + d + "日" + " " + weekStr );
		return sb.toString();
	}

	/**
	 * 获取文件输入流
	 * 
	 * @param filename
	 *            文件名
	 * @param context
	 *            Context对象，用来获取asset管理器
	 * @return 流,失败返回null
	 */
	public static InputStream getFileInputStream(String filename,
			Context context) {
		// A null or empty name yields null before the context is used.
		if (filename == null || filename.length() == 0) {
			return null;
		}

		try {
			// Backslashes become slashes so that the prefix checks and the "/files/" search below
			// also match Windows-style input.
			filename = filename.replace('\\', '/');
			// Anything not under these absolute roots counts as relative to the files directory;
			// both branches below give the same result, e.g. "conf/a.txt" becomes filesDir +
			// "/conf/a.txt".
			if (!filename.startsWith("/data/data/")
					&& !filename.startsWith("/sdcard/")
					&& !filename.startsWith("/mnt/")) {
				if (filename.startsWith("data")) {
					filename = context.getFilesDir() + "/" + filename;
				} else {
					filename = context.getFilesDir() + "/" + filename;
				}
			}

			try {
				File pfile = new File(filename);
				// A missing file or a directory falls through to the asset lookup instead of
				// failing.
				if (pfile.exists() && !pfile.isDirectory()) {
					return new FileInputStream(pfile);
				}
			} catch (Exception e) {
			}

			// 文件系统中没有时从assets中读取
			String file = filename;
			// The asset name is the path relative to the files directory, e.g.
			// "/data/data/pkg/files/x.json" becomes "x.json", where 7 is the length of "/files/".
			if (filename.startsWith(context.getFilesDir() + "/")) {
				file = filename.substring((context.getFilesDir() + "/")
						.length());
			} else if (filename.startsWith("/data/data")) {
				file = filename.substring(filename.indexOf("/files/") + 7);
			}
			InputStream istr = null;
			if (context != null) {
				istr = context.getAssets().open(file);
			}

			return istr;
		} catch (IOException e) {
			// A missing asset raises IOException, which is reported as null.
			return null;
		}
	}

	/**
	 * 获取文件字符串
	 * 
	 * @param filename
	 *            文件名
	 * @param context
	 *            Context对象，用来获取asset管理器
	 * @return String,失败返回null
	 */
	public static String getFileInputString(String filename, Context context) {
		String result = null;
		// try-with-resources skips close on a null resource, so the null check below is reached.
		try (InputStream inputStream = getFileInputStream(filename, context)) {
			if (inputStream == null) {
				return null;
			}

			// The buffer is sized from available() and filled with one read; the bytes are decoded
			// with the default charset.
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			result = new String(buffer);
			buffer = null;
		} catch (Exception e) {
			// On any failure the error is logged and the method returns null.
			Log.e("DabaTickets", "getFileInputString(..)=" + e.getMessage());
		}

		return result;
	}

	/**
	 * 创建文件
	 * 
	 * @param path
	 *            相对路径
	 * @return 创建成功返回文件句柄，失败返回null
	 */
	public static File createFile(String path) {
		String rootPath = Global.getFileRootPath();
		// A leading "./" is dropped so that "./a.txt" and "a.txt" resolve to the same place.
		if (path.startsWith("./")) {
			path = path.substring(2);
		}

		File file = null;
		// Absolute paths are used as they are; every other path is appended to the root path with
		// no separator added.
		if (path.startsWith("/")) {
			file = new File(path);
		} else if (path.startsWith("sys/")) {
			file = new File(rootPath + path);
		} else {
			file = new File(rootPath + path);
		}

		// An existing file is deleted first, so the caller always gets a new, empty file.
		if (file.exists()) {
			file.delete();
		}

		try {
			file.createNewFile();
		} catch (Exception e) {
			// 父目录不存在时先创建目录再重试
			try {
				// The first failure usually means the parent directory is missing, so it is
				// created and creation is tried again.
				File pfile = new File(file.getParent());
				pfile.mkdirs();
				file.createNewFile();
			} catch (Exception e1) {
				// Last fallback: rebuild the parent from root plus path with forward slashes; if
				// creation still fails, null is returned.
				String path1 = (rootPath + path);
				path1 = path1.replaceAll("\\\\", "/");

				path1 = path1.substring(0, path1.lastIndexOf("/"));
				File pfile = new File(path1);
				pfile.mkdirs();
				try {
					file.createNewFile();
				} catch (Exception e2) {
					file = null;
				}
			}

		}

		return file;
	}

	/**
	 * 汉字转为汉语拼音
	 * 
	 * @param src
	 * @return 拼音字符串
	 */
	public static String getPinYin(String src) {
		char[] chars = src.toCharArray();
		String[] pinyins = new String[chars.length];
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String result = "";
		int length = chars.length;
		try {
			for (int i = 0; i < length; i++) {
				// 判断能否为汉字字符
				if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);// 将汉字的几种全拼都存到pinyins数组中
					// A character with several readings contributes only the first reading the
					// library returns, lowercase, without tone, with ü written as v.
					result += pinyins[0];// 取出该汉字全拼的第一种读音并连接到字符串result后
				} else {
					// 如果不是汉字字符，直接取出字符并连接到字符串result后
					result += Character.toString(chars[i]);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// Any exception ends the loop, and the text converted so far is returned.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 功能：解压缩 用户来解压缩一个文件，被解压缩的文件为inputStream 参数
	 * 
	 * @param input
	 *            解压目标输入流
	 * @param outputDirectory
	 *            解压缩的地点
	 */
	public static void unzip(InputStream input, String outputDirectory) {

		try {
			// Entries are handled in stream order, and each is read to its end before the next one
			// is fetched.
			ZipInputStream in = new ZipInputStream(input);
			ZipEntry z = in.getNextEntry();

			while (z != null) {
				// mkdir creates only the last path level, so a missing parent of outputDirectory
				// is not created here.
				File outDir = new File(outputDirectory);
				if (outDir != null && !outDir.exists()) {
					outDir.mkdir();
				}

				File base = new File(outputDirectory + File.separator);
				if (!z.isDirectory()) {
					FileOutputStream out = null;
					File f = new File(outputDirectory + File.separator
							+ z.getName());
					// An entry whose canonical path leaves the output directory, such as "../x",
					// is skipped and its data is never read.
					if (!isInsideDirectory(base, f)) {
						z = in.getNextEntry();
						continue;
					}
					if (f != null) {
						// an entry in a subfolder may come before (or without) its folder's entry
						f.getParentFile().mkdirs();
						f.createNewFile();
					}

					out = new FileOutputStream(f);

					try {
						int b;
						// read() returns -1 at the end of the current entry, not the whole
						// archive, so each file gets exactly its own bytes.
						while ((b = in.read()) != -1) {
							out.write(b);
						}
					} finally {
						// The output stream is closed even when copying fails, before the
						// exception reaches the outer catch.
						out.close();
					}
				} else {
					String name = z.getName();
					// Directory entry names end with "/", which is removed before the path is
					// built.
					name = name.substring(0, name.length() - 1);
					File f = new File(outputDirectory + File.separator + name);
					if (!isInsideDirectory(base, f)) {
						z = in.getNextEntry();
						continue;
					}

					if (f != null) {
						if (!f.exists()) {
							f.mkdirs();
						}
					}
				}

				z = in.getNextEntry();
			}

			in.close();
		} catch (Exception e) {
			// A failure stops extraction; files already written stay on disk, and the error is
			// only printed.
			e.printStackTrace();
		}
	}

	private static boolean isInsideDirectory(File base, File f)
			throws IOException {
		// Canonical paths resolve ".." and symlinks, so the prefix test compares real locations.
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		String filePath = f.getCanonicalPath();
		// The second clause accepts the base directory itself, whose path lacks the trailing
		// separator.
		return filePath.startsWith(basePath)
				|| (filePath + File.separator).equals(basePath);
	}

	public static void showAlert(Context context, String titile, String msg) {
		// The dialog cannot be dismissed with back or an outside tap; the OK button has no
		// listener and only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(titile);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok_msg, null);

		builder.create().show();
	}

	/**
	 * ASCII码加密
	 */
	public static String crest(String str) {
		int oridSize = str.length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < oridSize; i++) {
			char c = str.charAt(i);
			// Each char becomes unpadded hex, so 'A' gives "41", '\n' gives "a" and most Chinese
			// characters give four digits.
			sb.append(Integer.toHexString(c));
		}
		// 用随机16进制字符补足到32位
		int append = 32 - sb.length();
		for (int i = 0; i < append; i++) {
			sb.append(Integer.toHexString((int) (Math.random() * 16)));
		}

		// Fixed position swaps follow; index 18 takes part twice, first with 9 and then with 15,
		// so the order of the swaps matters.
		char features = sb.charAt(0);
		sb.setCharAt(0, sb.charAt(4));
		sb.setCharAt(4, features);

		features = sb.charAt(1);
		sb.setCharAt(1, sb.charAt(8));
		sb.setCharAt(8, features);

		features = sb.charAt(2);
		sb.setCharAt(2, sb.charAt(10));
		sb.setCharAt(10, features);

		features = sb.charAt(3);
		sb.setCharAt(3, sb.charAt(24));
		sb.setCharAt(24, features);

		features = sb.charAt(5);
		sb.setCharAt(5, sb.charAt(6));
		sb.setCharAt(6, features);

		features = sb.charAt(7);
		sb.setCharAt(7, sb.charAt(14));
		sb.setCharAt(14, features);

		features = sb.charAt(9);
		sb.setCharAt(9, sb.charAt(18));
		sb.setCharAt(18, features);

		features = sb.charAt(11);
		sb.setCharAt(11, sb.charAt(29));
		sb.setCharAt(29, features);

		features = sb.charAt(12);
		sb.setCharAt(12, sb.charAt(31));
		sb.setCharAt(31, features);

		features = sb.charAt(13);
		sb.setCharAt(13, sb.charAt(22));
		sb.setCharAt(22, features);

		features = sb.charAt(15);
		sb.setCharAt(15, sb.charAt(18));
		sb.setCharAt(18, features);

		// The original length goes in at index 16 as two digits, e.g. "abc" gives "03" and a
		// 34-character result; a length of 100 or more adds three or more digits.
		sb.insert(16, ((oridSize > 9 ? "" + oridSize : "0" + oridSize)));
		return sb.toString();
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 *            文件路径
	 * @param msg
	 *            消息
	 * @return true: 成功
	 */
	public static boolean writeFile(String file, String msg) {
		// The text is encoded with the platform default charset before writing.
		return writeFile(file, msg.getBytes());
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 *            文件路径
	 * @param msg
	 * @return true: 成功
	 */
	public static boolean writeFile(String file, byte[] msg) {
		// A null or empty path gives false without touching the filesystem.
		if (file == null || file.length() <= 0) {
			return false;
		}

		boolean result = false;
		try {
			// If createFile returns null, the FileOutputStream constructor throws, the catch
			// swallows it, and the result stays false.
			File tfile = createFile(file);
			try (FileOutputStream fileOutputStream = new FileOutputStream(tfile)) {
				fileOutputStream.write(msg);
				fileOutputStream.flush();
			}
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 读取文件
	 * 
	 * @param path
	 * @param context
	 * @return 文件内容,失败返回null
	 */
	public static String readFile(String path, Context context) {
		String result = null;
		byte[] databytes = readFileBytes(path, context);
		if (databytes != null) {
			result = new String(databytes);
			databytes = null;
		}
		return result;
	}

	/**
	 * 读取文件
	 * 
	 * @param path
	 * @param context
	 * @return 文件字节,失败返回null
	 */
	public static byte[] readFileBytes(String path, Context context) {
		byte[] result = null;
		InputStream is = getFileInputStream(path, context);
		if (is != null) {
			// The stream is read in 1024-byte chunks that collect in a growing buffer, so its size
			// does not need to be known first.
			byte[] data = new byte[1024];
			ByteArrayBuffer buf = new ByteArrayBuffer(data.length);
			try {
				while (true) {
					int n = is.read(data);
					if (n == -1) {
						break;
					}

					buf.append(data, 0, n);
				}
				// result is set only after the whole stream is read, so a read error leaves it
				// null.
				result = buf.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// The stream is always closed, and an error from close is ignored.
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return String 时间字符串
	 */
	public static String getDataTime() {
		StringBuffer sb = new StringBuffer();
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, which is why one is added before padding.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// The result is 14 digits, yyyyMMddHHmmss; for example hour 9 and minute 5 give "0905".
		sb.append(year).append(Utils.pad(month + 1)).append(Utils.pad(day))
				.append(Utils.pad(hour)).append(Utils.pad(minute))
				.append(Utils.pad(second));
		return sb.toString();
	}
	
	/**
	 * 不足两位时前面补0
	 * */
	private static String pad(int c) {
		// Numbers below ten get a leading zero, e.g. 7 becomes "07".
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * 获取系统目录
	 * 
	 * @param path
	 *            相对路径
	 * @return String
	 */
	public static String getSystemPath(String path) {
		// Resolves a path the same way createFile does, but does not touch the filesystem.
		String path_ = null;
		String rootPath = Global.getFileRootPath();
		if (path.startsWith("./")) {
			path = path.substring(2);
		}

		if (path.startsWith("/")) {
			path_ = path;
		} else if (path.startsWith("sys/")) {
			path_ = rootPath + path;
		} else {
			path_ = rootPath + path;
		}

		return path_;
	}

	/**
	 * 字符串转整数，失败时返回默认值
	 * 
	 * @param s
	 * @param def
	 * @return 整数值
	 */
	public static int parseToInt(String s, int def) {
		// A null or empty string returns the default without parsing.
		if (s == null || s.length() == 0) {
			return def;
		}
		try {
			String s1 = s.trim();
			if (s1.indexOf(".") != -1) {
				// A value with a decimal point is parsed as float and cut toward zero: "12.7"
				// gives 12 and "-3.9" gives -3.
				return (int) Float.parseFloat(s1);
			}

			// Input that is not a number, such as "abc", ends in the catch and returns the
			// default.
			return Integer.parseInt(s1);
		} catch (Exception e) {
		}
		return def;
	}
	
	
	public static ArrayList<RspGetDestStationEvt.StationInfo> staeListWithKey(ArrayList<RspGetDestStationEvt.StationInfo> stationList,String key){
		ArrayList<RspGetDestStationEvt.StationInfo> stationList1 = new ArrayList<RspGetDestStationEvt.StationInfo>();
		// Every station is checked in order, so matches keep the order of the original list.
		for (int i=0;i<stationList.size();i++) {
				RspGetDestStationEvt.StationInfo si = stationList.get(i);
				String stationName = si.stationName;
				String stationNamePy = si.stationNamePy;
				String pyFirst = si.pyFirst;
				String stationNamePy_to = stationNamePy.toLowerCase();
				String pyFirst_to = pyFirst.toLowerCase();
				// The key itself is not lowercased, so an uppercase key matches only the original
				// pinyin fields, not the lowercased copies.
				if (stationName.contains(key)|| stationNamePy.contains(key) 
						||pyFirst.contains(key)
						||stationNamePy_to.contains(key) 
						||pyFirst_to.contains(key)) {
					stationList1.add(stationList.get(i));
				}
			
		}
		return stationList1;
	}

	/**
	 * 验证手机号码
	 * */
	public static boolean isMobileNO(String mobileNO) {
		 // Exactly 11 digits, starting with 1 and then a digit from 3 to 9, with nothing before or
		 // after.
		 Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		
		Matcher m = p.matcher(mobileNO);

		return m.matches();
	}
    
	//验证身份证
	public static boolean isIDCard(String idCard){
		// 正确，15位和18位
		Pattern p = Pattern.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)");
		
		// Accepts exactly 15 digits, 18 digits, or 17 digits followed by X or x; no checksum is
		// computed.
		Matcher m = p.matcher(idCard);

		return m.matches();
	}
	
}
