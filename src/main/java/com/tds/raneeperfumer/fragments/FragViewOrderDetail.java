/*
 * Shows one order's details: its number, total, line items, shipping address, tracking text and a
 * status label. getExtras reads a BaseModel argument and uses its string value as the key into
 * four DataPersistence maps, so those maps must already hold data for that key before the fragment
 * is shown. setupBindings then copies the looked-up data into the views. The shipping, tracking
 * and status sections allow missing data, but the order items must be present.
 */
package com.tds.raneeperfumer.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.adapter.TDSOrderItemAdapter;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.ExpandedListView;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.BaseModel;
import com.tds.raneeperfumer.model.OrderModel;
import com.tds.raneeperfumer.model.PaymentDetails;
import com.tds.raneeperfumer.model.ShipTrackDetails;
import com.tds.raneeperfumer.model.ShippingDetails;

import java.util.ArrayList;

public class FragViewOrderDetail extends BaseFragment {

    private Button btnBack;

    private BaseModel baseModel;
    /**
     * All line items of the order; the first entry also supplies the order number and total shown
     * in the header.
     */
    private ArrayList<OrderModel> orderModels;
    private ShippingDetails shippingDetails;
    private ArrayList<PaymentDetails> paymentDetails;
    private ShipTrackDetails shipTrackDetail;


    private TextView tvOrderNumber;
    private TextView tvOrderTotal;
    private ExpandedListView lvOrderItems;
    private TextView tvShippingAddressLine1;
    private TextView tvShippingAddressLine2;
    private TextView tvState;
    private TextView tvCity;
    private TextView tvCountry;
    private TextView tvZipCode;
    private TextView tvName;
    private TextView tvPhoneNumber;
    private TextView tvTrackingDetails;
    private LinearLayout shipTrackLL;
    private TextView tvOrderStatus;


    @Override
    void getExtras() {

        // Without the OBJECT argument all four lookups are skipped and every model stays null.
        if (getArguments().containsKey("OBJECT")) {

            baseModel = (BaseModel)getArguments().getSerializable("OBJECT");


            // All four lookups use the same key, the BaseModel's string value; a key with no entry
            // leaves that model null.
            orderModels = DataPersistence.getInstance().getOrderItemsMap().get(baseModel.getStringValue());
            shippingDetails = DataPersistence.getInstance().getShippingDetailMap().get(baseModel.getStringValue());
            paymentDetails = DataPersistence.getInstance().getPaymentDetailsMap().get(baseModel.getStringValue());
            shipTrackDetail=DataPersistence.getInstance().getShipTrackDetailsMap().get(baseModel.getStringValue());

        }
    }

    @Override
    void addListeners() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getParentActivity().onBackPressed();
            }
        });
    }

    @Override
    void setupBindings() {

        // Requires orderModels to be non-null with at least one entry, because the order-level
        // fields are read from its first item.
        tvOrderNumber.setText(orderModels.get(0).getOrderNo());
        tvOrderTotal.setText(DataUtil.getFormattedPrice(orderModels.get(0).getTotalAmnt()));

        // The item list shows every entry of orderModels, including the first one used for the
        // header.
        lvOrderItems.setAdapter(new TDSOrderItemAdapter(getParentActivity(), R.layout.order_item_row, orderModels));


        // Address fields are set only when shipping details exist; otherwise the views keep
        // whatever the layout gives them.
        if (shippingDetails != null) {
            tvShippingAddressLine1.setText(shippingDetails.getShippingAddress());
            tvShippingAddressLine2.setText(shippingDetails.getShippingAddress1());
            tvState.setText(shippingDetails.getState());
            tvCity.setText(shippingDetails.getCity());
            tvZipCode.setText(shippingDetails.getPinCode());
            tvCountry.setText(shippingDetails.getCountry());
            tvName.setText(shippingDetails.getName());
            tvPhoneNumber.setText(shippingDetails.getMobile());
        }

        // The tracking block is shown only for non-null, non-empty tracking text, and is hidden
        // otherwise.
        if(shipTrackDetail!=null && shipTrackDetail.getTrackDetails()!=null && !shipTrackDetail.getTrackDetails().equalsIgnoreCase(""))
        {
            tvTrackingDetails.setText(shipTrackDetail.getTrackDetails());
            shipTrackLL.setVisibility(View.VISIBLE);
        }
        else
        {
            shipTrackLL.setVisibility(View.GONE);
        }

        if (shippingDetails != null && shippingDetails.getStatus() != null && shippingDetails.getStatus()!="")
        {
            String orderStatus = shippingDetails.getStatus();
            String orderText = "";

            // Status codes map to labels, ignoring case: Y Active, X Cancelled, R Refund, S
            // Shipped, C Completed, F Payment Failed. Any other code leaves orderText as the empty
            // literal, so the label is hidden.
            if (orderStatus.equalsIgnoreCase("Y"))
            {
                orderText = "Active";
            }
            else if (orderStatus.equalsIgnoreCase("X"))
            {
                orderText = "Cancelled";
            }
            else if (orderStatus.equalsIgnoreCase("R"))
            {
                orderText = "Refund";
            }
            else if (orderStatus.equalsIgnoreCase("S"))
            {
                orderText = "Shipped";
            }
            else if (orderStatus.equalsIgnoreCase("C"))
            {
                orderText = "Completed";
            }
            else if (orderStatus.equalsIgnoreCase("F"))
            {
                orderText = "Payment Failed";
            }

            if (orderText != "") {
                tvOrderStatus.setText(orderText);
                tvOrderStatus.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                tvOrderStatus.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            tvOrderStatus.setVisibility(View.INVISIBLE);
        }


    }


    @Override
    void initializeViews() {

        btnBack = (Button) view.findViewById(R.id.btnBack);
        tvOrderNumber = (TextView) view.findViewById(R.id.tvOrderNumber);
        tvOrderTotal = (TextView) view.findViewById(R.id.tvOrderTotal);
        lvOrderItems = (ExpandedListView) view.findViewById(R.id.lvOrderItems);
        tvShippingAddressLine1 = (TextView) view.findViewById(R.id.tvShippingAddressLine1);
        tvShippingAddressLine2 = (TextView) view.findViewById(R.id.tvShippingAddressLine2);
        tvState = (TextView) view.findViewById(R.id.tvState);
        tvCity = (TextView) view.findViewById(R.id.tvCity);
        tvCountry = (TextView) view.findViewById(R.id.tvCountry);
        tvZipCode = (TextView) view.findViewById(R.id.tvZipCode);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvPhoneNumber = (TextView) view.findViewById(R.id.tvPhoneNumber);
        tvTrackingDetails=(TextView)view.findViewById(R.id.tvTrackingDetails);
        shipTrackLL=(LinearLayout)view.findViewById(R.id.shipTrackLL);
        tvOrderStatus = (TextView) view.findViewById(R.id.tvOrderStatus);
    }


    @Override
    int getLayoutId() {
        return R.layout.frag_view_order_detail;
    }
}
