/*
 * Holds one product id and quantity as strings, unlike CartProductsModel, which keeps the same
 * pair as ints.
 */
package com.tds.raneeperfumer.model;

public class CreateOrderProduct extends BaseModel {
	
	private String ProductId,Quantity;

	public String getProductId() {
		return ProductId;
	}

	public String getQuantity() {
		return Quantity;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}
	

}
