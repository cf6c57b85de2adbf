/*
 * Wraps one DOM Element for simple lookups. loadXml parses a string and keeps the document's root
 * element. The select methods look only at direct children with an exact tag name, wrapping each
 * match in a new XmlNode. A node made with the public constructor holds no element until loadXml
 * succeeds, and every other method needs that element.
 */
package com.bravelin.app.xml;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A thin wrapper over a DOM element. After loadXml the node is the document element.
 */
public class XmlNode {

	private Element mElement;

	public XmlNode() {
	}

	XmlNode(Element element) {
		mElement = element;
	}

	/**
	 * Parses the text, with or without an XML declaration. Returns false, never throws, for
	 * null, "" and bad XML.
	 */
	public boolean loadXml(String xml) {
		// Null and empty text are rejected before any parser is built; the catch below covers
		// parse errors and parser setup failures.
		if (xml == null || xml.length() == 0)
			return false;
		try {
			mElement = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The first direct child element of that name, or null. */
	public XmlNode selectSingleNode(String name) {
		NodeList children = mElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Text and comment children are skipped, and grandchildren are never searched.
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
				return new XmlNode((Element) child);
		}
		return null;
	}

	/** The text of the first direct child of that name, "" when there is none. */
	public String selectSingleNodeText(String name) {
		XmlNode node = selectSingleNode(name);
		// getTextContent joins the text of all descendants, so an element with children returns
		// their text run together.
		return node == null ? "" : node.mElement.getTextContent();
	}

	/** The direct child elements of exactly that name; an empty list when none. */
	public XmlNodeList selectChildNodes(String name) {
		ArrayList<XmlNode> nodes = new ArrayList<XmlNode>();
		NodeList children = mElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
				nodes.add(new XmlNode((Element) child));
		}
		return new XmlNodeList(nodes);
	}

	/** "" when the attribute is absent. */
	public String getAttribute(String name) {
		return mElement.getAttribute(name);
	}

	/** "" for a node that is not an element or has no such attribute. */
	public String getAttribute(Node node, String name) {
		// Non-element nodes such as text or comments give "" instead of failing the cast.
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return "";
		return ((Element) node).getAttribute(name);
	}

	public NodeList getChildNodeList() {
		return mElement.getChildNodes();
	}
}
