/*
 * Holds one shipping record from order history: the recipient's name and address parts, plus the
 * order data tied to it, such as order number, product id, MRP, selling price, category, status,
 * total and shipping amounts. Every value is a String, so any sum or comparison needs parsing by
 * the caller. MyOrdersModel keeps a list of these alongside order lines and payment records.
 */
package com.tds.raneeperfumer.model;

public class ShippingDetails extends BaseModel {

	private String sno, Name, shippingAddress, shippingAddress1, pinCode,
			City, State, country, Mobile;
	private String  UserId;
	/**
	 * ShippingAddressId is a reference kept as text. The record also carries the address fields
	 * themselves, and the two are not checked against each other.
	 */
	private String ShippingAddressId, ProductId,
			MRP, SellingPrice;

	private String Category;

	/**
	 * Status is declared below with the order fields, since instance fields may follow the methods
	 * that use them. It stays null until setStatus is called.
	 */
	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	/**
	 * TotalAmnt and ShippingAmnt are stored separately. Nothing here derives either from the other
	 * or from MRP and SellingPrice.
	 */
	private String Status,OrderNo, TotalAmnt, ShippingAmnt;

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getTotalAmnt() {
		return TotalAmnt;
	}

	public void setTotalAmnt(String totalAmnt) {
		TotalAmnt = totalAmnt;
	}

	public String getShippingAmnt() {
		return ShippingAmnt;
	}

	public void setShippingAmnt(String shippingAmnt) {
		ShippingAmnt = shippingAmnt;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getShippingAddressId() {
		return ShippingAddressId;
	}

	public void setShippingAddressId(String shippingAddressId) {
		ShippingAddressId = shippingAddressId;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getMRP() {
		return MRP;
	}

	public void setMRP(String mRP) {
		MRP = mRP;
	}

	public String getSellingPrice() {
		return SellingPrice;
	}

	public void setSellingPrice(String sellingPrice) {
		SellingPrice = sellingPrice;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(String shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public String getShippingAddress1() {
		return shippingAddress1;
	}

	public void setShippingAddress1(String shippingAddress1) {
		this.shippingAddress1 = shippingAddress1;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getSno() {
		return sno;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

}
