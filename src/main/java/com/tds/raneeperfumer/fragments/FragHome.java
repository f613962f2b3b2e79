/*
 * Builds the home screen from two pieces of server data: the banner categories for a sliding
 * banner and the list of today's special products for a horizontal list. The first time it runs,
 * it makes two POST requests in a fixed order, banners first and then today's offers. It merges
 * both results into one HomeModel, stores that model in the DataPersistence singleton and then
 * draws the screen. Later visits find the stored model and draw from it with no network call.
 * Tapping a banner opens the shop screen for the category carried by that slide.
 */
package com.tds.raneeperfumer.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tds.hlist.HListView;
import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.adapter.TDSTodaySpecialAdapter;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.CategoriesModel;
import com.tds.raneeperfumer.model.CategoryItemModel;
import com.tds.raneeperfumer.model.HomeModel;
import com.tds.raneeperfumer.model.TodaysSpecialData;
import com.tds.slider.Animations.DescriptionAnimation;
import com.tds.slider.SliderLayout;
import com.tds.slider.SliderTypes.BaseSliderView;
import com.tds.slider.SliderTypes.TextSliderView;
import com.tds.slider.Tricks.ViewPagerEx;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Registers itself as the listener for banner clicks and banner page changes; only the click
 * callback does any work.
 */
public class FragHome extends BaseFragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * These views are looked up in initializeViews, and setupLayout uses them, so they must be
     * bound before any home data is drawn.
     */
    private SliderLayout bannerSlider;
    private HListView hListView;
    private TextView tvTodaysDealsTitle;
    private TextView tvSignIn;

    @Override
    void getExtras() {
        // Used here to start loading the home content rather than to read fragment arguments.
        getDataForHome();
    }

    @Override
    void addListeners() {
        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentActivity().updateFragment(LOGIN_REGISTER);
            }
        });
    }

    @Override
    void setupBindings() {
        LinearLayout loginHeader = (LinearLayout) view.findViewById(R.id.loginHeader);
        // The sign-in header appears only when the local database holds no stored user.
        if (getDbHelper().isUserExist()) {
            loginHeader.setVisibility(View.GONE);
        } else {
            loginHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void initializeViews() {
        hListView = (HListView) view.findViewById(R.id.hlShop_breadcrumb);
        tvSignIn = (TextView) view.findViewById(R.id.tvSignIn);
        bannerSlider = (SliderLayout) view.findViewById(R.id.slider);
        tvTodaysDealsTitle = (TextView) view.findViewById(R.id.tvTodaysDealsTitle);
    }

    private void getDataForHome() {
        // A stored model is drawn directly; when the cached path runs, initializeViews must
        // already have bound the views.
        if (DataPersistence.getInstance().getHomePageContent() != null) {
            setupLayout(DataPersistence.getInstance().getHomePageContent());
        } else {
            // The listener runs when the banner request finishes, and it starts the second request
            // from there.
            final TDSAsyncTaskLoader bannersTask = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
                @Override
                public void onPostExecute(Object result) throws Exception {
                    // The response body is a bare JSON array, so it is wrapped under the key
                    // "categories" to match CategoriesModel; for example "[{...},{...}]" becomes
                    // {"categories":[{...},{...}]}.
                    String json = "{\"categories\":" + result.toString() + "}";
                    DataUtil.sendLogsToLogger(getParentActivity(), json);
                    final CategoriesModel categoriesModels = (CategoriesModel) DataUtil.stringToObject(json, CategoriesModel.class);
                    // The offers request starts only after the banners have parsed, so the banner
                    // list is ready when both are combined.
                    FragHome.this.getDataForTodaysSpecial(categoriesModels);
                }
            });
            bannersTask.setUrl("http://api.shop.example/api/GetHomePageBanners");
            ArrayList<BasicNameValuePair> headerList = new ArrayList<>();
            headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
            bannersTask.setRequestHeaderList(headerList);
            // The request goes out as a POST with a form content type and an empty body.
            ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
            bannersTask.setRequestBodyList(requestBodyList);
            bannersTask.setMethodType(POST);
            bannersTask.execute();
        }

    }

    private void getDataForTodaysSpecial(final CategoriesModel categoriesModels) {
        final TDSAsyncTaskLoader todaysOfferTask = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {
                // Same wrapping as for banners, this time under "TodaySpecialProducts" to match
                // TodaysSpecialData.
                String json = "{\"TodaySpecialProducts\":" + result.toString() + "}";
                final TodaysSpecialData todaysSpecialData = (TodaysSpecialData) DataUtil.stringToObject(json, TodaysSpecialData.class);

                HomeModel homeModel = new HomeModel();
                // The banner categories captured from the first request are joined here with the
                // offers from the second.
                homeModel.setBannerModels(categoriesModels.getCategories());
                homeModel.setTodaysSpecialData(todaysSpecialData);

                // The model is cached before drawing, so the next getDataForHome takes the cached
                // branch.
                DataPersistence.getInstance().setHomePageContent(homeModel);
                setupLayout(homeModel);
            }
        });
        todaysOfferTask.setUrl("http://api.shop.example/api/getTodaysOffer");
        ArrayList<BasicNameValuePair> headerList = new ArrayList<>();
        headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
        todaysOfferTask.setRequestHeaderList(headerList);
        ArrayList<BasicNameValuePair> requestBodyList = new ArrayList<>();
        todaysOfferTask.setRequestBodyList(requestBodyList);
        todaysOfferTask.setMethodType(POST);
        todaysOfferTask.execute();
    }

    /**
     * Fills the deals list and the banner slider from one HomeModel, whether it came from the
     * cache or was just fetched.
     */
    private void setupLayout(HomeModel homeModel) {
        TDSTodaySpecialAdapter adapter = new TDSTodaySpecialAdapter(getParentActivity(), R.layout.today_offer_row, homeModel.getTodaysSpecialProducts(), FragHome.this);
        hListView.setAdapter(adapter);
        tvTodaysDealsTitle.setTypeface(DataUtil.getAlexFont(getParentActivity()));
        tvTodaysDealsTitle.setText("Today's Deals");
        bannerSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        bannerSlider.setCustomAnimation(new DescriptionAnimation());
        bannerSlider.setDuration(8000);
        bannerSlider.addOnPageChangeListener(this);
        // Each banner category becomes one text slide with an empty description, in list order.
        for (CategoryItemModel categoryItemModel : homeModel.getBannerModels()
                ) {
            TextSliderView textSliderView = new TextSliderView(getParentActivity());
            DataUtil.sendLogsToLogger(getParentActivity(), categoryItemModel.getImage()+"isurl");
            textSliderView
                    .description("")
                    .image("http://www.storefront.example/image/" + categoryItemModel.getImage())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);


            // A new Bundle is attached to the slide before getBundle is used to store the category
            // on it.
            textSliderView.bundle(new Bundle());

            // The key "extra" must match the one read back in onSliderClick.
            textSliderView.getBundle()
                    .putSerializable("extra", categoryItemModel);

            bannerSlider.addSlider(textSliderView);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Gets back the category that setupLayout stored on the tapped slide.
        CategoryItemModel categoryItemModel = (CategoryItemModel) slider.getBundle()
                .getSerializable("extra");
        openFragment(SHOP, categoryItemModel, new FragShop());
    }

    /**
     * These page-change callbacks are required by the interface but do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    int getLayoutId() {
        return R.layout.frag_home;
    }


}
