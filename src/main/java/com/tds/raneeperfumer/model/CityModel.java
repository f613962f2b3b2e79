/*
 * Holds one city's name and numeric id. CityAreaModel carries lists of these next to lists of
 * AreaModel entries.
 */
package com.tds.raneeperfumer.model;

public class CityModel extends BaseModel{

    private String MainCity;
    private int  MainCityId;

	public int getMainCityId() {
		return MainCityId;
	}

	public String getMainCity() {
		return MainCity;
	}

	public void setMainCity(String mainCity) {
		MainCity = mainCity;
	}

	public void setMainCityId(int mainCityId) {
		MainCityId = mainCityId;
	}

}
