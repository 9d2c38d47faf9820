/*
 * Stores a typed address whose field names are the JSON keys and property tags used by RSAObject.
 * Country is kept but never required. A blank address passes validation. A partly filled one
 * yields one line for each blank required field, labelled with its type.
 */
package com.zalroria.rsa.models;

/**
 * A location of the driver. Street is sent as StreetAddress1 and Street1 as StreetAddress2.
 */
public class Address extends RSAObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Type has no setter; it is fixed by the constructor and used as the label in the
	 * missing-field lines.
	 */
	private String Type;
	private String Street;
	private String Street1;
	private String City;
	private String State;
	private String Zip;
	private String Country;

	public Address(String type) {
		Type = type;
	}

	public String getType() {
		return Type;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String getStreet1() {
		return Street1;
	}

	public void setStreet1(String street1) {
		Street1 = street1;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getZip() {
		return Zip;
	}

	public void setZip(String zip) {
		Zip = zip;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}

	/**
	 * A value of spaces only counts as empty here.
	 */
	protected static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * An empty address is allowed; one that is partly filled lists each missing field, as
	 * ". Home City".
	 */
	@Override
	public String validRequired() {
		// Country is not part of this check, so an address with only a country still counts as
		// empty.
		if (isEmpty(Street) && isEmpty(City) && isEmpty(State) && isEmpty(Zip)) {
			return "";
		}
		return missing(getType(), new String[] { Street, City, State, Zip },
				new String[] { "Street Address", "City", "State", "Zip Code" });
	}

	/**
	 * The values and labels line up by index. With type "Home" and a blank street and zip, the
	 * result is ". Home Street Address\n. Home Zip Code\n".
	 */
	protected static String missing(String type, String[] values, String[] labels) {
		StringBuffer lines = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (isEmpty(values[i])) {
				lines.append(String.format(". %s %s\n", type, labels[i]));
			}
		}
		return lines.toString();
	}
}
