/*
 * The named address of type "Other". Its nickname is also required and reported first.
 */
package com.zalroria.rsa.models;

/**
 * The third, named location of the driver, of type "Other".
 */
public class AddtionalAddress extends Address {

	private static final long serialVersionUID = 1L;

	private String NickName;

	public AddtionalAddress() {
		super("Other");
	}

	public String getNickName() {
		return NickName;
	}

	@Override
	public String validRequired() {
		// A nickname alone makes the address count as partly filled, for example ". Other Street
		// Address" and the other blank fields.
		if (isEmpty(NickName) && isEmpty(getStreet()) && isEmpty(getCity()) && isEmpty(getState()) && isEmpty(getZip())) {
			return "";
		}
		return missing(getType(), new String[] { NickName, getStreet(), getCity(), getState(), getZip() },
				new String[] { "New Address Name", "Street Address", "City", "State", "Zip Code" });
	}
}
