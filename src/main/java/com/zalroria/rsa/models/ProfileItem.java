/*
 * Describes one profile form row, built once from its six values. There are no setters, so a row
 * never changes after parsing.
 */
package com.zalroria.rsa.models;

/**
 * One row of the profile form, read from raw/profile_elements.
 */
public class ProfileItem {

	private String name;
	private String type;
	private int maxlength;
	private String hintText;
	private String valueTag;
	private boolean readonly;

	/**
	 * The arguments are stored as given and are not checked, so nulls and any maxlength are kept.
	 */
	public ProfileItem(String name, String type, int maxlength, String hintText, String valueTag, boolean readonly) {
		this.name = name;
		this.type = type;
		this.maxlength = maxlength;
		this.hintText = hintText;
		this.valueTag = valueTag;
		this.readonly = readonly;
	}

	public String getName() {
		return name;
	}

	/**
	 * Alphanumeric, Phone, Email or Numeric.
	 */
	public String getType() {
		return type;
	}

	public int getMaxlength() {
		return maxlength;
	}

	public String getHintText() {
		return hintText;
	}

	public String getValueTag() {
		return valueTag;
	}

	public boolean isReadonly() {
		return readonly;
	}
}
