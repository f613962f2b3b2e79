/*
 * Gathers what an order confirmation carries: the logged-in user, delivery type, taxes and
 * shipping charges as strings, one shipping address, and the cart lines. The cart list is created
 * lazily, so getCartProducstList returns null until addProductToCartList or setCartProducstList
 * has been called.
 */
package com.tds.raneeperfumer.model;

import java.util.ArrayList;

public class ConfirmOrderModel extends BaseModel {

	private String taxesAmount,loggedInUser, deliveryType;
	
	private ShippinAddressModel   shippinAddress;
	
	
	private String shippingCharges;
	private ArrayList<CartProductsModel> cartProducstList;

	public ArrayList<CartProductsModel> getCartProducstList() {
		return cartProducstList;
	}

	public String getShippingCharges() {
		return shippingCharges;
	}

	public void setShippingCharges(String shippingCharges) {
		this.shippingCharges = shippingCharges;
	}

	/**
	 * Creates the list on first use, so callers need not set an empty one first. Each call
	 * appends, so adding the same model twice gives two entries.
	 */
	public void addProductToCartList(CartProductsModel model){
		if(cartProducstList == null){
			cartProducstList  = new ArrayList<CartProductsModel>();
		}

		cartProducstList.add(model);
	}
	/**
	 * @param cartProducstList
	 *            the cartProducstList to set
	 */
	public void setCartProducstList(ArrayList<CartProductsModel> cartProducstList) {
		// Replaces any list built so far and keeps the given list itself, so later adds go into
		// the caller's list.
		this.cartProducstList = cartProducstList;
	}


	/**
	 * @return the shippinAddress
	 */
	public ShippinAddressModel getShippinAddress() {
		return shippinAddress;
	}

	/**
	 * @param shippinAddress
	 *            the shippinAddress to set
	 */
	public void setShippinAddress(ShippinAddressModel shippinAddress) {
		this.shippinAddress = shippinAddress;
	}

	public String getTaxesAmount() {
		return taxesAmount;
	}

	public void setTaxesAmount(String taxesAmount) {
		this.taxesAmount = taxesAmount;
	}

	public String getLoggedInUser() {
		return loggedInUser;
	}

	public void setLoggedInUser(String loggedInUser) {
		this.loggedInUser = loggedInUser;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}
}
