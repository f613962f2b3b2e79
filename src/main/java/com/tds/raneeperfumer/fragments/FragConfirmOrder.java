/*
 * Shows the cart totals, the user's shipping addresses and the single payment option, then creates
 * the order on the server and hands the amount to the payment gateway. setupBindings fills the
 * three price views, starts the address request and ticks the payment option. The address response
 * later builds the address rows, and tapping a row sets selectedShippinAddressModel. The order
 * button needs both a selected address and a ticked payment image before sendOrderConfirmation
 * posts the cart, and only a non-empty orderId in its response leads to the gateway call. Totals
 * are recomputed from the local cart store and the stored shipping charge each time they are
 * needed.
 */
package com.tds.raneeperfumer.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.PayuManager;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.components.TDSErrorIndicator;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.AllShippingAddressesModel;
import com.tds.raneeperfumer.model.BaseModel;
import com.tds.raneeperfumer.model.CreateOrderProduct;
import com.tds.raneeperfumer.model.ProductModel;
import com.tds.raneeperfumer.model.ShippinAddressModel;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragConfirmOrder extends BaseFragment {

    private Button bCancel,
            bPaymentInfo_Order,
            btnDetailedCart;

    private LinearLayout llAddresses;

    private TextView tvSubTotal,
            tvShippingCost,
            tvTotal,
            tvPaymentInfo;

    private FrameLayout flCOD;

    private ImageView ivCODCheck, ivEditShipping;

    /**
     * Set only when the user taps an address row, and cleared when the same row is tapped again.
     * The order button refuses to proceed while it is null, and sendOrderConfirmation reads its
     * Sno as the ShippingId.
     */
    private ShippinAddressModel selectedShippinAddressModel;

    public FragConfirmOrder() {
        super();
    }

    /**
     * Acts as a one-way toggle for the payment option. A call that finds the tick hidden shows it
     * and writes the amount the user agrees to pay. Later calls leave it ticked and only show a
     * notice that no other method exists. The amount is the raw float sum and is not passed
     * through DataUtil.getFormattedPrice, so a subtotal of 450.0 plus shipping of 50.0 reads Rs.
     * 500.0.
     */
    private void setupPaymentInstruction() {
        if (ivCODCheck.getVisibility() == View.INVISIBLE) {
            ivCODCheck.setVisibility(View.VISIBLE);

            float totalAmount = getDbHelper().getSubTotalAmount() + DataPersistence.getInstance().getShippingCharges();

            tvPaymentInfo.setText("You have selected Pay Via PayUMoney as payment option. \n\nYou agree to pay Rs. "
                    + totalAmount + " now. If you are OK with this kindly Confirm your Order");
        } else if (ivCODCheck.getVisibility() == View.VISIBLE) {
            new TDSErrorIndicator(getParentActivity()).show(getHeaderLayout(), "Currently we only have PayU Money as payment method.");
        }
    }

    @Override
    void getExtras() {
    }

    @Override
    int getLayoutId() {
        return R.layout.frag_confirmorder;
    }

    @Override
    void addListeners() {
        // Opens the cart in a popup with a non-editable model, so items can be reviewed but not
        // changed from this screen.
        btnDetailedCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseModel baseModel = new BaseModel();
                baseModel.setIsWindowNonEditable(true);

                openEditPopupFragment(DETAILED_CART, baseModel, new FragCart());
            }
        });

        ivEditShipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditFragment(SHIPPING_DETAILS, null, new FragShippingAddress());
            }
        });

        flCOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPaymentInstruction();
            }
        });

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving requires confirmation: Yes replaces this screen with the home fragment,
                // and No only closes the dialog and keeps the order in progress.
                new AlertDialog.Builder(getParentActivity())
                        .setMessage("Are you sure you want to leave?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openFragment(HOME, null, new FragHome());
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
            }
        });

        bPaymentInfo_Order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in a fixed order, address before payment method, so only the
                // first missing choice is reported and no request is sent until both pass.
                if (selectedShippinAddressModel == null) {
                    new TDSErrorIndicator(getParentActivity()).show(getHeaderLayout(), "Please Select Shipping Address");
                    return;
                }
                if (ivCODCheck.getVisibility() == View.INVISIBLE) {
                    new TDSErrorIndicator(getParentActivity()).show(getHeaderLayout(), "Please Select Payment Method");
                    return;
                }

                sendOrderConfirmation();
            }
        });
    }

    @Override
    void initializeViews() {
        tvSubTotal = (TextView) view.findViewById(R.id.tvPaymentInfo_subtotal);
        tvShippingCost = (TextView) view.findViewById(R.id.tvPaymentInfo_shippingCost);
        tvTotal = (TextView) view.findViewById(R.id.tvPaymentInfo_totals);
        btnDetailedCart = (Button) view.findViewById(R.id.btnDetailedCart);
        flCOD = (FrameLayout) view.findViewById(R.id.flPaymentInfo_COD);
        ivCODCheck = (ImageView) view.findViewById(R.id.ivPaymentInfo_CODCheck);
        tvPaymentInfo = (TextView) view.findViewById(R.id.tvPaymentInfo_PaymentInfo);
        ivEditShipping = (ImageView) view.findViewById(R.id.ivPaymentInfo_editShipping);
        bCancel = (Button) view.findViewById(R.id.bPaymentInfo_Cancel);
        bPaymentInfo_Order = (Button) view.findViewById(R.id.bPaymentInfo_Order);
        llAddresses = (LinearLayout) view.findViewById(R.id.llAddresses);
    }

    @Override
    void setupBindings() {

        // All three views come from the same two stored values. Subtotal and shipping are
        // formatted separately, and their sum is formatted again; for example, 450.0 and 50.0 give
        // a total of 500.0 before formatting.
        tvSubTotal.setText(DataUtil.getFormattedPrice(String.valueOf(getDbHelper().getSubTotalAmount())));

        tvShippingCost.setText(DataUtil.getFormattedPrice(DataPersistence.getInstance().getShippingCharges().toString()));

        float totalAmount = getDbHelper().getSubTotalAmount() + DataPersistence.getInstance().getShippingCharges();
        tvTotal.setText(DataUtil.getFormattedPrice(String.valueOf(totalAmount)));

        // Address rows appear only when this request's response arrives, and until a row is tapped
        // the order button reports a missing address.
        getAllAddresses();

        // Runs the payment toggle once during binding, so a tick that is hidden at this point
        // becomes visible together with the payment text.
        setupPaymentInstruction();
    }

    /**
     * Posts the order as URL-encoded form fields and, on a returned orderId, starts payment.
     * totalPrice is computed once and captured by the callback, so the server and the gateway
     * receive the same amount.
     */
    private void sendOrderConfirmation() {
        final float totalPrice = getDbHelper().getSubTotalAmount() + DataPersistence.getInstance().getShippingCharges();

        TDSAsyncTaskLoader tdsAsyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object output) throws Exception {

                // The response is read as a JSON array whose first object carries orderId. A parse
                // failure or a missing key throws out of onPostExecute.
                JSONObject jsonObject = new JSONArray(output.toString()).getJSONObject(0);

                // An empty orderId ends the flow: nothing is stored and the gateway is not
                // reached.
                if (jsonObject.getString("orderId") != null && !jsonObject.getString("orderId").equals("")) {
                    String orderId = jsonObject.getString("orderId");
                    DataPersistence.getInstance().setOrderId(orderId);
                    // The stored transaction counter is incremented before the id is built, so
                    // each payment attempt gets a new suffix. For example, orderId 1234 with a
                    // stored count of 2 becomes count 3 and transaction id 1234-TR3.
                    DataPersistence.getInstance().setTranscNo(DataPersistence.getInstance().getTranscNo() + 1);
                    String transactionId = orderId + "-TR" + DataPersistence.getInstance().getTranscNo();
                    PayuManager payuManager = new PayuManager();
                    payuManager.sendToPaymentGateway(String.valueOf(totalPrice), getDbHelper().getUserDetails(), transactionId);
                }
            }
        });
        tdsAsyncTaskLoader.setUrl("https://api.storeserver.example/api/AddNewOrder");

        ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();
        headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        tdsAsyncTaskLoader.setRequestHeaderList(headerList);

        ArrayList<NameValuePair> bodyList = new ArrayList<NameValuePair>();
        bodyList.add(new BasicNameValuePair("UserId", getDbHelper().getUserDetails().getSno()));
        bodyList.add(new BasicNameValuePair("shippingamnt", DataPersistence.getInstance().getShippingCharges().toString()));
        bodyList.add(new BasicNameValuePair("ShippingId", selectedShippinAddressModel.getSno()));
        bodyList.add(new BasicNameValuePair("TotalAmnt", String.valueOf(totalPrice)));
        // The cart is reduced by getProductJson to product id and quantity pairs and sent as one
        // JSON string field.
        bodyList.add(new BasicNameValuePair("ProductJson", getProductJson(getDbHelper().getAllCartRecords())));
        tdsAsyncTaskLoader.setRequestBodyList(bodyList);

        tdsAsyncTaskLoader.setMethodType(POST);

        tdsAsyncTaskLoader.execute();
    }

    /**
     * Maps each cart record to a CreateOrderProduct holding only its product id and quantity as
     * strings, then serialises the list with DataUtil.objectToString. An empty cart yields the
     * serialised empty list.
     */
    private String getProductJson(ArrayList<ProductModel> allCartRecords) {
        ArrayList<CreateOrderProduct> createOrderProducts = new ArrayList<>();

        for (ProductModel productModel : allCartRecords) {
            CreateOrderProduct createOrderProduct = new CreateOrderProduct();
            // The empty-string prefix converts whatever the getter returns to its string form.
            createOrderProduct.setProductId("" + productModel.getProductID());
            createOrderProduct.setQuantity("" + productModel.getQuantity());
            createOrderProducts.add(createOrderProduct);
        }

        return DataUtil.objectToString(createOrderProducts);
    }

    private void getAllAddresses() {
        TDSAsyncTaskLoader tdsAsyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object output) throws Exception {
                // The endpoint returns a bare array, so it is wrapped in an object under the
                // allShippingAdddresses key to match AllShippingAddressesModel. For example,
                // [{...}] becomes {"allShippingAdddresses":[{...}]}.
                AllShippingAddressesModel allShippingAddressesModel = (AllShippingAddressesModel) DataUtil.stringToObject("{\"allShippingAdddresses\":" + output.toString() + "}", AllShippingAddressesModel.class);
                setupAddresses(allShippingAddressesModel.getAllShippingAdddresses());
            }
        });
        tdsAsyncTaskLoader.setUrl("https://api.storeserver.example/api/GetAllAddresses");

        ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();
        headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        tdsAsyncTaskLoader.setRequestHeaderList(headerList);

        ArrayList<NameValuePair> bodyList = new ArrayList<NameValuePair>();
        bodyList.add(new BasicNameValuePair("userId", getDbHelper().getUserDetails().getSno()));
        tdsAsyncTaskLoader.setRequestBodyList(bodyList);

        tdsAsyncTaskLoader.setMethodType(POST);

        tdsAsyncTaskLoader.execute();
    }

    /**
     * Rebuilds every address row from the model list, removing old rows first so that repeated
     * calls do not duplicate them. Each row's tick mirrors isSelected. A tap updates the models
     * and then calls this method again, so the list, not the views, holds the selection state.
     */
    private void setupAddresses(final ArrayList<ShippinAddressModel> shippinAddressModels) {
        llAddresses.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getParentActivity().getApplicationContext());
        for (final ShippinAddressModel shippinAddressModel :
                shippinAddressModels) {

            final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.select_shipping_address, null);

            final ImageView ivCheckbox;
            TextView tvName, tvAddressLine1, tvAddressLine2, tvState, tvCityAreaZip, tvCountry, tvPhone;

            ivCheckbox = (ImageView) linearLayout.findViewById(R.id.ivCheckbox);

            tvName = (TextView) linearLayout.findViewById(R.id.tvName);
            tvAddressLine1 = (TextView) linearLayout.findViewById(R.id.tvAddressLine1);
            tvAddressLine2 = (TextView) linearLayout.findViewById(R.id.tvAddressLine2);
            tvState = (TextView) linearLayout.findViewById(R.id.tvState);
            tvCityAreaZip = (TextView) linearLayout.findViewById(R.id.tvCityAreaZip);
            tvCountry = (TextView) linearLayout.findViewById(R.id.tvCountry);
            tvPhone = (TextView) linearLayout.findViewById(R.id.tvPhone);

            tvName.setText(shippinAddressModel.getName());
            tvPhone.setText(shippinAddressModel.getMobile());
            tvAddressLine1.setText(shippinAddressModel.getShippingAddress());
            // A null or blank second address line hides its view with GONE, so the row leaves no
            // empty gap.
            if (shippinAddressModel.getShippingAddress1() != null && !shippinAddressModel.getShippingAddress1().trim().equalsIgnoreCase("")) {
                tvAddressLine2.setText(shippinAddressModel.getShippingAddress1());
                tvAddressLine2.setVisibility(View.VISIBLE);
            } else {
                tvAddressLine2.setVisibility(View.GONE);
            }
            tvCountry.setText(shippinAddressModel.getCountry());
            tvCityAreaZip.setText(shippinAddressModel.getCity() + " " + shippinAddressModel.getPinCode());
            tvState.setText(shippinAddressModel.getState());

            if (shippinAddressModel.isSelected()) {
                ivCheckbox.setVisibility(View.VISIBLE);
            } else {
                ivCheckbox.setVisibility(View.INVISIBLE);
            }

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every flag first keeps at most one address selected. The tick test
                    // below still reads this view's old state. Tapping the ticked row therefore
                    // deselects it, and tapping any other row selects that one instead.
                    makeAllUnSelected(shippinAddressModels);
                    if (ivCheckbox.getVisibility() == View.INVISIBLE) {
                        ivCheckbox.setVisibility(View.VISIBLE);
                        shippinAddressModel.setSelected(true);
                        FragConfirmOrder.this.selectedShippinAddressModel = shippinAddressModel;
                    } else if (ivCheckbox.getVisibility() == View.VISIBLE) {
                        ivCheckbox.setVisibility(View.INVISIBLE);
                        shippinAddressModel.setSelected(false);
                        FragConfirmOrder.this.selectedShippinAddressModel = null;
                    }
                    // Redrawing is needed because the other rows' ticks were cleared only in the
                    // models, not in their views.
                    setupAddresses(shippinAddressModels);
                }
            });

            llAddresses.addView(linearLayout);
        }
    }

    /**
     * Sets isSelected to false on every model in place and returns the same list; the caller does
     * not use the return value.
     */
    private ArrayList<ShippinAddressModel> makeAllUnSelected(ArrayList<ShippinAddressModel> shippinAddressModels) {
        for (ShippinAddressModel shippinAddressModel :
                shippinAddressModels) {
            shippinAddressModel.setSelected(false);
        }
        return shippinAddressModels;
    }
}
