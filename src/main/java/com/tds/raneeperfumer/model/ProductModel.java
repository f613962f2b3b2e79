/*
 * Holds one product for listing and display: text for title, brand, categories, prices and image
 * URL, an int id and quantity, plus a loaded flag and an optional Bitmap for the fetched image.
 * HomeModel builds its today's-special row from these and appends one with id -1 and title "See
 * More". Code reading getProductID must therefore treat -1 as that placeholder, not a real
 * product.
 */
package com.tds.raneeperfumer.model;

import android.graphics.Bitmap;

public class ProductModel extends BaseModel {

	/**
	 * These fields have package access, so other classes in this package can read or write them
	 * directly, bypassing the accessors.
	 */
	String Brand, Categories;
	String ProductTitle, Price;
	String NavigateUrl, ImageUrl1, DiscountedPrice, ProductDesc;
	String SpecialText;
	String SubCategories;
	Bitmap imageBitmap;
	/**
	 * False until setLoaded(true). The class does not tie it to imageBitmap, so callers set the
	 * two separately.
	 */
	boolean isLoaded;

	/**
	 * Both default to 0, so an id of 0 cannot be told apart from an id that was never set.
	 */
	int ProductID, Quantity;

	public ProductModel getObjectJSON() {
		return objectJSON;
	}

	public void setObjectJSON(ProductModel objectJSON) {
		this.objectJSON = objectJSON;
	}

	String TotalPrice;

	/**
	 * Holds another ProductModel instance. Nothing here fills it, so it is null until
	 * setObjectJSON is called.
	 */
	ProductModel objectJSON;
	String Type;

	public ProductModel() {
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public void setCategories(String categories) {
		Categories = categories;
	}

	public void setDiscountedPrice(String discountedPrice) {
		DiscountedPrice = discountedPrice;
	}

	public void setImageUrl1(String imageUrl1) {
		ImageUrl1 = imageUrl1;
	}

	public void setNavigateUrl(String navigateUrl) {
		NavigateUrl = navigateUrl;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public void setProductDesc(String productDesc) {
		ProductDesc = productDesc;
	}

	public void setProductID(int productID) {
		ProductID = productID;
	}

	public void setProductTitle(String productTitle) {
		ProductTitle = productTitle;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public void setSpecialText(String specialText) {
		SpecialText = specialText;
	}

	public void setSubCategories(String subCategories) {
		SubCategories = subCategories;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getCategories() {
		return Categories;
	}

	public String getDiscountedPrice() {
		return DiscountedPrice;
	}

	public String getImageUrl1() {
		return ImageUrl1;
	}

	public String getNavigateUrl() {
		return NavigateUrl;
	}

	public String getPrice() {
		return Price;
	}

	public String getProductDesc() {
		return ProductDesc;
	}

	public int getProductID() {
		return ProductID;
	}

	public String getProductTitle() {
		return ProductTitle;
	}

	public int getQuantity() {
		return Quantity;
	}

	public String getSpecialText() {
		return SpecialText;
	}

	public String getSubCategories() {
		return SubCategories;
	}

	public String getType() {
		return Type;
	}








}
