/*
 * Lazily created singleton holding shared in-memory state: a login flag, a key-value map loaded
 * from a bundled XML file, an order phone number and a list of FileVersion entries. init must run
 * with a Context before getFileRootPath returns anything other than an empty string.
 * readDataByLetters fills hashmap from data/convert.xml, and saveFileVersion writes fileVersion
 * back out as XML.
 */
package com.bravelin.app.utils;

import android.content.Context;

import com.bravelin.app.base.FileVersion;
import com.bravelin.app.xml.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @Description: 这个类用于初始化各种数据，主要保存在内存里面，切换画面的时候是为了数据同步用。
 */
public class Global {
	private static Global global = null;

	public boolean isLogin;
	
	public HashMap<String, String> hashmap = new HashMap<String, String>();
	
	public String orderPhoneNum = "";
	
	public ArrayList<FileVersion> fileVersion = new ArrayList<FileVersion>(0);
	
	private static String fileRootPath_;

	private Global() {

	}

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static Global getInstance() {
		if (global == null) {
			global = new Global();
		}
		return global;
	}

	/**
	 * 用Context初始化文件根路径.
	 * 
	 * @param context
	 */
	public void init(Context context) {
		if (context != null) {
			// The separator is appended so that callers can concatenate a file name directly onto
			// the root path.
			fileRootPath_ = context.getFilesDir()
					+ System.getProperty("file.separator");
		}
	}
	
	
	public void readDataByLetters(Context context){
		String dataXml = Utils.getFileInputString("data/convert.xml", context);
		if(dataXml==null || dataXml.length()==0){
			return;
		}
		// Any text before the XML declaration is dropped; if there is no declaration, a UTF-8 one
		// is prepended so that loadXml always receives a declared document.
		int startIndex = dataXml.indexOf("<?xml");
		if(startIndex>=0){
			dataXml = dataXml.substring(startIndex);
		}
		else{
			StringBuffer headxml = new StringBuffer();
			headxml.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
			dataXml=headxml.toString()+dataXml;
		}
		XmlNode xml = new XmlNode();
		if(!xml.loadXml(dataXml)){
			return;
		}
		XmlNode tempXmlNode = new XmlNode();

		Node ctrlNode;
		String key = "";
		String value = "";
		NodeList nodes = xml.getChildNodeList();

		int nodesLength = 0;
		if (nodes != null) {
			nodesLength = nodes.getLength();
		}
		for (int i = 0; i < nodesLength; i++) {		
			ctrlNode = nodes.item(i);
			// Skips nodes that are neither elements nor text, and text nodes that hold only
			// whitespace; && binds tighter than ||, so the second clause acts as its own skip
			// condition.
			if (ctrlNode.getNodeType() != Node.ELEMENT_NODE && ctrlNode.getNodeType()!=Node.TEXT_NODE || 
					(ctrlNode.getNodeType()==Node.TEXT_NODE && ctrlNode.getNodeValue().trim().length()==0)) {
				continue;
			}
			// Each kept node contributes its k and v attributes; a later node with the same k
			// overwrites the earlier value in the map.
			key = tempXmlNode.getAttribute(ctrlNode, "k");
			value =  tempXmlNode.getAttribute(ctrlNode, "v");
			hashmap.put(key, value);
		}
	}

	/**
	 * 用于生成路径的时候用
	 */
	public static String getFileRootPath() {
		return fileRootPath_ == null ? "" : fileRootPath_;
	}
	
	

	public void saveFileVersion(){
		StringBuffer xml= new StringBuffer();
		xml.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
		xml.append("<string xmlns=\"http://tempuri.org/\">\r\n");
		xml.append("<newData>\r\n");
		FileVersion fv;	
		// For one entry the output is a newData element holding a single file element with
		// filename, fileURL, filePath and fileVersion children; an empty list produces an empty
		// newData element.
		if(fileVersion != null) {
			for(int i=0; i<fileVersion.size(); i++) {
				fv = fileVersion.get(i);
				xml.append("<file>\r\n");
				xml.append("<filename>").append(fv.filename).append("</filename>\r\n");
				xml.append("<fileURL>").append(fv.fileURL).append("</fileURL>\r\n");
				xml.append("<filePath>").append(fv.filePath).append("</filePath>\r\n");
				xml.append("<fileVersion>").append(fv.fileVersion).append("</fileVersion>\r\n");
				xml.append("</file>\r\n");
			}
		}
		xml.append("</newData>\r\n");
		xml.append("</string>");
		// The file is written to a relative path, not under getFileRootPath.
		Utils.writeFile("./fileVersion_android.xml", xml.toString());
	}
}
