package com.tds.raneeperfumer.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityAreaModel extends BaseModel{
	
	/**
	 * The keys follow the service result names. Either list stays null when its key is absent from
	 * the response.
	 */
	@SerializedName("GetAllAreaResult") 
	private ArrayList<AreaModel> areasList;
	@SerializedName("GetAllCityResult") 
	private ArrayList<CityModel> citiesList;

	/**
	 * @return the areasList
	 */
	public ArrayList<AreaModel> getAreasList() {
		return areasList;
	}

	/**
	 * @return the citiesList
	 */
	public ArrayList<CityModel> getCitiesList() {
		return citiesList;
	}

	/**
	 * @param areasList the areasList to set
	 */
	public void setAreasList(ArrayList<AreaModel> areasList) {
		this.areasList = areasList;
	}

	/**
	 * @param citiesList the citiesList to set
	 */
	public void setCitiesList(ArrayList<CityModel> citiesList) {
		this.citiesList = citiesList;
	}
}
