/*
 * Splash screen shown at launch that prepares shared app state and then opens MainActivity.
 * onCreate gives the DataPersistence singleton its context, installs a process-wide crash handler,
 * and on first run saves the FCM token to preferences. It then posts to the shipping-cost
 * endpoint, and the callback stores the returned amount before starting MainActivity.
 * registerNewUser posts a map of fields as a form, saves the sender id as the token on success,
 * and then runs the same shipping-cost request so the launch flow continues.
 */
package com.tds.raneeperfumer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.KEYIID;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.components.TDSExceptionHandler;
import com.tds.raneeperfumer.datamanagement.DataPersistence;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is the entry point for the application and contains the splash
 * screen when the application is initially launched.
 *
 */
public class SplashActivity extends Activity {

    /**
     * Assigned in onCreate and read by the registerNewUser callback, so onCreate must run before
     * that callback fires.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Set first so that later DataPersistence users have a context, such as the banner
        // adapter, which loads resources through getApplicationContext().
        DataPersistence.getInstance().setApplicationContext(this);
        // Replaces the default handler for every thread in the process, not just the UI thread.
        Thread.setDefaultUncaughtExceptionHandler(new TDSExceptionHandler(this));
        sharedPreferences = getSharedPreferences("RANEE_PERFUMER", MODE_PRIVATE);
        // The token and an empty member id are written only when the key is absent, so later
        // launches keep whatever token was stored first.
        if (!sharedPreferences.contains("USERS_FCM_TOKEN_ID")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("USERS_FCM_TOKEN_ID", FirebaseInstanceId.getInstance().getToken());
            editor.putString("USER_MEMBER_ID", "");
            editor.commit();
        }
        // The request is asynchronous; MainActivity opens from its callback, not from here.
        getShippingChargesFromServer();
    }

    private void getShippingChargesFromServer() {

        TDSAsyncTaskLoader tdsAsyncTaskLoader = new TDSAsyncTaskLoader(SplashActivity.this, new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object object) throws Exception {
                // Example: the response [{"sts":"S","amnt":"50"}] stores 50.0f, because the status
                // check ignores case; a parse error or any other status leaves the shipping charge
                // unchanged.
                try {
                    DataUtil.sendLogsToLogger(SplashActivity.this,object.toString());
                    JSONArray jsonArray = new JSONArray(object.toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if(jsonObject.getString("sts").equalsIgnoreCase("s"))
                    {
                        DataPersistence.getInstance().setShippingCharges(Float.valueOf(jsonObject.getString("amnt")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so MainActivity opens whether the request succeeded,
                    // failed to parse or returned an error status.
                    Intent openMain = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(openMain);
                }
            }

        }, false);
        tdsAsyncTaskLoader.setUrl("https://api.shop.example/api/GetShippingCost");

        ArrayList<BasicNameValuePair> requestHeaderList = new ArrayList<>();
        requestHeaderList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        tdsAsyncTaskLoader.setRequestHeaderList(requestHeaderList);

        ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
        // The shipping-cost request sends no form fields.
        tdsAsyncTaskLoader.setRequestBodyList(requestBodyList);
        tdsAsyncTaskLoader.setMethodType(KEYIID.POST);

        tdsAsyncTaskLoader.execute();
    }

    /**
     * Chains into getShippingChargesFromServer whatever the status, but a response that fails to
     * parse throws out of the callback before that call is reached.
     */
    private void registerNewUser(final HashMap<String,String> registerMap) {

        TDSAsyncTaskLoader tdsAsyncTaskLoader = new TDSAsyncTaskLoader(SplashActivity.this, new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object object) throws Exception {
                // A null or empty response skips parsing and goes straight to the shipping-cost
                // request.
                if(object != null && object.toString() != null && !object.toString().isEmpty())
                {
                    JSONArray jsonArray = new JSONArray(object.toString());
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // The cast requires "sts" to hold a JSON string.
                    String status = (String) jsonObject.get("sts");
                    if(status.equalsIgnoreCase("s")) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The "SenderID" entry of the request map becomes the stored token.
                        editor.putString("USERS_FCM_TOKEN_ID", registerMap.get("SenderID"));
                        editor.putString("USER_MEMBER_ID", "");
                        editor.commit();
                    }

                }
                getShippingChargesFromServer();
            }

        }, false);
        tdsAsyncTaskLoader.setUrl("https://api.shop.example/api/register");

        ArrayList<BasicNameValuePair> requestHeaderList = new ArrayList<>();
        requestHeaderList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        tdsAsyncTaskLoader.setRequestHeaderList(requestHeaderList);

        ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
        // Each map entry becomes one form field; HashMap iteration order is unspecified, so the
        // field order can vary.
        for(String key : registerMap.keySet())
        {
            requestBodyList.add(new BasicNameValuePair(key, registerMap.get(key)));
        }
        tdsAsyncTaskLoader.setRequestBodyList(requestBodyList);
        tdsAsyncTaskLoader.setMethodType(KEYIID.POST);

        tdsAsyncTaskLoader.execute();
    }

}
