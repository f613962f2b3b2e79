/*
 * Shared string and number constants. They cover server action names, sort fields and directions,
 * request method names, two payment environment codes, external lookup endpoints, and menu and
 * action bar titles. Title constants join a display label and a second key with "~". The text
 * "null" marks entries with no second key. Every value is a compile-time constant, so it is
 * inlined wherever it is used.
 */
package com.tds.raneeperfumer.components;

public interface KEYIID {

    String SEARCH_PRODUCTS = "searchProduct";
    String GET_ALL_PRODUCTS = "getallproducts";
    String GET_TODAYS_OFFER = "getTodaysOffer";
    String GET_HOME_PAGE_BANNERS = "GetHomePageBanners";

    String GET_SHIPPING_COST = "GetShippingCost";
    String GET_ALL_ORDERS = "GetOrderDetails";
    String PAYMENT_TRANSACTION = "PaymentTransaction";
    String CREATE_ORDER = "AddNewOrder";

    /**
     * The two sort directions and three sort fields; note that SORT_BY_POPULARITY sends the field
     * "date", not a popularity key.
     */
    String DESCENDING = "desc";
    String ASCENDING = "asc";
    String SORT_BY_POPULARITY = "date";
    String SORT_BY_NAME = "name";
    String SORT_BY_PRICE = "price";

    int PAYU_PRODUCTION_ENV = 0;
    int PAYU_DEVELOPMENT_ENV = 2;

    /**
     * This is the four-letter text "null", not a Java null, so it can be joined into the titles
     * below.
     */
    String NULL = "null";

    String LOGIN = "LoginCheck";
    String REGISTER = "register";
    String CHANGE_PASSWORD = "changepassword";

    /**
     * RESTAPI_ACTION_URL equals REST_API_URL followed by REST_API_EXTENSION, so both name the same
     * base path.
     */
    String RESTAPI_ACTION_URL = "https://api.shopfront.example/api/";
    String REST_API_EXTENSION = "api/";
    String REST_API_URL = "https://api.shopfront.example/";
    String WEBSITE_URL = "http://www.storefront.example/";

    String WHIZAPI_API_KEY = "YOUR_WHIZAPI_API_KEY";
    String GET_ALL_CATEGORIES = "GetAllCategories";
    String WHIZAPI_CITIES_API = "https://www.whizapi.com/api/v2/util/ui/in/indian-city-by-state";
    String WHIZAPI_STATES_API = "https://www.whizapi.com/api/v2/util/ui/in/indian-states-list";
    String GOOGLE_ADDRESS_API = "http://maps.googleapis.com/maps/api/geocode/json";
    String PAYU_KEY_ALIAS = "YOUR_PAYU_KEY";

    String GET_ACCOUNT_INFO = "GetAccountInfo";

    String UPDATE_ADDRESS = "ChangeAddress";
    String GET_ALL_ADDRESSES = "GetAllAddresses";
    String ADD_NEW_SHIPMENT_ADDRESS = "AddNewShippingInfo";
    String DELETE_ADDRESS = "DeleteAddressForUser";

    //Others
    String GET = "GET";
    String POST = "POST";
    String GENERATE_OTP = "GenerateOtp";
    String VALIDATE_OTP = "ValidateOtpPassword";
    String ALL_STATES = "allstates";

    //Menu
    String YOUR_ORDER = "Your Orders" + "~" + "order";
    String YOUR_ADDRESSES = "Your Addresses" + "~" + "location_pin";
    String SHOP = "Shop By Category" + "~" + "menu_shop";
    String TODAY_DEALS = "Today's Deals" + "~" + "todaysoffer";
    String CART = "My Cart" + "~" + "menu_cart";
    String IMAGE_EXTENSION = "image/";

    String LARGE_DISPLAY = "Large_Display";
    String SMALL_DISPLAY = "Small_Display";

    //Actionbar Titles
    String HOME = "Home" + "~" + "menu_home";
    String ACCOUNT = "Your Account" + "~" + "menu_login";
    String DETAILED_CART = "Detailed Cart" + "~" + "menu_cart";
    String CONTACT = "Contact Us" + "~" + "menu_contactus";
    String ABOUT_US = "About Us" + "~" + "menu_aboutus";
    /**
     * EDIT_PROFILE has the same second key as ABOUT_US, so that part alone does not tell them
     * apart.
     */
    String EDIT_PROFILE = "Edit Profile" + "~" + "menu_aboutus";
    String CONFIRM_ORDER = "Confirm Order" + "~" + "menu_login";
    String SHIPPING_DETAILS = "Shipping Details" + "~" + "menu_cart";
    String LOGIN_REGISTER = "Login Register" + "~" + "menu_login";
    String NO_NETWORK = "No Network" + "~" + "no_wifi";
    String TERMS_AND_CONDITION = "Terms & Condition" + "~" + "termsandcondition";
    /**
     * From here the second part is the text "null"; for example, ENTER_OTP is "Enter OTP~null".
     */
    String ENTER_OTP = "Enter OTP" + "~" + NULL;
    String WEB_VIEW = "Web View" + "~" + NULL;
    String ORDER_DETAIL = "Order Detail" + "~" + NULL;
    String ORDER_SUCCESS = "Order Successful" + "~" + NULL;
    String ORDER_FAILED = "Order Failed" + "~" + NULL;
    String VIEW_IMAGE = "View" + "~" + NULL;

    String ADD_CONTACT_FORM = "AddContactForm";

}
