/*
 * Holds the contact form's four text values, each with a getter and setter. Every field stays null
 * until it is set.
 */
package com.tds.raneeperfumer.model;

/**
 * The contact form's values.
 */
public class ContactModel extends BaseModel {

	private String name, emailAddress, phone, message;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
