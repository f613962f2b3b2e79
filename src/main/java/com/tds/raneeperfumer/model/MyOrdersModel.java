/*
 * Groups order history as four separate lists: order lines, payment records, shipping records and
 * tracking records. Each list stays null until its setter is called.
 */
package com.tds.raneeperfumer.model;

import java.util.ArrayList;

public class MyOrdersModel extends BaseModel {

	/**
	 * Each field has the same name as its element type. Inside the generic brackets that name
	 * still resolves to the class, so renaming a field leaves the types unchanged.
	 */
	private ArrayList<OrderModel> OrderDetails;
	private ArrayList<PaymentDetails> PaymentDetails;
	private ArrayList<ShippingDetails> ShippingDetails;
	private ArrayList<ShipTrackDetails> ShipTrackDetails;

	public ArrayList<ShipTrackDetails> getShipTrackDetails() {
		return ShipTrackDetails;
	}

	public void setShipTrackDetails(ArrayList<ShipTrackDetails> shipTrackDetails) {
		ShipTrackDetails = shipTrackDetails;
	}

	public ArrayList<OrderModel> getOrderDetails() {
		return OrderDetails;
	}

	public ArrayList<PaymentDetails> getPaymentDetails() {
		return PaymentDetails;
	}

	public ArrayList<ShippingDetails> getShippingDetails() {
		return ShippingDetails;
	}

	public void setOrderDetails(ArrayList<OrderModel> orderDetails) {
		OrderDetails = orderDetails;
	}

	public void setPaymentDetails(ArrayList<PaymentDetails> paymentDetails) {
		PaymentDetails = paymentDetails;
	}

	public void setShippingDetails(ArrayList<ShippingDetails> shippingDetails) {
		ShippingDetails = shippingDetails;
	}

}
