/*
 * Shows the shopping cart as a list built in code: a header row, one row per cart record from the
 * database helper, and a summary block with shipping, subtotal and total. Rows let the user change
 * quantity, delete an item or open its detail, and each change writes to the database first and
 * then re-reads the subtotal from it. The rows and the summary share the same TextViews and the
 * totalRecords counter, and when that counter reaches zero the whole list is replaced by the
 * no-record layout. When the passed-in model marks the window non-editable, rows lose their edit
 * controls and checkout becomes an OK button that closes the popup.
 */
package com.tds.raneeperfumer.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.DownloadImageTask;
import com.tds.raneeperfumer.components.TDSAnimation;
import com.tds.raneeperfumer.components.TDSErrorIndicator;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.BaseModel;
import com.tds.raneeperfumer.model.ProductModel;

import java.util.ArrayList;

public class FragCart extends BaseFragment {

    /**
     * Optional model from the "OBJECT" argument. It is used only to read isWindowNonEditable(),
     * and null counts as editable.
     */
    private BaseModel baseModel;
    /**
     * Number of rows still shown. It is reset in fillData and lowered as soon as a removal starts,
     * so the empty-cart check after the slide-out sees the final count.
     */
    private int totalRecords;
    /**
     * Set in initializeViews from the application context and used for every inflate in fillData.
     */
    private LayoutInflater layoutInflater;
    private Button btnBack;

    @Override
    void getExtras() {
        if(getArguments().containsKey("OBJECT"))
            baseModel = (BaseModel)getArguments().getSerializable("OBJECT");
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
        fillData(view, readData());
    }

    @Override
    void initializeViews() {
        // fillData needs this inflater, so this method has to run before setupBindings.
        layoutInflater = LayoutInflater.from(getParentActivity().getApplicationContext());
        btnBack = (Button) view.findViewById(R.id.btnBack);
    }

    @Override
    int getLayoutId() {
        return R.layout.frag_cart;
    }


    /**
     * Each call reads fresh from the database, so the list reflects the stored cart, not any
     * earlier in-memory copy.
     */
    private ArrayList<ProductModel> readData(){
        return getDbHelper().getAllCartRecords();
    }

    /**
     * Clears itemsContainer and rebuilds it. An empty or null list gets only the no-record layout.
     * Otherwise the order is header, one row per product in list order, then the summary. The
     * summary is inflated before the loop so each row's handlers can hold its subtotal and total
     * views, but it is added after the loop so it sits at the bottom.
     */
    public void fillData(final View view, ArrayList<ProductModel> data) {
        final LinearLayout itemsContainer = (LinearLayout) view.findViewById(R.id.itemsContainer);
        itemsContainer.removeAllViews();
        if (data == null || data.size() < 1) {
            // Inflating with a null parent ignores the layout_* attributes on the layout's root,
            // so the container's defaults apply.
            LinearLayout recordLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_no_record, null);
            itemsContainer.addView(recordLayout);
        } else {
            LinearLayout headerView = (LinearLayout) layoutInflater.inflate(R.layout.cart_row_header, null);
            itemsContainer.addView(headerView);
            final LinearLayout summaryLayout = (LinearLayout) layoutInflater.inflate(R.layout.cart_summary, null);
            TextView shippingCharges = (TextView) summaryLayout.findViewById(R.id.shippingCharges);
            shippingCharges.setText(DataUtil.getFormattedPrice(DataPersistence.getInstance().getShippingCharges().toString()));
            final TextView cartSubTotal = (TextView) summaryLayout.findViewById(R.id.cartSubTotal);
            // The subtotal comes from the database sum, not from adding up the rows of this list.
            cartSubTotal.setText(DataUtil.getFormattedPrice(String.valueOf(getDbHelper().getSubTotalAmount())));
            // Total is shipping plus subtotal. For example, shipping 50.0 and subtotal 241.0 give
            // 291.0, passed to the formatter as "291.0".
            float totalAmount = DataPersistence.getInstance().getShippingCharges() + getDbHelper().getSubTotalAmount();
            final TextView cartTotal = (TextView) summaryLayout.findViewById(R.id.cartTotal);
            cartTotal.setText(DataUtil.getFormattedPrice(String.valueOf(totalAmount)));
            totalRecords = 0;
            for (final ProductModel detail : data) {
                totalRecords++;
                final LinearLayout childLayout = (LinearLayout) layoutInflater.inflate(R.layout.cart_row, null);
                final TextView productName = (TextView) childLayout.findViewById(R.id.productname);
                productName.setText(detail.getProductTitle());
                productName.setTypeface(DataUtil.getCalibriFont(getParentActivity()));
                // Replaces the TextView's view id with the product ID. The row's other views are
                // looked up through the local references instead.
                productName.setId(detail.getProductID());
                productName.setBackgroundColor(getParentActivity().getResources().getColor(android.R.color.white));
                final TextView productPrice = (TextView) childLayout.findViewById(R.id.productprice);
                productPrice.setText(DataUtil.getFormattedPrice(detail.getTotalPrice()));
                final Button decreaseButton = (Button) childLayout.findViewById(R.id.btnQunatityDecrease);
                final Button increaseButton = (Button) childLayout.findViewById(R.id.btnQunatityIncrease);
                final TextView totalQuantity = (TextView) childLayout.findViewById(R.id.txtTotalQuantity);
                final ImageView productImage = (ImageView) childLayout.findViewById(R.id.productImage);

                try
                {
                    // Loads the product image asynchronously from the shop's image path plus the
                    // product's file name. The override only calls super, so the task's own result
                    // handling applies unchanged.
                    new DownloadImageTask(productImage, true){
                        @Override
                        protected void onPostExecute(Bitmap result) {
                            super.onPostExecute(result);
                        }
                    }.execute("http://www.shop.example/image/"+ detail.getImageUrl1());
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }

                totalQuantity.setText("" + detail.getQuantity());

                LinearLayout productCartRowLayout = (LinearLayout)childLayout.findViewById(R.id.productCartRowLL);
                productCartRowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Rows whose product has no JSON object do nothing when tapped. Otherwise
                        // the detail fragment opens in the second edit popup with that object and
                        // the isOpenedFromPopup2 flag.
                        if(detail.getObjectJSON() != null){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("OBJECT", detail.getObjectJSON());
                            bundle.putBoolean("isOpenedFromPopup2", true);
                            getParentActivity().updateEdit2PopupFragment(bundle, new FragProductDetail());
                        }
                    }
                });
                ImageView deleteItem = (ImageView) childLayout.findViewById(R.id.deleteItem);
                deleteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One tap a row: a second one during the slide-out would count it twice.
                        v.setOnClickListener(null);
                        // Lowered before the animation starts, so the zero check in the posted
                        // runnable uses the final count.
                        totalRecords--;
                        Animation slideOutLeft = AnimationUtils.loadAnimation(DataPersistence.getInstance().getApplicationContext(), R.anim.slide_out_left);
                        slideOutLeft.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The view removal and database delete are posted to the main
                                // thread's queue, so they run after the animation callback returns
                                // instead of changing the view tree from inside it. The subtotal
                                // is re-read only after the delete, so it no longer includes this
                                // product.
                                new Handler().post(new Runnable() {
                                    public void run() {

                                        itemsContainer.removeView(childLayout);
                                        getDbHelper().deleteElementFromCartDB(detail.getProductID());
                                        cartSubTotal.setText(DataUtil.getFormattedPrice(String.valueOf(getDbHelper().getSubTotalAmount())));
                                        float totalAmount = DataPersistence.getInstance().getShippingCharges() + getDbHelper().getSubTotalAmount();
                                        cartTotal.setText(DataUtil.getFormattedPrice(String.valueOf(totalAmount)));
                                        // Last row gone: removeAllViews also drops the header and
                                        // summary, leaving only the no-record layout.
                                        if(totalRecords == 0){

                                            itemsContainer.removeAllViews();
                                            LinearLayout recordLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_no_record, null);
                                            itemsContainer.addView(recordLayout);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        childLayout.startAnimation(slideOutLeft);
                    }
                });

                // Lowers the quantity in the database first, then mirrors it in the in-memory
                // model and the row. The row total is discounted price times the new quantity. For
                // example, "120.5" with the quantity going from 3 to 2 gives 241.0, stored as
                // "241.0".
                decreaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getDbHelper().decreaseQuantityForCartRecord(detail);
                        detail.setQuantity(detail.getQuantity() - 1);
                        Float totalPrice = Float.valueOf(detail.getDiscountedPrice()) * detail.getQuantity();
                        detail.setTotalPrice(totalPrice.toString());
                        totalQuantity.setText(""+ detail.getQuantity());
                        productPrice.setText(DataUtil.getFormattedPrice(detail.getTotalPrice()));
                        // The shown quantity reaching "0" removes the row with the same slide-out,
                        // deferred delete and empty-cart check as the delete icon, but the totals
                        // are refreshed below straight away rather than after the delete.
                        if(totalQuantity.getText().equals("0")){

                            totalRecords--;
                            Animation slideOutLeft = AnimationUtils.loadAnimation(DataPersistence.getInstance().getApplicationContext(), R.anim.slide_out_left);
                            slideOutLeft.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    new Handler().post(new Runnable() {
                                        public void run() {

                                            itemsContainer.removeView(childLayout);
                                            getDbHelper().deleteElementFromCartDB(detail.getProductID());
                                            if(totalRecords == 0){

                                                itemsContainer.removeAllViews();
                                                LinearLayout recordLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_no_record, null);
                                                itemsContainer.addView(recordLayout);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            childLayout.startAnimation(slideOutLeft);
                        }

                        // Runs on every decrease, including the one that starts a removal, reading
                        // the subtotal from the database as it stands at that moment.
                        cartSubTotal.setText(DataUtil.getFormattedPrice(String.valueOf(getDbHelper().getSubTotalAmount())));
                        float totalAmount = DataPersistence.getInstance().getShippingCharges() + getDbHelper().getSubTotalAmount();
                        cartTotal.setText(DataUtil.getFormattedPrice(String.valueOf(totalAmount)));
                    }
                });

                // Mirrors the decrease path with +1. There is no upper limit and no removal case
                // here.
                increaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getDbHelper().increaseQuantityForCartRecord(detail);
                        detail.setQuantity(detail.getQuantity() + 1);
                        Float totalPrice = Float.valueOf(detail.getDiscountedPrice()) * detail.getQuantity();
                        detail.setTotalPrice(totalPrice.toString());
                        totalQuantity.setText(""+ detail.getQuantity());
                        productPrice.setText(DataUtil.getFormattedPrice(detail.getTotalPrice()));
                        cartSubTotal.setText(DataUtil.getFormattedPrice(String.valueOf(getDbHelper().getSubTotalAmount())));
                        float totalAmount = DataPersistence.getInstance().getShippingCharges() + getDbHelper().getSubTotalAmount();
                        cartTotal.setText(DataUtil.getFormattedPrice(String.valueOf(totalAmount)));
                    }
                });

                // In a read-only window each row's quantity and delete controls are hidden before
                // the row is added.
                if (baseModel != null && baseModel.isWindowNonEditable()){
                    changeToNonEditable(childLayout);
                }

                itemsContainer.addView(childLayout);
            }

            // Checkout's behaviour depends on the same non-editable flag: read-only windows get an
            // OK button that only hides the popup.
            Button btnCheckout = (Button) summaryLayout.findViewById(R.id.btnCheckout);
            if(baseModel != null && baseModel.isWindowNonEditable()){
                btnCheckout.setText("OK");
                btnCheckout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        TDSAnimation.hidePopupView(getParentActivity(), false, getParentActivity().editContainerLinearLayout);
                    }
                });
            }
            else{
                btnCheckout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Emptiness is checked against the database, not totalRecords. An empty
                        // cart shows the error in the header and returns before the popup is
                        // hidden, so the cart stays open.
                        if(getDbHelper().getAllCartRecords().size() == 0){
                            new TDSErrorIndicator(getParentActivity()).show(getHeaderLayout(), "Please add atleast on product in the cart");
                            return;
                        }
                        else if (!getDbHelper().isUserExist()){
                            openFragment(CONFIRM_ORDER,null ,new FragLoginRegister());
                        }
                        else{

                            openFragment(CONFIRM_ORDER, null,new FragConfirmOrder());
                        }

                        // Reached only after one of the two openFragment calls, so the cart popup
                        // closes once the next screen has been requested.
                        TDSAnimation.hidePopupView(getParentActivity(), false, getParentActivity().editContainerLinearLayout);
                    }
                });
            }

            itemsContainer.addView(summaryLayout);

        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space these controls took, so the row layout does not
     * shift. Their click listeners stay attached but cannot be tapped while hidden.
     */
    private void changeToNonEditable(LinearLayout childLayout) {

        Button btnQuantityDecrease = (Button)childLayout.findViewById(R.id.btnQunatityDecrease);
        btnQuantityDecrease.setVisibility(View.INVISIBLE);

        Button btnQuantityIncrease = (Button)childLayout.findViewById(R.id.btnQunatityIncrease);
        btnQuantityIncrease.setVisibility(View.INVISIBLE);

        ImageView deleteItemImg = (ImageView)childLayout.findViewById(R.id.deleteItem);
        deleteItemImg.setVisibility(View.INVISIBLE);
    }
}
