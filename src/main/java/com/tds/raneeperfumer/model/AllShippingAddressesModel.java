/*
 * Wraps a list of ShippinAddressModel entries so a whole address list moves as one BaseModel. The
 * setter stores the caller's list itself, so later changes to that list show through the getter.
 */
package com.tds.raneeperfumer.model;

import java.util.ArrayList;

public class AllShippingAddressesModel extends BaseModel {

	private ArrayList<ShippinAddressModel> allShippingAdddresses;

	/**
	 * @return the allShippingAdddresses
	 */
	public ArrayList<ShippinAddressModel> getAllShippingAdddresses() {
		return allShippingAdddresses;
	}

	/**
	 * @param allShippingAdddresses the allShippingAdddresses to set
	 */
	public void setAllShippingAdddresses(ArrayList<ShippinAddressModel> allShippingAdddresses) {
		this.allShippingAdddresses = allShippingAdddresses;
	}
}
