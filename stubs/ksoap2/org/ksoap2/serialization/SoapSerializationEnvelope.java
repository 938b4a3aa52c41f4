/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Parameters are written unqualified in the method's namespace, as an ASMX service reads them. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The result element of the answer: a SoapObject, or the text of a leaf. */
	public Object getResponse() {
		return bodyIn;
	}
}
