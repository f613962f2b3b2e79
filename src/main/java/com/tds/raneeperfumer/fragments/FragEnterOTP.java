/*
 * Drives a password reset by phone. The user enters a mobile number and requests a code, types it
 * into six one-character fields, and the server checks it. A successful check opens a dialog where
 * the new password is typed twice and then posted with the user id returned by the code request.
 * The six fields are chained: text watchers move focus forward once a field has text, and key
 * listeners move focus back on delete. Every request is a form-encoded POST, and each reply is a
 * JSON array read through its first object.
 */
package com.tds.raneeperfumer.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragEnterOTP extends BaseFragment {

    private EditText etOTP1;

    private EditText etOTP2;

    private EditText etOTP3;

    private EditText etOTP4;

    private EditText etOTP5;

    private EditText etOTP6;

    private Button btnVerifyOTP;

    private Button btnSendOTP;

    private EditText etPhoneNo;

    private Button btnBack;

    private String otpToVerify;

    /**
     * Account id, taken from the "sno" field of a successful code-request reply and sent as UserId
     * in the password change. It stays null until that reply arrives.
     */
    private String userId;

    @Override
    int getLayoutId() {
        return R.layout.frag_enter_otp;
    }

    @Override
    void getExtras() {

    }

    @Override
    void initializeViews() {
        etOTP1 = (EditText) view.findViewById(R.id.etOTP1);
        etOTP2 = (EditText) view.findViewById(R.id.etOTP2);
        etOTP3 = (EditText) view.findViewById(R.id.etOTP3);
        etOTP4 = (EditText) view.findViewById(R.id.etOTP4);
        etOTP5 = (EditText) view.findViewById(R.id.etOTP5);
        etOTP6 = (EditText) view.findViewById(R.id.etOTP6);
        btnVerifyOTP = (Button) view.findViewById(R.id.btnVerifyOTP);
        btnSendOTP = (Button) view.findViewById(R.id.btnSendOTP);
        etPhoneNo = (EditText) view.findViewById(R.id.etPhoneNo);
        btnBack = (Button) view.findViewById(R.id.btnBack);
    }

    @Override
    void setupBindings() {

    }

    @Override
    void addListeners() {
        btnSendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending unlocks the code fields and the verify button and locks the phone field.
                // The number that receives the code is therefore the one later sent with the
                // verify request, and pressing again resends to that same number.
                etOTP1.setEnabled(true);
                etOTP2.setEnabled(true);
                etOTP3.setEnabled(true);
                etOTP4.setEnabled(true);
                etOTP5.setEnabled(true);
                etOTP6.setEnabled(true);
                btnVerifyOTP.setEnabled(true);
                etPhoneNo.setEnabled(false);
                btnSendOTP.setText("Re Send OTP");
                etOTP1.requestFocus();

                TDSAsyncTaskLoader asyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
                    @Override
                    public void onPostExecute(Object object) throws Exception {
                        JSONObject jsonObj = new JSONArray(object.toString()).getJSONObject(0);
                        // Unlike the other replies here, this one checks that the "sts" key exists
                        // first. A reply without it goes to the error toast instead of throwing
                        // from getString.
                        if (jsonObj.has("sts") && jsonObj.getString("sts").equalsIgnoreCase("s")) {
                            otpToVerify = jsonObj.getString("otp");
                            userId = jsonObj.getString("sno");
                            Toast.makeText(getParentActivity(), "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getParentActivity(), "Due to some Technical Issue we can/'t proceed. Please try after some time.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                asyncTaskLoader.setUrl("https://api.shop.example/api/GenerateOtp");

                List<NameValuePair> headerList = new ArrayList<NameValuePair>();
                headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
                asyncTaskLoader.setRequestHeaderList(headerList);

                List<NameValuePair> list = new ArrayList<NameValuePair>();
                // Only the mobile number is sent. The fields are unlocked before the reply
                // arrives, so they stay enabled even if this request fails.
                list.add(new BasicNameValuePair("Mobile", etPhoneNo.getText().toString()));
                asyncTaskLoader.setRequestBodyList(list);
                asyncTaskLoader.setMethodType(POST);
                asyncTaskLoader.execute();
            }
        });

        btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server decides whether the code is valid, using the phone number and the
                // typed code sent below.
                TDSAsyncTaskLoader asyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
                    @Override
                    public void onPostExecute(Object object) throws Exception {
                        JSONArray jsonArray = new JSONArray(object.toString());
                        JSONObject jsonObj = jsonArray.getJSONObject(0);
                        // Status "s" in any letter case opens the new-password dialog. Any other
                        // status asks for a valid code and leaves the fields as they are.
                        if (jsonObj.getString("sts").equalsIgnoreCase("s")) {
                            Toast.makeText(getParentActivity(), "OTP Validated Successfully", Toast.LENGTH_SHORT).show();
                            updatePassword();
                        } else {
                            Toast.makeText(getParentActivity(), "Enter Valid OTP", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                asyncTaskLoader.setUrl("https://api.shop.example/api/ValidateOtpPassword");

                List<NameValuePair> headerList = new ArrayList<NameValuePair>();
                headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
                asyncTaskLoader.setRequestHeaderList(headerList);

                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("Mobile", etPhoneNo.getText().toString()));
                // The six fields are joined in order; for example 1, 2, 3, 4, 5, 6 gives "123456".
                // Empty fields add nothing, so a partly filled code is sent as a shorter string.
                list.add(new BasicNameValuePair("otp", etOTP1.getText().toString()
                        + etOTP2.getText().toString()
                        + etOTP3.getText().toString()
                        + etOTP4.getText().toString()
                        + etOTP5.getText().toString()
                        + etOTP6.getText().toString()));
                asyncTaskLoader.setRequestBodyList(list);
                asyncTaskLoader.setMethodType(POST);
                asyncTaskLoader.execute();
            }
        });
        etOTP1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text that is non-blank after trimming moves focus to the next field.
                // Clearing a field does not move focus.
                if (!etOTP1.getText().toString().trim().equalsIgnoreCase("")) {
                    etOTP2.requestFocus();
                }
            }
        });
        etOTP2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete moves focus to the previous field. The first field has no key listener
                // because there is no field before it.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etOTP1.requestFocus();
                }
                // Returning false leaves the key event unconsumed, so the field still performs the
                // delete itself.
                return false;
            }
        });
        etOTP2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etOTP2.getText().toString().trim().equalsIgnoreCase("")) {
                    etOTP3.requestFocus();
                }
            }
        });
        etOTP3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etOTP2.requestFocus();
                }
                return false;
            }
        });
        etOTP3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etOTP3.getText().toString().trim().equalsIgnoreCase("")) {
                    etOTP4.requestFocus();
                }
            }
        });
        etOTP4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etOTP3.requestFocus();
                }
                return false;
            }
        });
        etOTP4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etOTP4.getText().toString().trim().equalsIgnoreCase("")) {
                    etOTP5.requestFocus();
                }
            }
        });
        etOTP5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etOTP4.requestFocus();
                }
                return false;
            }
        });
        etOTP5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etOTP5.getText().toString().trim().equalsIgnoreCase("")) {
                    etOTP6.requestFocus();
                }
            }
        });
        etOTP6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    etOTP5.requestFocus();
                }
                return false;
            }
        });
        etOTP6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etOTP6.getText().toString().trim().equalsIgnoreCase("")) {
                    // The last field has no next field, so its focus is simply cleared once it
                    // holds text.
                    etOTP6.clearFocus();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds and shows the new-password dialog. It is reached only from a successful code check.
     */
    private void updatePassword() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getParentActivity())
                .setView(getParentActivity().getLayoutInflater().inflate(R.layout.change_password, null))
                .setTitle("Set New Password")
                .setPositiveButton("Update", null).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Replace the default handler so the dialog stays open while input is invalid
                Button btnUpdate = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The inputs are looked up on every click because the layout is inflated
                        // straight into the dialog and no reference to it is kept.
                        EditText etPassword = (EditText) alertDialog.findViewById(R.id.etPassword);
                        EditText etConfirmPassword = (EditText) alertDialog.findViewById(R.id.etConfirmPassword);
                        // Checks run in order and stop at the first failure with their own toast:
                        // blank password, then blank confirmation, then mismatch. The dialog stays
                        // open on every failure.
                        if (etPassword == null || etPassword.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(getParentActivity(), "Please Enter Password", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (etConfirmPassword == null || etConfirmPassword.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(getParentActivity(), "Please Enter Confirm Password", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The comparison uses the untrimmed text, so "abc " and "abc" count as
                        // different even though both passed the blank checks.
                        if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                            Toast.makeText(getParentActivity(), "Password doesn't match", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        TDSAsyncTaskLoader asyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
                            @Override
                            public void onPostExecute(Object object) throws Exception {
                                JSONObject jsonObj = new JSONArray(object.toString()).getJSONObject(0);
                                // Here only "F", in any letter case, counts as failure and shows
                                // the server's "msg". Any other status counts as success.
                                if (jsonObj.getString("sts").equalsIgnoreCase("F")) {
                                    Toast.makeText(getParentActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getParentActivity(), "Password updates successfully", Toast.LENGTH_SHORT).show();
                                    alertDialog.dismiss();
                                    // On success the dialog is dismissed first, then the page is
                                    // left.
                                    onBackPressed();
                                }
                            }
                        });
                        asyncTaskLoader.setUrl("https://api.shop.example/api/changepassword");

                        List<NameValuePair> headerList = new ArrayList<NameValuePair>();
                        headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
                        asyncTaskLoader.setRequestHeaderList(headerList);

                        List<NameValuePair> list = new ArrayList<NameValuePair>();
                        // UserId comes from the code-request reply; it is null if no code request
                        // has succeeded. OldPassword and Email are sent empty, so the user id is
                        // the only identifying value in the body.
                        list.add(new BasicNameValuePair("UserId", userId));
                        list.add(new BasicNameValuePair("OldPassword", ""));
                        list.add(new BasicNameValuePair("Email", ""));
                        list.add(new BasicNameValuePair("NewPassword", etPassword.getText().toString()));
                        asyncTaskLoader.setRequestBodyList(list);
                        asyncTaskLoader.setMethodType(POST);
                        asyncTaskLoader.execute();
                    }
                });
            }
        });
        alertDialog.show();
    }

}
