/*
 * Account page built from the user stored in the local database: it shows the name, initials,
 * email and phone, and links to orders, profile editing, addresses, logout and a change-password
 * dialog. The password dialog checks its fields on the device and then posts the user id, email,
 * old password and new password with TDSAsyncTaskLoader. On success it updates both the database
 * and the in-memory model. userDetailModel is loaded in setupBindings and read later by the click
 * handlers and requests, so those depend on setupBindings having run.
 */
package com.tds.raneeperfumer.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.model.UserDetailModel;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragAccount extends BaseFragment {

    private TextView logout;
    private TextView tvName, tvNameTag, tvPhoneNo, tvEmail;
    private TextView tvMyOrders, tvEditProfile, tvUpdatePassword, tvManageAddress;
    /**
     * Loaded once per view creation and shared by the edit-profile, password and account-info
     * code.
     */
    private UserDetailModel userDetailModel;

    @Override
    int getLayoutId() {
        return R.layout.frag_account;
    }

    @Override
    void initializeViews() {
        logout = (TextView) view.findViewById(R.id.logout);
        tvNameTag = (TextView) view.findViewById(R.id.tvNameTag);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvPhoneNo = (TextView) view.findViewById(R.id.tvPhone);
        tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        tvEditProfile = (TextView) view.findViewById(R.id.tvEditProfile);
        tvUpdatePassword = (TextView) view.findViewById(R.id.tvUpdatePassword);
        tvManageAddress = (TextView) view.findViewById(R.id.tvManageAddresses);
        tvMyOrders = (TextView) view.findViewById(R.id.tvMyOrders);
    }

    @Override
    void getExtras() {


    }

    @Override
    void setupBindings() {
        userDetailModel = getDbHelper().getUserDetails();

        // A null last name counts as empty, and trim drops the trailing space, so first name "Ab"
        // with no last name shows "Ab", while "Ab" and "Cd" show "Ab Cd".
        tvName.setText((userDetailModel.getFName() + " " + (userDetailModel.getLName() == null ? "" : userDetailModel.getLName())).trim().toString());

        // Requires a non-null, non-empty first name, because charAt(0) is read without a check.
        String s = "" + userDetailModel.getFName().charAt(0);

        // An initial is added only for a non-empty last name, so "ab" and "cd" give "AC" after
        // toUpperCase, and "ab" with "" gives "A".
        if (userDetailModel.getLName() != null && userDetailModel.getLName().length() > 0) {
            s += userDetailModel.getLName().charAt(0);
        }

        tvNameTag.setText(s.toUpperCase());
        // An email that is null or only whitespace hides the row with GONE, so it also takes up no
        // layout space; the phone row below works the same way.
        if (userDetailModel.getEmail() != null && !userDetailModel.getEmail().trim().equals("")) {
            tvEmail.setText(userDetailModel.getEmail());
        } else {
            tvEmail.setVisibility(View.GONE);
        }

        if (userDetailModel.getMobile() != null && !userDetailModel.getMobile().trim().equals("")) {
            tvPhoneNo.setText(userDetailModel.getMobile());
        } else {
            tvPhoneNo.setVisibility(View.GONE);
        }
    }

    @Override
    void addListeners() {

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored user is deleted before navigating and before setupLoginStatus runs,
                // so the activity refreshes against the removed record.
                getDbHelper().deleteUserDetails();
                openFragment(LOGIN_REGISTER, null, new FragLoginRegister());
                getParentActivity().setupLoginStatus();
            }
        });

        tvMyOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(YOUR_ORDER, null, new FragYourOrders());
            }
        });
        tvEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current model through the activity, and the edit page opens with
                // sliding turned off.
                openEditFragment(EDIT_PROFILE, userDetailModel, new FragEditProfile());
            }
        });
        tvUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePassword();
            }
        });
        tvManageAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(YOUR_ADDRESSES, null, new FragManageAddresses());
            }
        });
    }

    private void updatePassword() {
        // The Save button gets a null listener here and its real handler in onShow. A handler set
        // on the button directly does not close the dialog on its own, so a failed check leaves
        // the dialog open.
        final AlertDialog alertDialog = new AlertDialog.Builder(getParentActivity())
                .setView(getParentActivity().getLayoutInflater().inflate(R.layout.change_password, null))
                .setTitle("Change Password")
                .setPositiveButton("Save", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                }).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog ad = (AlertDialog) dialog;
                // The old-password field is made visible each time this dialog is shown.
                ad.findViewById(R.id.etOldPassword).setVisibility(View.VISIBLE);
                Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText etOldPassword = (EditText) alertDialog.findViewById(R.id.etOldPassword);
                        final EditText etPassword = (EditText) alertDialog.findViewById(R.id.etPassword);
                        EditText etConfirmPassword = (EditText) alertDialog.findViewById(R.id.etConfirmPassword);
                        // The checks run in order: old password, new password, confirm, then
                        // match. The first failure shows a toast and stops. Blankness is judged on
                        // trimmed text, but the match compares the raw text, so "abc " and "abc"
                        // do not match.
                        if (etOldPassword.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(getParentActivity(), "Please Enter Old Password", Toast.LENGTH_SHORT).show();
                        } else if (etPassword == null || etPassword.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(getParentActivity(), "Please Enter Password", Toast.LENGTH_SHORT).show();
                        } else {
                            if (etConfirmPassword == null || etConfirmPassword.getText().toString().trim().equalsIgnoreCase("")) {
                                Toast.makeText(getParentActivity(), "Please Enter Confirm Password", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                                    Toast.makeText(getParentActivity(), "Password doesn't match", Toast.LENGTH_SHORT).show();
                                } else {
                                    TDSAsyncTaskLoader asyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {

                                        @Override
                                        public void onPostExecute(Object result) throws Exception {
                                            // The response must be a JSON array whose first object
                                            // has "sts". Malformed JSON or a missing key throws
                                            // out of this callback.
                                            JSONArray jsonArray = new JSONArray(result.toString());
                                            JSONObject singleJsonObj = jsonArray.getJSONObject(0);
                                            // Only "F", in any case, is treated as failure and
                                            // shows the server's "msg"; any other status counts as
                                            // success.
                                            if(singleJsonObj.getString("sts").equalsIgnoreCase("F"))
                                            {
                                                Toast.makeText(getParentActivity(),singleJsonObj.getString("msg"),Toast.LENGTH_SHORT).show();

                                            }
                                            else
                                            {
                                                Toast.makeText(getParentActivity(),"Password updates succesfully",Toast.LENGTH_SHORT).show();
                                                alertDialog.dismiss();
                                                // The new password is saved to the local database
                                                // and to the model, so later reads of either match
                                                // the server.
                                                getDbHelper().updatePassword(etPassword.getText().toString());
                                                userDetailModel.setPassword(etPassword.getText().toString());
                                            }
                                        }
                                    });
                                    asyncTaskLoader.setUrl("https://api.shop.example/api/changepassword");
                                    ArrayList<NameValuePair> headerArrayList = new ArrayList<>();
                                    // Header and body are sent as name-value pairs in
                                    // form-urlencoded form.
                                    headerArrayList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
                                    asyncTaskLoader.setRequestHeaderList(headerArrayList);
                                    ArrayList<NameValuePair> body = new ArrayList<>();

                                    // UserId comes from the model's Sno, and Email is sent as
                                    // stored, even if null. Both passwords are sent untrimmed,
                                    // exactly as typed.
                                    body.add(new BasicNameValuePair("UserId", userDetailModel.getSno()));
                                    body.add(new BasicNameValuePair("OldPassword", etOldPassword.getText().toString()));
                                    body.add(new BasicNameValuePair("Email", userDetailModel.getEmail()));
                                    body.add(new BasicNameValuePair("NewPassword", etPassword.getText().toString()));

                                    asyncTaskLoader.setRequestBodyList(body);
                                    asyncTaskLoader.setMethodType(POST);
                                    asyncTaskLoader.execute();
                                }
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();

    }


    private void getMyAccountData() {

        // The result callback is empty, so the response from this request is not parsed or shown.
        TDSAsyncTaskLoader asyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {


            @Override
            public void onPostExecute(Object result) throws Exception {

            }
        });

        asyncTaskLoader.setUrl("https://api.shop.example/api/GetAccountInfo");
        ArrayList<NameValuePair> headerArrayList = new ArrayList<>();
        headerArrayList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        asyncTaskLoader.setRequestHeaderList(headerArrayList);
        ArrayList<NameValuePair> body = new ArrayList<>();

        // Posts only the user's Sno as userId, which needs userDetailModel to be loaded first.
        body.add(new BasicNameValuePair("userId", userDetailModel.getSno()));
        asyncTaskLoader.setRequestBodyList(body);
        asyncTaskLoader.setMethodType(POST);
        asyncTaskLoader.execute();
    }
}
