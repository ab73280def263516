package com.nortaro.sds.platform.portal;

/**
 * A name and its value: an additional field of a portal search result, or a line of a reaction
 * setup (a name and its wells). A bean, so report data sources read "name" and "value".
 */
public class NameValuePair {

	private final String name;

	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
