/*
 * A small stand-in for the ksoap2 library, written for this project: only what
 * WebserviceFacade uses. HttpTransportSE.call sends bodyOut and leaves the reply in bodyIn.
 */
package org.ksoap2;

/**
 * The version argument is ignored in this stub, unlike ksoap2, which sets the envelope namespaces
 * from it.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	/** The request: a SoapObject naming the method and holding its properties. */
	public Object bodyOut;
	/** The reply: the text of the method's Result element. */
	public Object bodyIn;

	/** Only SOAP 1.1 (VER11) is spoken. */
	public SoapEnvelope(int version) {
	}
}
