/*
 * Holds one category or banner entry: string fields for image, menu and sub-menu names, ids,
 * parent id and navigation targets, plus an optional in-memory Bitmap for the image once loaded.
 * HomeModel keeps a list of these as its banner models.
 */
package com.tds.raneeperfumer.model;

import android.graphics.Bitmap;

public class CategoryItemModel extends BaseModel{
	
    /**
     * The ids here are strings, not ints, so compare them with equals rather than numerically. All
     * of them stay null until set.
     */
    private String Image, CatNavigate, MainMenu, MainMenuId, ParentId, SubCatNavigate, SubMenu, SubMenuId;

	/**
	 * Null until setSavedImage is called; the class never loads it from the Image URL itself.
	 */
	private Bitmap savedImage;

	public Bitmap getSavedImage() {
		return savedImage;
	}

	public void setSavedImage(Bitmap savedImage) {
		this.savedImage = savedImage;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getCatNavigate() {
		return CatNavigate;
	}

	public void setCatNavigate(String catNavigate) {
		CatNavigate = catNavigate;
	}

	public String getMainMenu() {
		return MainMenu;
	}

	public void setMainMenu(String mainMenu) {
		MainMenu = mainMenu;
	}

	public String getMainMenuId() {
		return MainMenuId;
	}

	public void setMainMenuId(String mainMenuId) {
		MainMenuId = mainMenuId;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public String getSubCatNavigate() {
		return SubCatNavigate;
	}

	public void setSubCatNavigate(String subCatNavigate) {
		SubCatNavigate = subCatNavigate;
	}

	public String getSubMenu() {
		return SubMenu;
	}

	public void setSubMenu(String subMenu) {
		SubMenu = subMenu;
	}

	public String getSubMenuId() {
		return SubMenuId;
	}

	public void setSubMenuId(String subMenuId) {
		SubMenuId = subMenuId;
	}
}
