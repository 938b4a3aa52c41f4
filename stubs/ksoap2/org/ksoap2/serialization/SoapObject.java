/*
 * Stand-in for ksoap2's SoapObject (see org.ksoap2.SoapEnvelope): a named element whose
 * properties are its child elements, in order; a property's value is a SoapObject for an element
 * with child elements, and the text for a leaf.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}

	/** The first property of that name as text, or the default when there is none. */
	public String getPropertySafelyAsString(String name, String defaultValue) {
		int index = names.indexOf(name);
		if (index < 0)
			return defaultValue;
		Object value = values.get(index);
		return value == null ? "" : value.toString();
	}
}
