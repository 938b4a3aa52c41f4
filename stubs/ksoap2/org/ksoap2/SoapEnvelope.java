/*
 * Stand-in for the ksoap2 library, which no reachable registry serves: a small SOAP 1.1 client
 * with just the members that the app calls. The envelope holds the request and, after a call,
 * the response.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	/** The request element, written into the envelope's body. */
	public Object bodyOut;

	/** The first child of the body's answer element, set by the transport. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
