/*
 * Read-only, index-based list of the XmlNodes that selectChildNodes found; get throws for an index
 * outside 0 to count()-1.
 */
package com.bravelin.app.xml;

import java.util.ArrayList;

public class XmlNodeList {

	private ArrayList<XmlNode> mNodes;

	XmlNodeList(ArrayList<XmlNode> nodes) {
		mNodes = nodes;
	}

	public int count() {
		return mNodes.size();
	}

	public XmlNode get(int index) {
		return mNodes.get(index);
	}
}
