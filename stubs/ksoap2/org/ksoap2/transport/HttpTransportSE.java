/*
 * Stand-in for ksoap2's HttpTransportSE (see org.ksoap2.SoapEnvelope): posts the envelope's
 * request as a SOAP 1.1 message with java.net.HttpURLConnection and reads the answer into the
 * envelope. A SOAP fault or an HTTP error throws.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {

	private final String url;

	/** Keeps the last request and response text in requestDump and responseDump. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		// The envelope is always written as SOAP 1.1, whatever version it was built with, unlike
		// ksoap2, which writes the envelope for that version.
		SoapObject request = (SoapObject) envelope.bodyOut;
		boolean dotNet = envelope instanceof SoapSerializationEnvelope
				&& ((SoapSerializationEnvelope) envelope).dotNet;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SoapEnvelope.ENV + "\"><soap:Body><"
				+ request.getName() + " xmlns=\"" + request.getNamespace() + "\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			xml.append('<').append(name).append(dotNet ? ">" : " xmlns=\"\">")
					.append(escape(String.valueOf(request.getProperty(i))))
					.append("</").append(name).append('>');
		}
		xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		byte[] body = xml.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		byte[] answer = in == null ? new byte[0] : readAll(in);
		connection.disconnect();
		if (debug) {
			requestDump = xml.toString();
			responseDump = new String(answer, "UTF-8");
		}

		Element response;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(answer)).getDocumentElement();
			response = firstChild(firstChild(root));
		} catch (Exception e) {
			throw new IOException("HTTP " + status + ": no SOAP answer", e);
		}
		if (response != null && "Fault".equals(response.getLocalName())) {
			Element reason = firstChild(response);
			while (reason != null && !"faultstring".equals(reason.getLocalName()))
				reason = next(reason);
			// A fault throws a plain IOException with the faultstring in this stub, unlike ksoap2,
			// which throws its SoapFault holding the fault's parts.
			throw new IOException("SOAP fault: "
					+ (reason == null ? "" : reason.getTextContent()));
		}
		if (status >= 400 || response == null)
			throw new IOException("HTTP " + status);
		Element result = firstChild(response);
		envelope.bodyIn = result == null ? null : read(result);
	}

	/**
	 * An element with child elements or attributes, such as a DataSet's row whose columns are all
	 * null, becomes a SoapObject of its children; a leaf becomes its text.
	 */
	private static Object read(Element element) {
		Element child = firstChild(element);
		if (child == null && !element.hasAttributes())
			return element.getTextContent();
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (; child != null; child = next(child))
			object.addProperty(child.getLocalName(), read(child));
		return object;
	}

	private static Element firstChild(Element element) {
		Node node = element == null ? null : element.getFirstChild();
		while (node != null && !(node instanceof Element))
			node = node.getNextSibling();
		return (Element) node;
	}

	private static Element next(Element element) {
		Node node = element.getNextSibling();
		while (node != null && !(node instanceof Element))
			node = node.getNextSibling();
		return (Element) node;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toByteArray();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
