package com.tds.raneeperfumer.model;

import java.util.ArrayList;

public class HomeModel extends BaseModel {

	private TodaysSpecialData todaysSpecialData;

	/**
	 * @return the todaysSpecialData
	 */
	public TodaysSpecialData getTodaysSpecialData() {
		return todaysSpecialData;
	}

	/**
	 * @param todaysSpecialData
	 *            the todaysSpecialData to set
	 */
	public void setTodaysSpecialData(TodaysSpecialData todaysSpecialData) {
		this.todaysSpecialData = todaysSpecialData;
	}

	private ArrayList<CategoryItemModel> bannerModels;

	/**
	 * @return the bannerModels
	 */
	public ArrayList<CategoryItemModel> getBannerModels() {
		return bannerModels;
	}

	/**
	 * @param bannerModels
	 *            the bannerModels to set
	 */
	public void setBannerModels(ArrayList<CategoryItemModel> bannerModels) {
		this.bannerModels = bannerModels;
	}
	
	
	// First five special products followed by a "See More" placeholder (id -1)
	public ArrayList<ProductModel> getTodaysSpecialProducts(){
		
		ArrayList<ProductModel> list = new ArrayList<ProductModel>();
		
		// Requires todaysSpecialData and its product list to be set. If either is null, this
		// throws NullPointerException.
		ArrayList<ProductModel> allSpecialProducts = todaysSpecialData.getTodaySpecialProducts();
		
		// Takes at most five. For example, 8 specials give 5 plus the placeholder, 3 give 4 items,
		// and none gives only the placeholder.
		for(int i =0;i<5 && i<allSpecialProducts.size();i++){
			list.add(allSpecialProducts.get(i));
		}
		
		ProductModel moreModel = new ProductModel();
		moreModel.setProductTitle("See More");
		moreModel.setProductID(-1);
		list.add(moreModel);
		return list;
	}

}
