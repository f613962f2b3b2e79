/*
 * Holds app-wide state in one shared instance created on first use. This includes home page
 * content, categories, string-keyed maps of order, payment, shipping and tracking details,
 * shipping charges, the order id and a transaction number. It also keeps the application context
 * and builds a DBHelper from it on demand. setApplicationContext must run before getDbHelper, and
 * before any cart save or delete that refreshes the header.
 */
package com.tds.raneeperfumer.datamanagement;

import android.content.Context;

import com.tds.raneeperfumer.model.CategoryItemModel;
import com.tds.raneeperfumer.model.HomeModel;
import com.tds.raneeperfumer.model.OrderModel;
import com.tds.raneeperfumer.model.PaymentDetails;
import com.tds.raneeperfumer.model.ShipTrackDetails;
import com.tds.raneeperfumer.model.ShippingDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Purpose Of this class is to stored the Long Viewed Data
 */
public class DataPersistence {
	private HashMap<String, ShipTrackDetails> shipTrackDetailsMap;
	private HashMap<String, ShippingDetails> shippingDetailMap;
	private HashMap<String, ArrayList<PaymentDetails>> paymentDetailsMap;
	private HashMap<String, ArrayList<OrderModel>> orderItemsMap;
	private HomeModel homePageContent;
	private Context applicationContext;
	private ArrayList<CategoryItemModel> categories;
	private DBHelper dbHelper;
	private Float shippingCharges;
	/**
	 * Fixed currency prefix; there is no setter.
	 */
	private String currency = "Rs.";
	private String orderId;
	/**
	 * 0 means no transaction number has been chosen yet.
	 */
	private int transcNo = 0;
	/**
	 * The single shared instance, created by getInstance.
	 */
	private static DataPersistence dataPersistence = null;

	/**
	 * To prevent the duplicate instance we have created private default
	 * constructor, The Object must be created using getInstance();
	 */
	private DataPersistence() {

	}

	public HashMap<String, ArrayList<OrderModel>> getOrderItemsMap() {
		return orderItemsMap;
	}

	public void setOrderItemsMap(
			HashMap<String, ArrayList<OrderModel>> orderItemsMap) {
		this.orderItemsMap = orderItemsMap;
	}

	public HashMap<String, ShipTrackDetails> getShipTrackDetailsMap() {
		return shipTrackDetailsMap;
	}

	public void setShipTrackDetailsMap(
			HashMap<String, ShipTrackDetails> shipTrackDetailsMap) {
		this.shipTrackDetailsMap = shipTrackDetailsMap;
	}

	public HashMap<String, ShippingDetails> getShippingDetailMap() {
		return shippingDetailMap;
	}

	public void setShippingDetailMap(
			HashMap<String, ShippingDetails> shippingDetailMap) {
		this.shippingDetailMap = shippingDetailMap;
	}

	public HashMap<String, ArrayList<PaymentDetails>> getPaymentDetailsMap() {
		return paymentDetailsMap;
	}

	public void setPaymentDetailsMap(
			HashMap<String, ArrayList<PaymentDetails>> paymentDetailsMap) {
		this.paymentDetailsMap = paymentDetailsMap;
	}

	public HomeModel getHomePageContent() {
		return homePageContent;
	}

	public void setHomePageContent(HomeModel homePageContent) {
		this.homePageContent = homePageContent;
	}

	/**
	 * @return object of the Class To avoid the problem of duplicate objects we
	 *         have used singleton design pattern for the class.
	 */
	public static DataPersistence getInstance() {
		// Created on the first call and returned on every later call.
		if (dataPersistence == null) {
			dataPersistence = new DataPersistence();
		}
		return dataPersistence;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public int getTranscNo() {
		if (transcNo == 0) {
			// nextInt(9876) gives 0 to 9875; adding 123 gives 123 to 9998. The result is never 0,
			// so it stays fixed until setTranscNo, and setting 0 makes the next call draw a new
			// number.
			transcNo = new Random().nextInt(9876) + 123;
		}
		return transcNo;
	}

	public void setTranscNo(int transcNo) {
		this.transcNo = transcNo;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public ArrayList<CategoryItemModel> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<CategoryItemModel> categories) {
		this.categories = categories;
	}

	public Float getShippingCharges() {
		return shippingCharges;
	}

	public void setShippingCharges(Float shippingCharges) {
		this.shippingCharges = shippingCharges;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCategoryName(String id) {
		// categories must be set before this is called. When no id matches, it returns the literal
		// text "null": an absent id "5" gives "null".
		for (CategoryItemModel model : categories) {
			if (model.getMainMenuId().equals(id)) {
				return model.getMainMenu();
			}
		}
		return "null";
	}

	public DBHelper getDbHelper() {
		// Built once from the stored context, so setApplicationContext must have been called
		// first.
		if (dbHelper == null) {
			dbHelper = new DBHelper(getApplicationContext());
		}
		return dbHelper;
	}

}
