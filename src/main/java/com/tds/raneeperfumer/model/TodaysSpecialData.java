/*
 * Wraps the list of today's special products; the setter keeps the passed list reference, and the
 * getter returns null until set.
 */
package com.tds.raneeperfumer.model;

import java.util.ArrayList;

public class TodaysSpecialData extends BaseModel {

    public ArrayList<ProductModel> getTodaySpecialProducts() {
        return TodaySpecialProducts;
    }

    public void setTodaySpecialProducts(ArrayList<ProductModel> todaySpecialProducts) {
        TodaySpecialProducts = todaySpecialProducts;
    }

    private ArrayList<ProductModel> TodaySpecialProducts;


}
