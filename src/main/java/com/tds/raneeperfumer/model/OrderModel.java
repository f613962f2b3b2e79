/*
 * Holds one order line for an order listing: product details, prices, order number, payment and
 * shipping references, status and user id. Every value, including prices, quantity and ids, is a
 * String, so any arithmetic or comparison needs parsing by the caller. Field declarations are
 * spread through the class, but Java lets instance fields follow the methods that use them, so
 * their position has no effect.
 */
package com.tds.raneeperfumer.model;

public class OrderModel extends BaseModel {

	private String Brand, Categories, Category;
	/**
	 * ProductID1 and ProductId (declared further down) are separate fields with separate
	 * accessors, so setting one leaves the other unchanged.
	 */
	private String ProductTitle, ProductID1, Price, MRP, SellingPrice;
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

	/**
	 * CreatedOn is kept as the raw string, and no date parsing happens here.
	 */
	private String CreatedOn;
	private String  ImageUrl1, DiscountedPrice,
	ProductDesc;
	private String OrderNo;
	private String PaymentDetailsID, ShippingAddressId;
	/**
	 * ShippingAmnt and TotalAmnt are kept apart. The class never adds them or checks that they
	 * agree.
	 */
	private String ShippingAmnt, size, sno;

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getProductID1() {
		return ProductID1;
	}

	public void setProductID1(String productID1) {
		ProductID1 = productID1;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}





	public String getCategories() {
		return Categories;
	}

	public void setCategories(String categories) {
		Categories = categories;
	}

	/**
	 * Type is declared further down beside ProductId. Until setType is called this returns null.
	 */
	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getSpecialText() {
		return SpecialText;
	}

	public void setSpecialText(String specialText) {
		SpecialText = specialText;
	}

	public String getSubCategories() {
		return SubCategories;
	}

	public void setSubCategories(String subCategories) {
		SubCategories = subCategories;
	}

	private String SpecialText;
	private String SubCategories;
	/**
	 * Status and sts are distinct fields, each with its own accessors.
	 */
	private String sts, Quantity, Status, UserId;
	public String getQuantity() {
		return Quantity;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}



	private String Type, ProductId;

	/**
	 * Leaves every field null; values come only from the setters.
	 */
	public OrderModel() {
	}

	public String getBrand() {
		return Brand;
	}

 
	public void setBrand(String brand) {
		Brand = brand;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCreatedOn() {
		return CreatedOn;
	}

	public void setCreatedOn(String createdOn) {
		CreatedOn = createdOn;
	}

	public String getImageUrl1() {
		return ImageUrl1;
	}

	public void setImageUrl1(String imageUrl1) {
		ImageUrl1 = imageUrl1;
	}

	public String getDiscountedPrice() {
		return DiscountedPrice;
	}

	public void setDiscountedPrice(String discountedPrice) {
		DiscountedPrice = discountedPrice;
	}

	public String getProductDesc() {
		return ProductDesc;
	}

	public String getProductTitle() {
		return ProductTitle;
	}

	public void setProductDesc(String productDesc) {
		ProductDesc = productDesc;
	}

	public void setProductTitle(String productTitle) {
		ProductTitle = productTitle;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public String getPaymentDetailsID() {
		return PaymentDetailsID;
	}

	public String getShippingAddressId() {
		return ShippingAddressId;
	}

	public String getShippingAmnt() {
		return ShippingAmnt;
	}

	public String getSno() {
		return sno;
	}

	public String getSts() {
		return sts;
	}

	/**
	 * TotalAmnt is declared at the end of the class. It is a plain stored string, with no computed
	 * total behind it.
	 */
	public String getTotalAmnt() {
		return TotalAmnt;
	}

	public String getUserId() {
		return UserId;
	}

	public void setShippingAddressId(String shippingAddressId) {
		ShippingAddressId = shippingAddressId;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public void setPaymentDetailsID(String paymentDetailsID) {
		PaymentDetailsID = paymentDetailsID;
	}

	public void setShippingAmnt(String shippingAmnt) {
		ShippingAmnt = shippingAmnt;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

	public void setTotalAmnt(String totalAmnt) {
		TotalAmnt = totalAmnt;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	private String TotalAmnt;


}
