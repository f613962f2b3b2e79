/*
 * Static helpers for the screens: a network check, debug logging, Gson conversion, price
 * formatting, pixel and screen-size lookups, asset fonts and rounded backgrounds. No state is kept
 * between calls, and each font getter and each Gson call builds a fresh object.
 */
package com.tds.raneeperfumer.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.tds.raneeperfumer.datamanagement.DataPersistence;

/**
 * Small helpers shared by the screens.
 */
public class DataUtil {

    private static final String TAG = "TDS";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, so the check below returns
        // false in that case.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void sendLogsToLogger(Context context, String message) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Gson: null for null or empty text.
     */
    public static Object stringToObject(String json, Class<?> classType) {
        return new Gson().fromJson(json, classType);
    }

    public static String objectToString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * The currency, a space and the price with two decimals, e.g. "Rs. 1250.00"; "" for no price
     * (the "See More" item of today's deals has none).
     */
    public static String getFormattedPrice(String price) {
        if (price == null) {
            return "";
        }
        // Double.valueOf throws NumberFormatException for text that is not a number. "1250.5"
        // becomes "1250.50" under %.2f, which rounds and uses the default locale's decimal mark.
        return DataPersistence.getInstance().getCurrency() + " " + String.format("%.2f", Double.valueOf(price));
    }

    public static String getEmailRegex() {
        return "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}";
    }

    public static int getPxFromDip(Context context, int dip) {
        // Multiplies by the display density and truncates, so 10 dip at density 2.625 is 26.25,
        // returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static String deviceDisplayType(Context context) {
        // Masking keeps only the size bits. LARGE and XLARGE are the values at or above LARGE, so
        // both give LARGE_DISPLAY, while small, normal and undefined give SMALL_DISPLAY.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return KEYIID.LARGE_DISPLAY;
        }
        return KEYIID.SMALL_DISPLAY;
    }

    public static Typeface getHarlowsFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/harlows.ttf");
    }

    public static Typeface getAlexFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/alex.ttf");
    }

    public static Typeface getCalibriFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/calibri.ttf");
    }

    /**
     * A box of the colour with the given corner radii and a stroke of the given width and colour.
     */
    public static GradientDrawable getRoundedCornerDrawable(int color, int strokeWidth, int strokeColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        // The radii array takes eight values, an x and y pair for each corner from top-left
        // clockwise.
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
