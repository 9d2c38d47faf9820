package com.zalroria.rsa.models;

/**
 * A labelled section of the filled profile: a text, or a list of vehicles or addresses.
 */
public class ProfileInfo {

	private String label;
	private Object value;

	public ProfileInfo(String label, Object value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public Object getValue() {
		return value;
	}
}
