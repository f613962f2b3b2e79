package com.tds.raneeperfumer.model;

import java.util.ArrayList;

public class CategoriesModel extends BaseModel{
	
   /**
    * Null until set. The getter hands back this same list, so changes made through it are seen
    * here.
    */
   private ArrayList<CategoryItemModel> categories;

/**
 * @return the categories
 */
public ArrayList<CategoryItemModel> getCategories() {
	return categories;
}

/**
 * @param categories the categories to set
 */
public void setCategories(ArrayList<CategoryItemModel> categories) {
	this.categories = categories;
}

}
