package com.tds.raneeperfumer.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson uses field names as JSON keys, so renaming AreaName, AreaId or CityId changes which key
 * fills them.
 */
public class AreaModel extends BaseModel {

	private String AreaName;
	private int AreaId, CityId;
	/**
	 * Filled from the ShipingCost key. It stays 0 when the response omits that key.
	 */
	@SerializedName("ShipingCost") private Long shippingCharges = 0L;

	/**
	 * @return the areaName
	 */
	public String getAreaName() {
		return AreaName;
	}

	/**
	 * @param areaName the areaName to set
	 */
	public void setAreaName(String areaName) {
		this.AreaName = areaName;
	}

	/**
	 * @return the areaId
	 */
	public int getAreaId() {
		return AreaId;
	}

	/**
	 * @param areaId the areaId to set
	 */
	public void setAreaId(int areaId) {
		this.AreaId = areaId;
	}

	/**
	 * @return the cityId
	 */
	public int getCityId() {
		return CityId;
	}

	/**
	 * @param cityId the cityId to set
	 */
	public void setCityId(int cityId) {
		this.CityId = cityId;
	}

	public Long getShippingCharges() {
		return shippingCharges;
	}

	public void setShippingCharges(Long shippingCharges) {
		this.shippingCharges = shippingCharges;
	}

	@Override
	public String toString() {
		return getAreaName();
	}
}
