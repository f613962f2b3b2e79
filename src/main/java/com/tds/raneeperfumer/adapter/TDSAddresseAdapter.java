/*
 * List adapter for a user's saved shipping addresses, with one row per ShippinAddressModel and
 * Edit and Delete buttons on each row. getView fills a recycled or newly inflated row through a
 * ViewHolder and binds both buttons to that row's address. Delete first asks for confirmation in a
 * dialog; Yes then posts the user id and address id to the delete endpoint. Only a success status
 * removes the address from the adapter's backing list. Edit passes the address to the hosting
 * fragment, which opens a FragShippingAddress for it.
 */
package com.tds.raneeperfumer.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.KEYIID;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.fragments.BaseFragment;
import com.tds.raneeperfumer.fragments.FragShippingAddress;
import com.tds.raneeperfumer.model.ShippinAddressModel;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TDSAddresseAdapter extends ArrayAdapter<ShippinAddressModel> {

    private LayoutInflater mInflater;

    private int layout;
    private Context context;
    private BaseFragment baseFragment;

    /**
     * The text view id 0 passed to super is never used, because getView inflates and fills its own
     * layout.
     */
    public TDSAddresseAdapter(Context context, int layout, ArrayList<ShippinAddressModel> arrayList, BaseFragment baseFragment) {
        super(context, layout, 0, arrayList);
        this.mInflater = LayoutInflater.from(context);
        this.layout = layout;
        this.context = context;
        this.baseFragment = baseFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the listeners created below act on this row's address.
        final ShippinAddressModel item = getItem(position);

        final ViewHolder holder;
        // Lookups happen only when a row is first inflated; recycled rows reuse the holder stored
        // in the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
            holder = new ViewHolder();

            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvAddressLine1 = (TextView) convertView.findViewById(R.id.tvAddressLine1);
            holder.tvAddressLine2 = (TextView) convertView.findViewById(R.id.tvAddressLine2);
            holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
            holder.tvCityAreaZip = (TextView) convertView.findViewById(R.id.tvCityAreaZip);
            holder.tvCountry = (TextView) convertView.findViewById(R.id.tvCountry);
            holder.btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
            holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(item.getName());
        holder.tvPhone.setText(item.getMobile());
        holder.tvAddressLine1.setText(item.getShippingAddress());
        // The second line is hidden with GONE when it is null, empty or only spaces, so the row
        // collapses. It is set VISIBLE again because a recycled row may have been hidden earlier.
        if (item.getShippingAddress1() != null && !item.getShippingAddress1().trim().equalsIgnoreCase("")) {
            holder.tvAddressLine2.setText(item.getShippingAddress1());
            holder.tvAddressLine2.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddressLine2.setVisibility(View.GONE);
        }
        holder.tvCountry.setText(item.getCountry());
        // City and pin code are joined with one space, so "Pune" and "411001" show as "Pune
        // 411001".
        String city = item.getCity() + " " + item.getPinCode();
        holder.tvCityAreaZip.setText(city);
        holder.tvState.setText(item.getState());

        // Listeners are set on every bind so that a recycled row never acts on the address it
        // showed before.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want to delete ?");

                // Only Yes starts the delete request; Cancel just closes the dialog.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress(item);
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit opens the address form under the YOUR_ADDRESSES key with this address.
                baseFragment.openEditFragment(KEYIID.YOUR_ADDRESSES, item, new FragShippingAddress());

            }
        });

        return convertView;
    }

    /**
     * Runs asynchronously, and the list changes only after the server replies.
     */
    private void deleteAddress(final ShippinAddressModel shippinAddressModel) {
        TDSAsyncTaskLoader asyncTaskLoader = new TDSAsyncTaskLoader(context, new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object object) throws Exception {

                // Expects a JSON array whose first object holds "sts"; "s" in any case counts as
                // success.
                JSONArray jsonArray = new JSONArray(object.toString());
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.getString("sts").equalsIgnoreCase("s")) {
                    Toast.makeText(context, "Address delete successfully.", Toast.LENGTH_SHORT).show();
                    // Only a deleted address leaves the list.
                    remove(shippinAddressModel);
                    // remove works on the list passed to the constructor, so the caller's list
                    // loses the address as well.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "Due to some error we are not able to delete Address.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        asyncTaskLoader.setUrl("https://api.shop.example/api/DeleteAddressForUser");

        ArrayList<BasicNameValuePair> requestHeaderList = new ArrayList<>();
        requestHeaderList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        asyncTaskLoader.setRequestHeaderList(requestHeaderList);

        ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
        // The user id comes from the user details in the local database, and the address id from
        // the model's sno.
        requestBodyList.add(new BasicNameValuePair("UserId", DataPersistence.getInstance().getDbHelper().getUserDetails().getSno()));
        requestBodyList.add(new BasicNameValuePair("AddressId", shippinAddressModel.getSno()));
        asyncTaskLoader.setRequestBodyList(requestBodyList);
        asyncTaskLoader.setMethodType(KEYIID.POST);

        asyncTaskLoader.execute();

    }


    /**
     * Holds the row's views after their one-time lookup.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvAddressLine1;
        TextView tvAddressLine2;
        TextView tvState;
        TextView tvCityAreaZip;
        TextView tvCountry;
        Button btnEdit;
        Button btnDelete;
        TextView tvPhone;
    }
}
