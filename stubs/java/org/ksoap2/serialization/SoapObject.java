/*
 * A small stand-in for the ksoap2 library, written for this project: only what
 * WebserviceFacade uses. A SoapObject is the method element of a request, one child
 * element per property.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	private String namespace;
	private String name;
	private ArrayList<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		// Values are kept here as their toString text, with null kept as empty; ksoap2 keeps the
		// object and writes it by its type.
		properties.add(new String[] { name, value == null ? "" : value.toString() });
	}

	public String getName() {
		return name;
	}

	/** The method element, its children in the method's namespace (xmlns on the method element). */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
		for (String[] p : properties) {
			sb.append('<').append(p[0]).append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
		}
		sb.append("</").append(name).append('>');
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
