/*
 * Lists the saved shipping addresses for the logged-in user and offers a way to add a new one.
 * setupBindings fetches the addresses with a POST keyed by the stored user's serial number. The
 * JSON array reply is wrapped into AllShippingAddressesModel and shown through TDSAddresseAdapter.
 * The add row marks the shared activity bundle with "isManageAddress" and opens the
 * shipping-address editor with no model.
 */
package com.tds.raneeperfumer.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.adapter.TDSAddresseAdapter;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.AllShippingAddressesModel;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

public class FragManageAddresses extends BaseFragment {

    private LinearLayout llAddNewAddress;
    private ListView lvAddresses;

    @Override
    void getExtras() {

    }

    @Override
    void addListeners() {
        llAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header name and a null base model are set on the parent activity, so the
                // editor starts an empty new address instead of editing an existing one.
                getParentActivity().setHeader_name(YOUR_ADDRESSES);
                getParentActivity().setBaseModel(null);
                Bundle bundle = getParentActivity().getBundle();
                // Writes into the activity's shared bundle, which then goes to the editor to tell
                // it that it was opened from this screen.
                bundle.putBoolean("isManageAddress", true);
                FragManageAddresses.this.openEditFragment(bundle, new FragShippingAddress());
            }
        });
    }

    @Override
    void setupBindings() {
        getAllAddresses();
    }

    private void getAllAddresses() {
        final TDSAsyncTaskLoader allAddressTask = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {
                // Wraps the bare array under "allShippingAdddresses", spelled as it is, to match
                // the model's field.
                String allAddresses = "{\"allShippingAdddresses\":" + result.toString() + "}";
                AllShippingAddressesModel allShippingAddressesModel = (AllShippingAddressesModel) DataUtil.stringToObject(allAddresses, AllShippingAddressesModel.class);
                // The adapter gets this fragment as well as the address list.
                lvAddresses.setAdapter(new TDSAddresseAdapter(getParentActivity(), R.layout.address_record_view, allShippingAddressesModel.getAllShippingAdddresses(), FragManageAddresses.this));
            }
        });
        allAddressTask.setUrl("https://api.shop.example/api/GetAllAddresses");
        ArrayList<BasicNameValuePair> headerList = new ArrayList<>();
        headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        allAddressTask.setRequestHeaderList(headerList);
        ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
        // Expects a user already stored in the local database, because its serial number is sent
        // as userId.
        requestBodyList.add(new BasicNameValuePair("userId", DataPersistence.getInstance().getDbHelper().getUserDetails().getSno()));
        allAddressTask.setRequestBodyList(requestBodyList);
        allAddressTask.setMethodType(POST);
        allAddressTask.execute();
    }

    @Override
    void initializeViews() {
        lvAddresses = (ListView) view.findViewById(R.id.lvAddresses);
        llAddNewAddress = (LinearLayout) view.findViewById(R.id.llAddNewAddress);
    }

    @Override
    int getLayoutId() {
        return R.layout.frag_manage_addresses;
    }
}
