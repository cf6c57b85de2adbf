/*
 * A small stand-in for the ksoap2 library, written for this project: only what
 * WebserviceFacade uses.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Set by the caller; the request is always written with the children in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the <MethodResult> element of the last reply. */
	public Object getResponse() {
		// Returns bodyIn as it is; ksoap2 unwraps the reply body's properties and throws a
		// SoapFault held there.
		return bodyIn;
	}
}
