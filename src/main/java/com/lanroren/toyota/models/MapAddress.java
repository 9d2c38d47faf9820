package com.lanroren.toyota.models;

import com.zalroria.rsa.models.Address;

/**
 * A dealer's address, in the street-line names the dealer replies use.
 */
public class MapAddress extends Address {

	private static final long serialVersionUID = 1L;

	public MapAddress() {
		super(null);
	}

	public String getStreetAddress1() {
		return getStreet();
	}

	public void setStreetAddress1(String streetAddress1) {
		setStreet(streetAddress1);
	}

	public void setStreetAddress2(String streetAddress2) {
		setStreet1(streetAddress2);
	}
}
