/*
 * Lets a user change their first name, last name, email and mobile number and sends the change to
 * the server. The user record arrives as the serialized "OBJECT" argument and is shown in four
 * text fields. On save, the record is overwritten from those fields and sent as a form-encoded
 * POST. When the first entry of the reply has status "s", the record is written to the local
 * database, the edit page closes and the account screen opens. Cancel only closes the edit page.
 */
package com.tds.raneeperfumer.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.UserDetailModel;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragEditProfile extends BaseFragment {

    private Button btnCancel;

    private Button btnSave;

    private EditText etUserName;

    private EditText etUserLastName;

    private EditText etEmailId;

    private EditText etMobileNo;

    /**
     * Shared by the bind, save and reply steps. It must be non-null before setupBindings runs or
     * Save is clicked, so the "OBJECT" argument has to be supplied.
     */
    private UserDetailModel userDetailModel;

    @Override
    void getExtras() {
        // Both checks are needed. With no arguments, or without the key, the field keeps its
        // previous value, which is null on a fresh instance.
        if (getArguments() != null && getArguments().containsKey("OBJECT")) {
            userDetailModel = (UserDetailModel) getArguments().getSerializable("OBJECT");
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.frag_edit_profile;
    }

    @Override
    void initializeViews() {
        etUserName = (EditText) view.findViewById(R.id.etCheckOut_name);
        etEmailId = (EditText) view.findViewById(R.id.etCheckOut_emailId);
        etMobileNo = (EditText) view.findViewById(R.id.etCheckOut_mobileNo);
        etUserLastName = (EditText) view.findViewById(R.id.etCheckOut_lastName);

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnSave = (Button) view.findViewById(R.id.btnSave);
    }

    @Override
    void addListeners() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is updated in place before the request is sent. A rejected save
                // therefore still leaves the edited values in this in-memory object; only the
                // database write waits for a successful reply.
                userDetailModel.setFName(etUserName.getText().toString());
                userDetailModel.setLName(etUserLastName.getText().toString());
                userDetailModel.setEmail(etEmailId.getText().toString());
                userDetailModel.setMobile(etMobileNo.getText().toString());

                // The keys are the form field names sent in the body. Password, SenderID and
                // MemberId come unchanged from the model, so only the four edited values differ
                // from the stored record.
                HashMap<String, String> param = new HashMap<>();
                param.put("FirstName", userDetailModel.getFName());
                param.put("LastName", userDetailModel.getLName());
                param.put("Email", userDetailModel.getEmail());
                param.put("Phone", userDetailModel.getMobile());
                param.put("Password", userDetailModel.getPassword());
                // Address is always sent as an empty string; no field on this page supplies it.
                param.put("Address", "");
                param.put("SenderID", userDetailModel.getSenderId());
                param.put("MemberId", userDetailModel.getSno());
                updateUser(param);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEditPage();
            }
        });
    }

    @Override
    void setupBindings() {
        etUserName.setText(userDetailModel.getFName());
        etUserLastName.setText(userDetailModel.getLName());
        etEmailId.setText(userDetailModel.getEmail());
        etMobileNo.setText(userDetailModel.getMobile());
    }

    /**
     * Turns the map into form pairs, posts them, and handles the reply in the loader callback. The
     * caller's map is only read.
     */
    private void updateUser(HashMap<String, String> param) {
        TDSAsyncTaskLoader asyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {
                JSONArray jsonArray = new JSONArray(result.toString());
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                // Only the first object of the reply array is checked. A status of "s" in any
                // letter case counts as success; anything else shows the error toast and leaves
                // the page open with the user's input.
                if (jsonObj.getString("sts").equalsIgnoreCase("s")) {
                    // On success the steps run in this order: persist the model, refresh the login
                    // status, close the edit page, open the account screen, then show the toast.
                    DataPersistence.getInstance().getDbHelper().saveUserDetail(userDetailModel);
                    getParentActivity().setupLoginStatus();
                    hideEditPage();
                    openFragment(ACCOUNT, null, new FragAccount());
                    Toast.makeText(getParentActivity(), "User Info updated successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getParentActivity(), "Due to some error we are not able to update right now. Please try later.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncTaskLoader.setUrl("https://api.shop.example/api/register");
        List<NameValuePair> headerList = new ArrayList<NameValuePair>();
        headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        asyncTaskLoader.setRequestHeaderList(headerList);

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // HashMap iteration order is unspecified, so the body pairs may come out in any order.
        // Each key appears exactly once.
        Iterator<String> iterator = param.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            list.add(new BasicNameValuePair(key, param.get(key)));
        }
        asyncTaskLoader.setRequestBodyList(list);
        asyncTaskLoader.setMethodType(POST);
        asyncTaskLoader.execute();
    }
}
