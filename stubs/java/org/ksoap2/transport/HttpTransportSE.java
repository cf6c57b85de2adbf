/*
 * A small stand-in for the ksoap2 library, written for this project: only what
 * WebserviceFacade uses. call() POSTs a SOAP 1.1 envelope and keeps the text of the
 * <MethodResult> element of the reply; a SOAP fault or an HTTP error ends as an IOException.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapObject request = (SoapObject) envelope.bodyOut;
		byte[] data = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ request.toXml()
				+ "</soap:Body></soap:Envelope>").getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			int code = conn.getResponseCode();
			boolean ok = code < 400;
			// a fault comes with status 500: its faultstring is the better message
			InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
			Element root = null;
			try {
				if (in != null)
					root = parse(in).getDocumentElement();
			} catch (XmlPullParserException e) {
				if (ok)
					throw e;
			}
			Element fault = root == null ? null : find(root, "Fault");
			if (fault != null) {
				Element reason = find(fault, "faultstring");
				// A fault is thrown here from call as a plain IOException; ksoap2 keeps it in
				// bodyIn as a SoapFault, which getResponse throws.
				throw new IOException("SOAP fault: " + (reason != null ? reason : fault).getTextContent());
			}
			if (!ok)
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());

			Element result = find(root, request.getName() + "Result");
			if (result == null)
				throw new IOException("no " + request.getName() + "Result in the reply");
			// Only the Result element's text is kept, as a String; ksoap2 keeps the parsed reply
			// body as a SoapObject or SoapPrimitive.
			envelope.bodyIn = result.getTextContent();
		} finally {
			conn.disconnect();
		}
	}

	private static Document parse(InputStream in) throws IOException, XmlPullParserException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPullParserException(e.getMessage());
		} finally {
			in.close();
		}
	}

	/** The first element below parent with that local name, whatever its namespace. */
	private static Element find(Element parent, String localName) {
		NodeList list = parent.getElementsByTagNameNS("*", localName);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}
}
