package com.zalroria.rsa.models;

/**
 * An answer button of a question. next is the id of the following question or a stop word such as
 * END; icon is the name of the button drawable.
 */
public class Option {

	private String title;
	private String value;
	private String icon;
	private String next;

	public Option(String title, String value, String icon, String next) {
		this.title = title;
		this.value = value;
		this.icon = icon;
		this.next = next;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public String getIcon() {
		return icon;
	}

	public String getNext() {
		return next;
	}
}
