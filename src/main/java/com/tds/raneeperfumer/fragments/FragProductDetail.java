/*
 * Shows one product's image, brand, name, description, prices and category, with actions to add it
 * to the cart, go back, or open the image in a web view. The product and a flag saying which popup
 * level holds this screen both come from the arguments. The category name is looked up in the
 * categories cached in DataPersistence. When nothing is cached, getCategories fetches the full
 * list, stores it for later screens and then fills in the label.
 */
package com.tds.raneeperfumer.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.DownloadImageTask;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.components.TDSMessageIndicator;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.CategoriesModel;
import com.tds.raneeperfumer.model.ProductModel;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class FragProductDetail extends BaseFragment {

    private ImageView ivView_product_thumbnail;
    private TextView tvView_product_brand, tvView_product_name,tvDiscountedPriceTag,
            tvView_product_price, tvView_product_discounted_price, tvView_product_info, tvCategory,tvSubCategory;
    private Button bView_product_add_to_cart,btnBack;
    private LinearLayout priceLayout;

    private ProductModel productModel;

    /**
     * Decides which popup slot gets the image view: true uses the third edit popup and false the
     * second. getExtras always assigns it, so it is not null when the thumbnail listener unboxes
     * it.
     */
    private Boolean isOpenedFromPopup2;

    @Override
    void getExtras() {

        if (getArguments().containsKey("OBJECT")) {
            productModel = (ProductModel) getArguments().getSerializable("OBJECT");
        }

        if(getArguments().containsKey("isOpenedFromPopup2")) {
            isOpenedFromPopup2 = getArguments().getBoolean("isOpenedFromPopup2");
        } else {
            isOpenedFromPopup2 = false;
        }

    }

    @Override
    void addListeners() {

        bView_product_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TDSMessageIndicator indicator = new TDSMessageIndicator(getParentActivity());
                indicator.show(FragProductDetail.this.getEditViewHeaderLayout(), "Product Added to your Cart");
                // The confirmation is shown first, then the product is saved to the cart database,
                // and then the edit page is hidden.
                FragProductDetail.this.getDbHelper().saveCartRecord(productModel);
                hideEditPage();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentActivity().onBackPressed();
            }
        });

        ivView_product_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sliding is switched off and the header renamed before the web view fragment is
                // placed into the popup.
                getParentActivity().getSlidingPaneLayout().setSlidingEnabled(false);
                getParentActivity().setHeader_name(VIEW_IMAGE);

                Bundle extras = new Bundle();
                // The URL is built the same way as in setupBindings: the fixed image base followed
                // by the product's first image name.
                extras.putString("WEBURL","http://www.store.example/image/"+productModel.getImageUrl1());
                extras.putBoolean("SHOWHEADER",true);

                if(isOpenedFromPopup2) {
                    getParentActivity().updateEdit3PopupFragment(extras, new FragWebView());
                } else {
                    getParentActivity().updateEdit2PopupFragment(extras, new FragWebView());
                }
            }
        });
    }

    @Override
    void setupBindings() {

        // The thumbnail loads in the background, so the text fields below are filled before the
        // image appears.
        DownloadImageTask imageTask = new DownloadImageTask(ivView_product_thumbnail,true);
        String finalURL = "http://www.store.example/image/" + productModel.getImageUrl1();
        imageTask.execute(finalURL);

        tvView_product_name.setText(productModel.getProductTitle());

        tvView_product_brand.setText(productModel.getBrand());

        tvView_product_info.setText(productModel.getProductDesc());

        tvView_product_discounted_price.setText(DataUtil.getFormattedPrice(productModel.getDiscountedPrice()));

        // The prices are compared as text, ignoring case. "100" against "100" hides the original
        // price row. "80" against "100" shows "100" with strike-through added to the existing
        // paint flags. Text such as "100" against "100.00" counts as different and shows both
        // prices.
        if(productModel.getDiscountedPrice().equalsIgnoreCase(productModel.getPrice())) {
            tvDiscountedPriceTag.setText("Selling Price: ");
            priceLayout.setVisibility(View.GONE);
        } else {
            tvDiscountedPriceTag.setText("Selling Price: ");
            tvView_product_price.setText(DataUtil.getFormattedPrice(productModel.getPrice()));
            tvView_product_price.setPaintFlags(tvView_product_price.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            priceLayout.setVisibility(View.VISIBLE);
        }

        // The literal "null" marks categories that are not yet cached. A looked-up name that is
        // the text "null" also sends the screen to the server.
        final String categoryName = (DataPersistence.getInstance().getCategories() == null) ? "null":DataPersistence.getInstance().getCategoryName(productModel.getCategories());

        if(categoryName.equals("null")) {
            //api call to get categories
            getCategories();
        } else {
            //work with local data
            tvCategory.setText(categoryName);
        }

    }

    @Override
    void initializeViews() {

        tvView_product_name = (TextView) view.findViewById(R.id.tvView_product_name);
        tvView_product_brand = (TextView) view.findViewById(R.id.tvView_product_brand);
        tvView_product_price = (TextView) view.findViewById(R.id.tvView_product_price);
        ivView_product_thumbnail = (ImageView) view.findViewById(R.id.ivView_product_thumbnail);
        tvView_product_discounted_price = (TextView) view.findViewById(R.id.tvView_product_discounted_price);
        bView_product_add_to_cart = (Button) view.findViewById(R.id.bView_product_add_to_cart);
        tvView_product_info = (TextView) view.findViewById(R.id.tvView_product_info);
        priceLayout = (LinearLayout)view.findViewById(R.id.priceLayout);
        tvDiscountedPriceTag = (TextView)view.findViewById(R.id.tvDiscountedPriceTag);
        tvCategory = (TextView) view.findViewById(R.id.tvViewProduct_option_name1);
        tvSubCategory = (TextView) view.findViewById(R.id.tvViewProduct_option_name2);
        btnBack = (Button) view.findViewById(R.id.btnBack);
    }

    /**
     * Sends a POST with a form-urlencoded header and an empty body to the categories endpoint. The
     * listener turns the reply into a CategoriesModel, caches its list in DataPersistence and sets
     * this product's category label. After that, later detail screens take the local branch in
     * setupBindings.
     */
    private void getCategories() {
        TDSAsyncTaskLoader loader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {

                //wrap the returned array under a "categories" key
                result = "{\"categories\":"+result.toString()+"}";

                // For example, a reply of [{...},{...}] becomes {"categories":[{...},{...}]},
                // which DataUtil.stringToObject can map onto the model's categories list.
                CategoriesModel model = (CategoriesModel) DataUtil.stringToObject(result.toString(), CategoriesModel.class);
                DataPersistence.getInstance().setCategories(model.getCategories());
                // The lookup uses the freshly cached list, the same call that setupBindings makes
                // when the cache is already filled.
                final String categoryName = DataPersistence.getInstance().getCategoryName(productModel.getCategories());
                tvCategory.setText(categoryName);
            }
        });
        loader.setUrl("http://api.backend.example/api/GetAllCategories");

        List<BasicNameValuePair> headerList = new ArrayList<BasicNameValuePair>();
        headerList.add(new BasicNameValuePair("Content-Type","application/x-www-form-urlencoded"));
        loader.setRequestHeaderList(headerList);

        List<BasicNameValuePair> bodyList = new ArrayList<BasicNameValuePair>();
        loader.setRequestBodyList(bodyList);
        // POST is the method constant inherited from BaseFragment. The request is only sent once
        // execute runs.
        loader.setMethodType(POST);

        // The result is handled later in onPostExecute, which writes to tvCategory, so that view
        // must still belong to this fragment when the reply arrives.
        loader.execute();
    }

    @Override
    int getLayoutId() {
        return R.layout.view_product;
    }
}
