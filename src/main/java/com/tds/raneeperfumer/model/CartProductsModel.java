package com.tds.raneeperfumer.model;

public class CartProductsModel extends BaseModel {

	private int ProductID, Quantity;

	/**
	 * Quantity comes first and productID second, the reverse of the field order. Both are int, so
	 * swapped arguments still compile.
	 */
	public CartProductsModel(int quantity, int productID) {
		super();
		Quantity = quantity;
		ProductID = productID;
	}

	/**
	 * @return the productID
	 */
	public int getProductID() {
		return ProductID;
	}


	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return Quantity;
	}


	/**
	 * @param productID the productID to set
	 */
	public void setProductID(int productID) {
		ProductID = productID;
	}

	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

}
