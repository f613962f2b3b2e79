/*
 * Keeps the shopping cart and one user profile in a local SQLite database. Adding a product goes
 * through saveCartRecord, which either inserts a row with quantity 1 or raises the quantity of the
 * row whose id equals the product id. Each insert also writes the full product as JSON to a file
 * through FileManagement and stores only that file's name in the row. getAllCartRecords rebuilds
 * the products from the rows and those files, and getSubTotalAmount sums their stored totals. The
 * user table is used as a single row at id 1.
 */
package com.tds.raneeperfumer.datamanagement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tds.raneeperfumer.activities.MainActivity;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.model.ProductModel;
import com.tds.raneeperfumer.model.UserDetailModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Changing this name makes the app open a different, empty database file.
	 */
	public static final String DATABASE_NAME = "raneeperfumer.db";

	public static final String TN_CART = "RANEEPERFUMER_CART";

	/**
	 * The cart row id is the product id itself, and it is the primary key, so each product has at
	 * most one cart row.
	 */
	public static final String CART_ID = "id";

	/**
	 * Holds the name of a file in FileManagement's cart records folder, not the JSON text itself.
	 */
	public static final String CART_PRODUCT_JSON = "product_json";

	public static final String CART_PRODUCT_IMAGE = "product_image";

	public static final String CART_NAME = "name";

	public static final String CART_PRICE = "price";

	/**
	 * Stored as text: the unit discounted price times the quantity.
	 */
	public static final String CART_TOTAL_PRICE = "total_price";

	public static final String CART_QUANTITY = "quantity";

	// //////////////////// User Details///////////////////////////////

	public static final String TN_USER = "RANEEPERFUMER_USER";

	/**
	 * Every user query and update in this class targets the row with this id equal to 1.
	 */
	public static final String USER_PRIMARYID = "id";

	public static final String USER_USERID = "userid";

	public static final String USER_FNAME = "fName";

	public static final String USER_LNAME = "lName";

	public static final String USER_SNO = "sno";

	public static final String USER_MOBILE = "mobile";

	public static final String USER_EMAIL = "email";

	public static final String USER_SENDERID = "senderId";

	public static final String USER_HOME = "home";

	public static final String USER_PASSWORD = "password";

	public Context context;

	public DBHelper(Context context) {
		// Version 1; raising it triggers onUpgrade, which deletes all cart and user rows.
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createCartTable(db);
		createUserTable(db);
	}

	private void createCartTable(SQLiteDatabase db) {
		// The literal "id" here must stay equal to CART_ID, because queries and updates filter on
		// that constant.
		db.execSQL("create table " + TN_CART + "(id integer primary key, "
				+ CART_PRODUCT_IMAGE + " text, " + CART_PRODUCT_JSON
				+ " text, " + CART_NAME + " text," + CART_TOTAL_PRICE
				+ " text," + CART_PRICE + " text, " + CART_QUANTITY + " int )");
	}

	private void createUserTable(SQLiteDatabase db) {
		// The column names are written literally and must match the USER_ constants used by the
		// insert, update and read methods.
		db.execSQL("create table "
				+ TN_USER
				+ "(id integer primary key, userid text, fName text, lName text, sno text, mobile text, email text, "
				+ "senderId text, home text, password text )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped without copying rows, so an upgrade empties the cart and signs
		// out the stored user; cart JSON files on storage are left in place.
		db.execSQL("DROP TABLE IF EXISTS " + TN_CART + "");
		db.execSQL("DROP TABLE IF EXISTS " + TN_USER + "");
		onCreate(db);
	}

	// Cart Operations

	private boolean isRecordExistInCartTN(int productId) {
		// Looks for the single cart row keyed by this product id.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TN_CART + " where "
				+ CART_ID + "=" + productId, null);
		// isExist is true when no row was found, so negating it returns true only when the product
		// is already in the cart.
		boolean isExist = cursor.getCount() == 0;
		cursor.close();
		return !isExist;
	}

	/**
	 * Adding product 42 the first time inserts it with quantity 1; adding it again sets quantity
	 * 2. Afterwards it casts the stored application context to MainActivity to refresh the header
	 * count, so that context must be a MainActivity.
	 */
	public void saveCartRecord(ProductModel productModel) {
		if (isRecordExistInCartTN(productModel.getProductID())) {
			increaseQuantityForCartRecord(productModel);
		} else {
			insertElementInCartTN(productModel);
		}
		((MainActivity) DataPersistence.getInstance()
				.getApplicationContext()).currentHeaderFragment
				.refreshCartQuantity();

	}

	/**
	 * Insert the Cart items into the Data Base for Cart Purpose
	 */
	private boolean insertElementInCartTN(ProductModel model) {
		// A new row starts at quantity 1, with total price equal to the unit discounted price.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CART_ID, model.getProductID());
		contentValues.put(CART_NAME, model.getProductTitle());
		contentValues.put(CART_PRICE, model.getDiscountedPrice());
		contentValues.put(CART_TOTAL_PRICE, model.getDiscountedPrice());
		contentValues.put(CART_PRODUCT_IMAGE, model.getImageUrl1());
		// The JSON goes to a new file, and the returned file name is what the row keeps; if
		// writing fails, the stored name is an empty string.
		contentValues.put(CART_PRODUCT_JSON, FileManagement
				.saveCartRecord(createCartProductJson(model),
						String.valueOf(model.getProductID())));
		contentValues.put(CART_QUANTITY, 1);
		db.insert(TN_CART, null, contentValues);
		return true;
	}

	/**
	 * The keys written here must match the keys read back in createCartProductFromJson. Returns an
	 * empty string if any put throws.
	 */
	private String createCartProductJson(ProductModel model) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Brand", model.getBrand());
			jsonObject.put("Categories", model.getCategories());
			jsonObject.put("DiscountedPrice", model.getDiscountedPrice());
			jsonObject.put("ImageUrl1", model.getImageUrl1());
			jsonObject.put("NavigateUrl", model.getNavigateUrl());
			jsonObject.put("Price", model.getPrice());
			jsonObject.put("ProductDesc", model.getProductDesc());
			jsonObject.put("ProductID", model.getProductID());
			jsonObject.put("ProductTitle", model.getProductTitle());
			jsonObject.put("Quantity", model.getQuantity());
			jsonObject.put("SpecialText", model.getSpecialText());
			jsonObject.put("SubCategories", model.getSubCategories());
			jsonObject.put("Type", model.getType());
			jsonObject.put("TotalPrice", model.getTotalPrice());
			jsonObject.put("isLoaded", model.isLoaded());

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}

	/**
	 * Keys that are absent or null are skipped, so those fields keep the ProductModel defaults.
	 * Any parse error is logged and gives null; for example, the empty string returned for a
	 * missing file gives null.
	 */
	private ProductModel createCartProductFromJson(String jsonString) {

		JSONObject jsonObject;
		ProductModel productModel = null;
		try {
			jsonObject = new JSONObject(jsonString);
			productModel = new ProductModel();
			if (!jsonObject.isNull("Brand")) {
				productModel.setBrand(jsonObject.getString("Brand"));
			}
			if (!jsonObject.isNull("Categories")) {
				productModel.setCategories(jsonObject.getString("Categories"));
			}
			if (!jsonObject.isNull("DiscountedPrice")) {
				productModel.setDiscountedPrice(jsonObject
						.getString("DiscountedPrice"));
			}
			if (!jsonObject.isNull("ImageUrl1")) {
				productModel.setImageUrl1(jsonObject.getString("ImageUrl1"));
			}
			if (!jsonObject.isNull("NavigateUrl")) {
				productModel.setNavigateUrl(jsonObject.getString("NavigateUrl"));
			}
			if (!jsonObject.isNull("Price")) {
				productModel.setPrice(jsonObject.getString("Price"));
			}
			if (!jsonObject.isNull("ProductDesc")) {
				productModel.setProductDesc(jsonObject.getString("ProductDesc"));
			}
			if (!jsonObject.isNull("ProductID")) {
				productModel.setProductID(jsonObject.getInt("ProductID"));
			}
			if (!jsonObject.isNull("ProductTitle")) {
				productModel
						.setProductTitle(jsonObject.getString("ProductTitle"));
			}
			if (!jsonObject.isNull("Quantity")) {
				productModel.setQuantity(jsonObject.getInt("Quantity"));
			}
			if (!jsonObject.isNull("SpecialText")) {
				productModel.setSpecialText(jsonObject.getString("SpecialText"));
			}
			if (!jsonObject.isNull("SubCategories")) {
				productModel
						.setSubCategories(jsonObject.getString("SubCategories"));
			}
			if (!jsonObject.isNull("Type")) {
				productModel.setType(jsonObject.getString("Type"));
			}
			if (!jsonObject.isNull("TotalPrice")) {
				productModel.setTotalPrice(jsonObject.getString("TotalPrice"));
			}
			if (!jsonObject.isNull("isLoaded")) {
				productModel.setLoaded(jsonObject.getBoolean("isLoaded"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			DataUtil.sendLogsToLogger(DataPersistence.getInstance()
					.getApplicationContext(), e.getMessage());
			return null;
		}
		return productModel;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	private Cursor getCursorForCart(int productId) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery("select * from " + TN_CART + " where "
				+ CART_ID + "=" + productId, null);
	}

	/**
	 * Counts rows, meaning distinct products, not the sum of quantities: two of A and three of B
	 * give 2.
	 */
	public Integer getTotalCartItems() {
		Cursor cursor = getReadableDatabase().rawQuery(
				"select " + CART_ID + " from " + TN_CART + "", null);
		Integer totalCartItems = cursor.getCount();
		cursor.close();
		return totalCartItems;
	}

	/**
	 * Expects the row to exist, because it reads the first row directly. A null quantity reads as
	 * 0, and the cursor is closed in finally on every path.
	 */
	private int getQuantityForCartRecord(ProductModel productModel) {
		Cursor res = getCursorForCart(productModel.getProductID());
		try {
			res.moveToFirst();
			if (!res.isNull(res.getColumnIndex(CART_QUANTITY))) {
				return res.getInt(res.getColumnIndex(CART_QUANTITY));
			}
			return 0;
		} finally {
			res.close();
		}
	}

	/**
	 * The new quantity is the stored quantity minus 1. Nothing here removes the row when it
	 * reaches 0; that takes deleteElementFromCartDB. The header count is not refreshed by this
	 * method.
	 */
	public boolean decreaseQuantityForCartRecord(ProductModel productModel) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CART_NAME, productModel.getProductTitle());
		contentValues.put(CART_PRICE, productModel.getDiscountedPrice());
		contentValues.put(CART_QUANTITY,
				getQuantityForCartRecord(productModel) - 1);
		// The total uses the model's discounted price, not the stored one. With price "250" and
		// stored quantity 3, the total becomes "500.0". A non-numeric price makes Float.valueOf
		// throw.
		contentValues
				.put(CART_TOTAL_PRICE,
						String.valueOf(Float.valueOf(productModel
								.getDiscountedPrice())
								* (Long.valueOf(
										getQuantityForCartRecord(productModel))
										.longValue() - 1)));
		// Both quantity reads happen before this update, so they see the same stored value.
		db.update(TN_CART, contentValues, CART_ID + " = ? ",
				new String[] { Integer.toString(productModel.getProductID()) });
		return true;
	}

	/**
	 * Mirrors the decrease: with price "199.5" and stored quantity 2, the quantity becomes 3 and
	 * the total "598.5".
	 */
	public boolean increaseQuantityForCartRecord(ProductModel productModel) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CART_NAME, productModel.getProductTitle());
		contentValues.put(CART_PRICE, productModel.getDiscountedPrice());
		contentValues.put(CART_QUANTITY,
				getQuantityForCartRecord(productModel) + 1);
		contentValues
				.put(CART_TOTAL_PRICE,
						String.valueOf(Float.valueOf(productModel
								.getDiscountedPrice())
								* (Long.valueOf(
										getQuantityForCartRecord(productModel))
										.longValue() + 1)));
		db.update(TN_CART, contentValues, CART_ID + " = ? ",
				new String[] { Integer.toString(productModel.getProductID()) });
		return true;
	}

	/**
	 * Returns the number of rows removed, 0 or 1, and refreshes the header count through
	 * MainActivity.
	 */
	public Integer deleteElementFromCartDB(Integer id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Integer val = db.delete(TN_CART, CART_ID + " = ? ",
				new String[] { Integer.toString(id) });
		((MainActivity) DataPersistence.getInstance()
				.getApplicationContext()).currentHeaderFragment
				.refreshCartQuantity();
		return val;
	}

	/**
	 * Empties the cart table, returns how many rows were removed, then refreshes the header count.
	 */
	public Integer deleteAllElementsFromCartDB() {
		SQLiteDatabase db = this.getWritableDatabase();
		Integer val = db.delete(TN_CART, null, null);
		((MainActivity) DataPersistence.getInstance()
				.getApplicationContext()).currentHeaderFragment
				.refreshCartQuantity();
		return val;
	}

	/**
	 * Fills the list fields from the row's columns. The complete product is read from its JSON
	 * file and attached with setObjectJSON, and each one is logged. An empty table gives an empty
	 * list, because isAfterLast is already true.
	 */
	public ArrayList<ProductModel> getAllCartRecords() {
		ArrayList<ProductModel> productModels = new ArrayList<ProductModel>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select * from " + TN_CART + "", null);
		res.moveToFirst();
		while (res.isAfterLast() == false) {
			ProductModel model = new ProductModel();
			model.setProductTitle(res.getString(res.getColumnIndex(CART_NAME)));
			model.setProductID(res.getInt(res.getColumnIndex(CART_ID)));
			model.setDiscountedPrice(res.getString(res
					.getColumnIndex(CART_PRICE)));
			// A null quantity becomes 0 rather than failing.
			if (!res.isNull(res.getColumnIndex(CART_QUANTITY))) {
				model.setQuantity(res.getInt(res.getColumnIndex(CART_QUANTITY)));
			} else {
				model.setQuantity(0);
			}
			model.setTotalPrice(res.getString(res
					.getColumnIndex(CART_TOTAL_PRICE)));
			model.setImageUrl1(res.getString(res
					.getColumnIndex(CART_PRODUCT_IMAGE)));

			// The full product is kept as JSON in a file named by this column
			String record = res.getString(res
					.getColumnIndex(CART_PRODUCT_JSON));
			// A missing or unreadable file yields "", which parses to null, so a null object is
			// attached.
			String json = FileManagement.retrieveCartRecord(record);
			ProductModel productModel = createCartProductFromJson(json);
			DataUtil.sendLogsToLogger(DataPersistence.getInstance()
					.getApplicationContext(),
					DataUtil.objectToString(productModel));
			model.setObjectJSON(productModel);
			productModels.add(model);
			res.moveToNext();
		}
		res.close();
		return productModels;
	}

	/**
	 * Reads every row and file again on each call. Totals "500.0" and "598.5" give 1098.5, and an
	 * empty cart gives 0.
	 */
	public float getSubTotalAmount() {
		ArrayList<ProductModel> productModels = getAllCartRecords();
		float totalAmount = 0;
		for (ProductModel productModel : productModels) {
			totalAmount += Float.valueOf(productModel.getTotalPrice());
		}
		return totalAmount;
	}

	// /////////////// USER Details///////////////////////////////

	public void saveUserDetail(UserDetailModel model) {
		// Updates row 1 when it exists and inserts otherwise.
		if (isUserExist()) {
			updateUserDetails(model);
		} else {
			insertUserDetails(model);
		}
	}

	public boolean isUserExist() {
		// True only when a row with id 1 exists.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TN_USER + " where "
				+ USER_PRIMARYID + "=" + 1, null);
		boolean isExist = cursor.getCount() == 0;
		cursor.close();
		return !isExist;
	}

	private boolean updateUserDetails(UserDetailModel model) {
		SQLiteDatabase db = this.getWritableDatabase();
		// All nine columns are overwritten, including with null values from the model.
		ContentValues contentValues = new ContentValues();
		contentValues.put(USER_FNAME, model.getFName());
		contentValues.put(USER_LNAME, model.getLName());
		contentValues.put(USER_SNO, model.getSno());
		contentValues.put(USER_MOBILE, model.getMobile());
		contentValues.put(USER_EMAIL, model.getEmail());
		contentValues.put(USER_SENDERID, model.getSenderId());
		contentValues.put(USER_HOME, model.getHome());
		contentValues.put(USER_PASSWORD, model.getPassword());
		contentValues.put(USER_USERID, model.getUserId());
		db.update(TN_USER, contentValues, USER_PRIMARYID + " = ? ",
				new String[] { "1" });
		return true;
	}

	/**
	 * Changes only the password of row 1; with no user row, nothing is updated, yet it still
	 * returns true.
	 */
	public boolean updatePassword(String password) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(USER_PASSWORD, password);
		db.update(TN_USER, contentValues, USER_PRIMARYID + " = ? ",
				new String[] { "1" });
		return true;
	}

	/**
	 * No id is supplied. For an empty table, SQLite assigns 1 to the integer primary key, which is
	 * the row every other user method uses.
	 */
	private boolean insertUserDetails(UserDetailModel model) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(USER_FNAME, model.getFName());
		contentValues.put(USER_LNAME, model.getLName());
		contentValues.put(USER_SNO, model.getSno());
		contentValues.put(USER_MOBILE, model.getMobile());
		contentValues.put(USER_EMAIL, model.getEmail());
		contentValues.put(USER_SENDERID, model.getSenderId());
		contentValues.put(USER_HOME, model.getHome());
		contentValues.put(USER_PASSWORD, model.getPassword());
		contentValues.put(USER_USERID, model.getUserId());
		db.insert(TN_USER, null, contentValues);
		return true;
	}

	/**
	 * The caller must close the returned cursor.
	 */
	private Cursor getCursorForUser(int userId) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery("select * from " + TN_USER + " where "
				+ USER_PRIMARYID + "=" + userId, null);
	}

	public UserDetailModel getUserDetails() {
		// Expects row 1 to exist; check isUserExist first, because reading from an empty cursor
		// throws.
		Cursor res = getCursorForUser(1);
		res.moveToFirst();
		UserDetailModel userDetailModel = new UserDetailModel();
		userDetailModel.setFName(res.getString(res.getColumnIndex(USER_FNAME)));
		userDetailModel.setEmail(res.getString(res.getColumnIndex(USER_EMAIL)));
		userDetailModel.setHome(res.getString(res.getColumnIndex(USER_HOME)));
		userDetailModel.setLName(res.getString(res.getColumnIndex(USER_LNAME)));
		userDetailModel.setMobile(res.getString(res
				.getColumnIndex(USER_MOBILE)));
		userDetailModel.setPassword(res.getString(res
				.getColumnIndex(USER_PASSWORD)));
		userDetailModel.setSenderId(res.getString(res
				.getColumnIndex(USER_SENDERID)));
		userDetailModel.setSno(res.getString(res.getColumnIndex(USER_SNO)));
		userDetailModel.setUserId(res.getString(res.getColumnIndex(USER_USERID)));
		res.close();
		return userDetailModel;
	}

	/**
	 * Returns 0 or 1. Because the table is then empty, the next insert gets id 1 again.
	 */
	public Integer deleteUserDetails() {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(TN_USER, USER_PRIMARYID + " = ? ",
				new String[] { "1" });
	}
}
