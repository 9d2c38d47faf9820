package com.zalroria.rsa.models;

/**
 * The driver. The profile edits one Name field; the requests send it split into first name,
 * middle initial and last name.
 */
public class PersonInfo extends RSAObject {

	private static final long serialVersionUID = 1L;

	private String Name;
	private String Email;
	private String Phone;

	public String getName() {
		return Name;
	}

	public String getEmail() {
		return Email;
	}

	/**
	 * The digits only, as stored.
	 */
	public String getPhone() {
		return Phone;
	}

	private String[] nameParts() {
		return Name == null || Name.trim().length() == 0 ? new String[0] : Name.trim().split("\\s+");
	}

	public String getFirstName() {
		String[] parts = nameParts();
		return parts.length > 0 ? parts[0] : null;
	}

	public String getMiddleInitial() {
		String[] parts = nameParts();
		return parts.length > 2 ? parts[1].substring(0, 1) : null;
	}

	public String getLastName() {
		String[] parts = nameParts();
		return parts.length > 1 ? parts[parts.length - 1] : null;
	}
}
