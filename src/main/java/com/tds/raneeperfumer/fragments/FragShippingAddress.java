/*
 * Shows a form for adding or editing a shipping address, checks it, and posts it to the store's
 * API. If the arguments carry an address under "OBJECT", the form is filled from it and submits to
 * the change-address endpoint. Otherwise it is filled with the signed-in user's name and mobile
 * and submits a new address. setupBindings fills the fields and then starts the state download,
 * which fills the spinner later and, in edit mode, selects the saved state. A successful reply
 * leads either to order confirmation or to the address list.
 */
package com.tds.raneeperfumer.fragments;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.components.TDSErrorIndicator;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.ShippinAddressModel;
import com.tds.raneeperfumer.model.ShippingStateModel;
import com.tds.raneeperfumer.model.UserDetailModel;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragShippingAddress extends BaseFragment {
    private EditText addressLine1;
    private EditText addressLine2;
    private EditText name;
    private Spinner etState;
    private EditText etCityArea;
    private EditText pinCode;
    private EditText phoneNo;
    private Button btnAddAddress;
    private Button btnCancel;
    /**
     * Holds the downloaded states with a "Select State" entry at index 0; it stays null until the
     * state request returns.
     */
    private ArrayList<ShippingStateModel> states;
    /**
     * Non-null means edit mode. It changes the prefill, the spinner selection, the endpoint and
     * request fields, and where a successful save navigates.
     */
    private ShippinAddressModel editShippinAddressModel;
    /**
     * Stays false unless the arguments carry "isManageAddress". When true, a new address returns
     * to the address list rather than to order confirmation.
     */
    private Boolean isManageAddress = false;

    @Override
    void getExtras() {
        // Each key is read only when present, so missing arguments keep the defaults: add mode,
        // and not opened from address management.
        if(getArguments() != null) {
            if(getArguments().containsKey("isManageAddress")) {
                isManageAddress = getArguments().getBoolean("isManageAddress");
            }
        }

        if(getArguments() != null) {
            if(getArguments().containsKey("OBJECT")) {
                editShippinAddressModel = (ShippinAddressModel)getArguments().getSerializable("OBJECT");
            }
        }
    }

    @Override
    void addListeners() {
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in form order, and the first failure shows one error and stops the
                // submit. Each value is trimmed first, so a name of "   " is treated as empty.
                if(name.getText().toString().trim().equals("") || name.getText().toString().trim().length() == 0) {
                    new TDSErrorIndicator(getParentActivity()).show(getEditViewHeaderLayout(), "Please Enter Name");
                    return;
                }
                if(addressLine1.getText().toString().trim().equals("") || addressLine1.getText().toString().trim().length() == 0) {
                    new TDSErrorIndicator(getParentActivity()).show(getEditViewHeaderLayout(), "Please Enter Address");
                    return;
                }
                // The placeholder entry counts as no selection, because getStates always puts
                // "Select State" at position 0.
                if(etState.getSelectedItem().toString().trim().equals("Select State") || etState.getSelectedItem().toString().trim().equals("")) {
                    new TDSErrorIndicator(getParentActivity()).show(getEditViewHeaderLayout(), "Please Select State");
                    return;
                }
                // City is free text, but the literal "Select City" is rejected the same way as an
                // empty value.
                if(etCityArea.getText().toString().trim().equals("Select City") || etCityArea.getText().toString().trim().equals("")) {
                    new TDSErrorIndicator(getParentActivity()).show(getEditViewHeaderLayout(), "Please Enter City");
                    return;
                }
                if(pinCode.getText().toString().trim().equals("") || pinCode.getText().toString().trim().length() == 0) {
                    new TDSErrorIndicator(getParentActivity()).show(getEditViewHeaderLayout(), "Please Enter Pin Code");
                    return;
                }

                if(phoneNo.getText().toString().trim().equals("") || phoneNo.getText().toString().trim().length() == 0) {
                    new TDSErrorIndicator(getParentActivity()).show(getEditViewHeaderLayout(), "Please Enter Phone Number");
                    return;
                }

                TDSAsyncTaskLoader taskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
                    @Override
                    public void onPostExecute(Object result) throws Exception {
                        // A null or empty reply is treated the same as a failed status.
                        if(result == null || result.toString().equalsIgnoreCase("")) {
                            Toast.makeText(getParentActivity(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The reply is expected to be a JSON array. Wrapping it gives an object to
                        // index into, so a reply of [{"sts":"S"}] becomes
                        // {"responseResult":[{"sts":"S"}]}. Only the first element's "sts" is
                        // checked, ignoring case.
                        String finalResult = "{\"responseResult\":" + result.toString() + "}";
                        JSONObject data = new JSONObject(finalResult);
                        if(data.getJSONArray("responseResult").getJSONObject(0).getString("sts").equalsIgnoreCase("S")) {
                            hideEditPage();

                            // Only a new address entered outside address management continues to
                            // order confirmation. Edits, and additions made from the address list,
                            // go back to the address list.
                            if(isManageAddress == false && editShippinAddressModel == null) {
                                openFragment(CONFIRM_ORDER, null, new FragConfirmOrder());
                                Toast.makeText(getParentActivity(), "Address Added successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                openFragment(YOUR_ADDRESSES, null, new FragManageAddresses());
                                Toast.makeText(getParentActivity(), "Address update successfully.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getParentActivity(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                ArrayList<BasicNameValuePair> headerList = new ArrayList<>();
                headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
                taskLoader.setRequestHeaderList(headerList);

                ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
                // The user id and email come from the locally stored user details, not from the
                // form.
                UserDetailModel userDetail = getDbHelper().getUserDetails();
                requestBodyList.add(new BasicNameValuePair("UserId", userDetail.getSno()));
                requestBodyList.add(new BasicNameValuePair("Email", userDetail.getEmail()));
                requestBodyList.add(new BasicNameValuePair("State", etState.getSelectedItem().toString()));
                requestBodyList.add(new BasicNameValuePair("City", etCityArea.getText().toString()));
                // The country is fixed and cannot be changed in the form.
                requestBodyList.add(new BasicNameValuePair("Country", "India"));
                requestBodyList.add(new BasicNameValuePair("Pincode", pinCode.getText().toString()));
                requestBodyList.add(new BasicNameValuePair("Name", name.getText().toString()));

                // The two endpoints use different field names for the same data:
                // ShippingAddress/Phone when editing and Address/Mobile when adding. Only the edit
                // request carries AddressId.
                if(editShippinAddressModel != null) {
                    taskLoader.setUrl("https://api.store.example/api/ChangeAddress");
                    requestBodyList.add(new BasicNameValuePair("AddressId", editShippinAddressModel.getSno()));
                    // The two address lines are joined with one space and then trimmed. "12 MG
                    // Road" plus an empty second line gives "12 MG Road " before the trim and "12
                    // MG Road" after it.
                    requestBodyList.add(new BasicNameValuePair("ShippingAddress", (addressLine1.getText().toString() + " " + addressLine2.getText().toString()).trim()));
                    requestBodyList.add(new BasicNameValuePair("Phone", phoneNo.getText().toString()));
                } else {
                    taskLoader.setUrl("https://api.store.example/api/AddNewShippingInfo");
                    requestBodyList.add(new BasicNameValuePair("Address", (addressLine1.getText().toString() + " " + addressLine2.getText().toString()).trim()));
                    requestBodyList.add(new BasicNameValuePair("Mobile", phoneNo.getText().toString()));
                }

                taskLoader.setRequestBodyList(requestBodyList);
                taskLoader.setMethodType(POST);
                taskLoader.execute();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Downloads the state list with an empty POST body and rebuilds the spinner adapter each time
     * the reply arrives. An entry without "sno" or "Name" makes the JSON parsing throw.
     */
    private void getStates() {
        TDSAsyncTaskLoader taskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {
                // No answer leaves only the "Select State" placeholder, so the form asks for a state.
                if (result == null) {
                    result = "[]";
                }
                DataUtil.sendLogsToLogger(getParentActivity(), result.toString());
                ArrayList<String> stateList = new ArrayList<>();
                states = new ArrayList<>();
                JSONArray data = new JSONArray(result.toString());

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    states.add(new ShippingStateModel(jsonObject.getInt("sno"), jsonObject.getString("Name")));
                    stateList.add(jsonObject.getString("Name"));
                }

                // Sorts states by name, ignoring case, so "assam" comes before "Bihar". stateList,
                // which feeds the spinner, keeps the server's order.
                Collections.sort(states, new Comparator<ShippingStateModel>() {
                    public int compare(final ShippingStateModel object1, final ShippingStateModel object2) {
                        return object1.getName().toUpperCase().compareTo(object2.getName().toUpperCase());
                    }
                });

                // The placeholder is inserted after the sort, so it stays at index 0 in both lists
                // whatever the names are.
                states.add(0, new ShippingStateModel(0, "Select State"));
                stateList.add(0, "Select State");
                etState.setAdapter(new ArrayAdapter(getParentActivity(), android.R.layout.simple_dropdown_item_1line, stateList));

                if(editShippinAddressModel != null) {
                    // The saved state is found by matching its name against the adapter's strings,
                    // so the spelling must match the server's list exactly.
                    etState.setSelection(((ArrayAdapter) etState.getAdapter()).getPosition(editShippinAddressModel.getState()));
                }
            }
        }, false);

        taskLoader.setUrl("https://api.store.example/api/allstates");
        ArrayList<BasicNameValuePair> headerList = new ArrayList<>();
        headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        taskLoader.setRequestHeaderList(headerList);
        ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
        taskLoader.setRequestBodyList(requestBodyList);
        taskLoader.setMethodType(POST);
        taskLoader.execute();
    }

    /**
     * Looks up the entered pin code with the geocoding service using a GET with "address" and
     * "sensor" parameters, and reads only the first result.
     */
    private void getZipDetails() {
        String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json";
        TDSAsyncTaskLoader taskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {
                DataUtil.sendLogsToLogger(getParentActivity(), result.toString());
                JSONObject jsonObj = new JSONObject(result.toString());
                // An empty "results" array makes getJSONObject(0) throw, so nothing after it runs.
                JSONArray addressComponent = jsonObj.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
                // loop for all address components
                String politicalInfo = "";
                String countryName = "";
                String countryCode = "";
                String city = "";
                String state = "";

                for (int index = 0; index < addressComponent.length(); index++) {
                    JSONObject addressObj = addressComponent.getJSONObject(index);
                    final JSONArray types = addressObj.getJSONArray("types");
                    ArrayList<String> typeList = new ArrayList<>();
                    for (int j = 0; j < types.length(); j++) {
                        typeList.add(types.get(j).toString());
                    }
                    // The else-if chain gives each component one role, in this priority order. A
                    // component typed as both "locality" and "administrative_area_level_2" is
                    // taken as the city only, and a later component with the same role overwrites
                    // an earlier one.
                    if (typeList.contains("locality")) {
                        city = addressObj.get("long_name").toString();
                    } else if (typeList.contains("administrative_area_level_1")) {
                        state = addressObj.get("long_name").toString();
                    } else if (typeList.contains("administrative_area_level_2")) {
                        politicalInfo = addressObj.get("long_name").toString();
                    } else if (typeList.contains("country")) {
                        countryName = addressObj.get("long_name").toString();
                        countryCode = addressObj.get("short_name").toString();
                    }
                }

                // Either the full country name or the two-letter code counts as India, ignoring
                // case and surrounding spaces. Other countries only show a toast.
                if(countryName.trim().equalsIgnoreCase("India") || countryCode.trim().equalsIgnoreCase("IN")) {
                    String cityArea = "";
                    if(!politicalInfo.equals("")) {
                        cityArea = cityArea + politicalInfo;
                        cityArea = cityArea + ",";
                    }
                    cityArea = cityArea + city;
                } else {
                    Toast.makeText(getParentActivity(), "Please Enter valid Indian Zip Code", Toast.LENGTH_SHORT).show();
                }
            }
        });

        taskLoader.setUrl(geocodeUrl);
        ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
        requestBodyList.add(new BasicNameValuePair("address", pinCode.getText().toString()));
        requestBodyList.add(new BasicNameValuePair("sensor", "true"));
        taskLoader.setRequestBodyList(requestBodyList);
        taskLoader.setMethodType(GET);
        taskLoader.execute();
    }

    @Override
    void setupBindings() {
        // Depends on getExtras having set the edit model and initializeViews having found the
        // views. The state spinner is not set here because its items arrive only after getStates
        // returns.
        if(editShippinAddressModel != null) {
            addressLine1.setText(editShippinAddressModel.getShippingAddress());
            addressLine2.setText(editShippinAddressModel.getShippingAddress1());
            pinCode.setText(editShippinAddressModel.getPinCode());
            name.setText(editShippinAddressModel.getName());
            phoneNo.setText(editShippinAddressModel.getMobile());
            // The submit button's label becomes "Update" only in edit mode.
            btnAddAddress.setText("Update");
            etCityArea.setText(editShippinAddressModel.getCity());
        } else {
            // A new address starts with the user's first and last name joined by a space, and
            // their stored mobile number. The address, city and pin code fields stay empty.
            UserDetailModel userDetail = DataPersistence.getInstance().getDbHelper().getUserDetails();
            name.setText(userDetail.getFName() + " " + userDetail.getLName());
            phoneNo.setText(userDetail.getMobile());
        }
        // Runs in both modes, so the spinner is filled for new and edited addresses alike.
        getStates();
    }

    @Override
    void initializeViews() {
        // Each field the listeners and bindings use is looked up in the view inflated from
        // getLayoutId.
        addressLine1 = (EditText) view.findViewById(R.id.etCheckOut_address);
        addressLine2 = (EditText) view.findViewById(R.id.etCheckOut_address2);
        pinCode = (EditText) view.findViewById(R.id.etCheckOut_zip);
        btnAddAddress = (Button) view.findViewById(R.id.btnAddAddress);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        etCityArea = (EditText) view.findViewById(R.id.etCity);
        etState = (Spinner) view.findViewById(R.id.etState);
        name = (EditText) view.findViewById(R.id.etCheckOut_name);
        phoneNo = (EditText) view.findViewById(R.id.etCheckOut_phone);
    }

    @Override
    int getLayoutId() {
        return R.layout.shipping_address;
    }
}
