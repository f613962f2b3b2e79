package com.tds.raneeperfumer.model;

import java.util.ArrayList;

/**
 * Wrapper for a page of products, read from {"productsList":[...]}.
 */
public class ProductsListModel extends BaseModel {

	private ArrayList<ProductModel> productsList;

	public ArrayList<ProductModel> getProductsList() {
		return productsList;
	}

	public void setProductsList(ArrayList<ProductModel> productsList) {
		this.productsList = productsList;
	}
}
