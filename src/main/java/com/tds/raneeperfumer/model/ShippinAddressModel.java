/*
 * Holds one saved shipping address: name, two address lines, city, state, country, pin code,
 * mobile, user id and status strings, plus a selection flag. AllShippingAddressesModel carries a
 * list of these, and ConfirmOrderModel carries one as the order's address.
 */
package com.tds.raneeperfumer.model;

public class ShippinAddressModel extends BaseModel {

	private String sno, Name, shippingAddress, shippingAddress1, country,  pinCode, Mobile, City, userId,
	State, sts;
	/**
	 * Starts false. It is a per-object flag, so selecting one address does not clear the flag on
	 * any other address in a list.
	 */
	private boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getName() {
		return Name;
	}

	public String getCountry() {
		return country;
	}

	public String getSts() {
		return sts;
	}

	public String getCity() {
		return City;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getPinCode() {
		return pinCode;
	}

	public String getShippingAddress() {
		return shippingAddress;
	}

	public String getShippingAddress1() {
		return shippingAddress1;
	}

	public String getSno() {
		return sno;
	}

	public String getState() {
		return State;
	}

	public String getUserId() {
		return userId;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCity(String city) {
		City = city;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public void setShippingAddress(String shippingAddress) {}

	public void setShippingAddress1(String shippingAddress1) {}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public void setState(String state) {
		State = state;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
