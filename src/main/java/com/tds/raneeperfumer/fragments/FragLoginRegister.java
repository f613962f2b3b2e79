/*
 * Shows one screen that switches between a login form and a registration form, inflating each into
 * the same container in place of the other. Both forms check their fields on the client, show the
 * first failure through an error indicator, and then send the values as form fields in a POST. A
 * successful login saves the returned user to the local database and opens either the
 * confirm-order screen or the account screen. Which one depends on the "Header_Name" argument read
 * in getExtras. A successful registration shows a success dialog and then switches back to the
 * login form.
 */
package com.tds.raneeperfumer.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.TDSAlertDialog;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.components.TDSErrorIndicator;
import com.tds.raneeperfumer.model.UserDetailModel;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * There is only one container, parentLayout, so only one form is ever on screen at a time.
 */
public class FragLoginRegister extends BaseFragment {

    private LinearLayout parentLayout;
    private LayoutInflater layoutInflater;
    /**
     * Holds the screen name passed in as "Header_Name"; it stays null when the argument is absent.
     */
    private String headerName;

    @Override
    void getExtras() {
        if (getArguments().containsKey("Header_Name")) {
            headerName = getArguments().getString("Header_Name");
        }
    }

    @Override
    void setupBindings() {
        // The screen always opens on the login form.
        showLogin();
    }

    @Override
    void initializeViews() {
        // Uses the application context for inflating the forms swapped into parentLayout.
        layoutInflater = LayoutInflater.from(getParentActivity().getApplicationContext());
        parentLayout = (LinearLayout) view.findViewById(R.id.pageComp);
    }

    private void showLogin() {
        // Inflates with no parent, then clears the container before adding the form, so switching
        // forms swaps views instead of stacking them.
        ViewGroup loginLayout = (ViewGroup) layoutInflater.inflate(R.layout.login, null);
        parentLayout.removeAllViews();
        parentLayout.addView(loginLayout);

        final EditText etLoginName = (EditText) loginLayout.findViewById(R.id.etLoginName);
        final EditText etLoginPassword = (EditText) loginLayout.findViewById(R.id.etLoginPassword);


        TextView txtRegister = (TextView) loginLayout.findViewById(R.id.txtRegister);
        TextView txtForgetPassword = (TextView) loginLayout.findViewById(R.id.txtForgetPassword);
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister();
            }
        });

        Button btnLogin = (Button) loginLayout.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when the trimmed login name is non-empty; otherwise the final
                // else shows its error.
                if (!etLoginName.getText().toString().trim().equals("") && etLoginName.getText().toString().trim().length() != 0) {
                    if (!etLoginPassword.getText().toString().trim().equals("") && etLoginPassword.getText().toString().trim().length() != 0) {
                        HashMap<String, String> userData = new HashMap<String, String>();
                        // The password is sent exactly as typed, without trimming.
                        userData.put("Password", etLoginPassword.getText().toString());

                        // The phone check comes first. An entry the platform accepts as a global
                        // phone number, such as a string of digits, is sent as Phone with an empty
                        // Email. An entry that only matches the email pattern is sent as Email
                        // with an empty Phone. Anything else stops here with an error.
                        if (PhoneNumberUtils.isGlobalPhoneNumber(etLoginName.getText().toString())) {
                            userData.put("Phone",etLoginName.getText().toString());
                            userData.put("Email","");
                        } else if (Patterns.EMAIL_ADDRESS.matcher(etLoginName.getText().toString()).matches()) {
                            userData.put("Phone","");
                            userData.put("Email",etLoginName.getText().toString());
                        } else {
                            TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                            tdsErrorIndicator.show(getHeaderLayout(), "Please Enter Valid Email Address Or Phone Number");
                            return;
                        }


                        // By this point the map always holds Password, Phone and Email, and one of
                        // Phone or Email is empty.
                        validateUserCredentials(userData);

                    } else {
                        TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                        tdsErrorIndicator.show(getHeaderLayout(), "Please Enter Password");
                    }

                } else {
                    TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                    tdsErrorIndicator.show(getHeaderLayout(), "Please Enter Email Address");
                }
            }
        });

        txtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditFragment(ENTER_OTP, null, new FragEnterOTP());
            }
        });
    }

    /**
     * Posts the credentials and reads the reply as a JSON array. Only its first object is used,
     * mapped onto UserDetailModel, and a status of "S" in any letter case means the login
     * succeeded.
     */
    private void validateUserCredentials(final HashMap<String, String> userData) {
        TDSAsyncTaskLoader validateUserTask = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {
                DataUtil.sendLogsToLogger(getParentActivity(), result.toString());
                JSONArray jsonArr = new JSONArray(result.toString());
                JSONObject jsonObj = jsonArr.getJSONObject(0);

                UserDetailModel userDetailModel = (UserDetailModel) DataUtil.stringToObject(jsonObj.toString(), UserDetailModel.class);

                // Anything other than "S" is treated as bad credentials and shown in an error
                // dialog.
                if (userDetailModel.getSts().equalsIgnoreCase("S")) {
                    // The user is saved before navigating, so the next screens and
                    // setupLoginStatus see the logged-in user.
                    getDbHelper().saveUserDetail(userDetailModel);
                    // The constant comes first in the comparison, so a null headerName leads to
                    // the account screen and does not throw.
                    if (CONFIRM_ORDER.equals(headerName)) {
                        openFragment(CONFIRM_ORDER, null, new FragConfirmOrder());
                    } else {
                        openFragment(ACCOUNT, null, new FragAccount());
                    }
                    // Asks the parent activity to refresh its logged-in state after the user has
                    // been saved.
                    getParentActivity().setupLoginStatus();
                } else {
                    TDSAlertDialog tdsAlertDialog = new TDSAlertDialog(getParentActivity());
                    tdsAlertDialog.show("Error", "Invalid Email Address or Password. Please try again.", true);
                }
            }
        });
        validateUserTask.setUrl("https://api.shop.example/api/LoginCheck");
        ArrayList<BasicNameValuePair> headerList = new ArrayList<>();
        headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        validateUserTask.setRequestHeaderList(headerList);
        ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
        // Each map entry becomes one form field; the field order follows HashMap iteration order,
        // which is not defined.
        for (String key : userData.keySet()
                ) {
            requestBodyList.add(new BasicNameValuePair(key, userData.get(key)));
        }
        validateUserTask.setRequestBodyList(requestBodyList);
        validateUserTask.setMethodType(POST);
        validateUserTask.execute();
    }

    /**
     * Replaces the login form with the registration form in the same container, and its "login"
     * link swaps back.
     */
    private void showRegister() {
        ViewGroup registerLayout = (ViewGroup) layoutInflater.inflate(R.layout.register, null);
        parentLayout.removeAllViews();
        parentLayout.addView(registerLayout);

        final EditText etUserName = (EditText) registerLayout.findViewById(R.id.etCheckOut_name);
        final EditText etEmailId = (EditText) registerLayout.findViewById(R.id.etCheckOut_emailId);
        final EditText etMobileNo = (EditText) registerLayout.findViewById(R.id.etCheckOut_mobileNo);
        final EditText etPassword = (EditText) registerLayout.findViewById(R.id.etCheckOut_password);
        final EditText etConfirmPassword = (EditText) registerLayout.findViewById(R.id.etCheckOut_confirm_password);
        final EditText etUserLastName = (EditText) registerLayout.findViewById(R.id.etCheckOut_lastName);
        TextView txtLogin = (TextView) registerLayout.findViewById(R.id.txtLogin);

        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogin();
            }
        });

        Button btnRegister = (Button) registerLayout.findViewById(R.id.btnRegister);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nested checks run in a fixed order: first name, last name, email, mobile,
                // password, confirmation, email format, then password match. Only the first one
                // that fails shows its message.
                if (!etUserName.getText().toString().trim().equals("") && etUserName.getText().toString().trim().length() != 0) {
                    if (!etUserLastName.getText().toString().trim().equals("") && etUserLastName.getText().toString().trim().length() != 0) {
                        if (!etEmailId.getText().toString().trim().equals("") && etEmailId.getText().toString().trim().length() != 0) {
                            if (!etMobileNo.getText().toString().trim().equals("") && etMobileNo.getText().toString().trim().length() != 0) {
                                if (!etPassword.getText().toString().trim().equals("") && etPassword.getText().toString().trim().length() != 0) {
                                    if (!etConfirmPassword.getText().toString().trim().equals("") && etConfirmPassword.getText().toString().trim().length() != 0) {
                                        // The emptiness checks above use trimmed text, but the
                                        // email format check and the password comparison use the
                                        // text as typed.
                                        if (etEmailId.getText().toString().matches(DataUtil.getEmailRegex())) {
                                            if (etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                                                HashMap<String, String> userDetail = new HashMap<String, String>();
                                                userDetail.put("FirstName", etUserName.getText().toString());
                                                userDetail.put("LastName", etUserLastName.getText().toString());
                                                userDetail.put("Email", etEmailId.getText().toString());
                                                userDetail.put("Phone", etMobileNo.getText().toString());
                                                userDetail.put("Password", etPassword.getText().toString());
                                                // Registration always sends an empty Address field.
                                                userDetail.put("Address", "");

                                                //to get sender id
                                                SharedPreferences preferences = getParentActivity().getSharedPreferences("RANEE_PERFUMER", Context.MODE_PRIVATE);
                                                // If an FCM token is stored in the private
                                                // "RANEE_PERFUMER" preferences, it is sent as
                                                // SenderID along with the stored member id. MemberId
                                                // is sent only on this branch.
                                                if (preferences.contains("USERS_FCM_TOKEN_ID")) {
                                                    userDetail.put("SenderID", preferences.getString("USERS_FCM_TOKEN_ID", ""));
                                                    userDetail.put("MemberId", preferences.getString("USER_MEMBER_ID", ""));
                                                } else {
                                                    // With no stored token, it asks Firebase for the
                                                    // current token, which can be null if Firebase has
                                                    // not generated one yet.
                                                    String token = FirebaseInstanceId.getInstance().getToken();
                                                    userDetail.put("SenderID", token);
                                                }

                                                // The form values go to registerNewUser exactly as
                                                // typed.
                                                registerNewUser(userDetail);
                                            } else {
                                                TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                                                tdsErrorIndicator.show(getHeaderLayout(), "Password and Confirmation password don't Match. Please Re Enter");
                                            }
                                        } else {
                                            TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                                            tdsErrorIndicator.show(getHeaderLayout(), "Please Enter Valid Email Address");
                                        }
                                    } else {
                                        TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                                        tdsErrorIndicator.show(getHeaderLayout(), "Please Re Enter your Password");
                                    }
                                } else {
                                    TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                                    tdsErrorIndicator.show(getHeaderLayout(), "Please Enter a New Password");
                                }
                            } else {
                                TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                                tdsErrorIndicator.show(getHeaderLayout(), "Please Enter Your Mobile Number");
                            }
                        } else {
                            TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                            tdsErrorIndicator.show(getHeaderLayout(), "Please Enter Email Address");
                        }
                    } else {
                        TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                        tdsErrorIndicator.show(getHeaderLayout(), "Please Enter Your Last Name");
                    }
                } else {
                    TDSErrorIndicator tdsErrorIndicator = new TDSErrorIndicator(getParentActivity());
                    tdsErrorIndicator.show(getHeaderLayout(), "Please Enter Your First Name");
                }
            }
        });
    }

    /**
     * Posts the registration map and reads the first object of the JSON array reply. The "sts"
     * field decides between success and failure, and on failure an optional "msg" field gives the
     * text for the error dialog.
     */
    private void registerNewUser(HashMap<String, String> newUser) {
        TDSAsyncTaskLoader registerUserTask = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {
                DataUtil.sendLogsToLogger(getParentActivity(),result.toString());
                JSONArray jsonArray = new JSONArray(result.toString());
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                if (((String) jsonObj.get("sts")).equalsIgnoreCase("S")) {
                    // An anonymous subclass runs showLogin after the dialog's default handling, so
                    // closing the success dialog returns to the login form.
                    TDSAlertDialog tdsAlertDialog = new TDSAlertDialog(getParentActivity()) {
                        @Override
                        public void onDefault() {
                            super.onDefault();
                            showLogin();
                        }
                    };
                    tdsAlertDialog.show("Success", "Thanks for Registering with Scent Boutique", true);
                } else {
                    // The server's own message is shown when there is one; otherwise a generic
                    // failure text is used.
                    if (jsonObj.has("msg")) {
                        String errorMsg = jsonObj.getString("msg");
                        TDSAlertDialog tdsAlertDialog = new TDSAlertDialog(getParentActivity());
                        tdsAlertDialog.show("Error", errorMsg, true);
                    } else {
                        TDSAlertDialog tdsAlertDialog = new TDSAlertDialog(getParentActivity());
                        tdsAlertDialog.show("Sorry", "Due to some error, registration failed. Kindly try after sometime", true);
                    }
                }
            }
        });
        registerUserTask.setUrl("https://api.shop.example/api/register");
        ArrayList<BasicNameValuePair> headerList = new ArrayList<>();
        headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        registerUserTask.setRequestHeaderList(headerList);
        ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
        // Builds the form body the same way as validateUserCredentials, one field per map entry.
        for (String key : newUser.keySet()
                ) {
            requestBodyList.add(new BasicNameValuePair(key, newUser.get(key)));
        }
        registerUserTask.setRequestBodyList(requestBodyList);
        registerUserTask.setMethodType(POST);
        registerUserTask.execute();
    }

    /**
     * Nothing is set up here, because each form attaches its own listeners every time it is
     * inflated.
     */
    @Override
    void addListeners() {

    }

    @Override
    int getLayoutId() {
        return R.layout.frag_loginregister;
    }
}
