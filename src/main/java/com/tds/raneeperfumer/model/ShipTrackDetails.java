package com.tds.raneeperfumer.model;

public class ShipTrackDetails extends BaseModel {

	/**
	 * Fields are public, so they can change without the setters. Both paths reach the same values.
	 */
	public String TrackDetails;
	public String sno;

	public String OrderId;

	/**
	 * @return the trackDetails
	 */
	public String getTrackDetails() {
		return TrackDetails;
	}

	/**
	 * @param trackDetails
	 *            the trackDetails to set
	 */
	public void setTrackDetails(String trackDetails) {
		TrackDetails = trackDetails;
	}

	/**
	 * @return the sno
	 */
	public String getSno() {
		return sno;
	}

	/**
	 * @param sno
	 *            the sno to set
	 */
	public void setSno(String sno) {
		this.sno = sno;
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return OrderId;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

}
