/*
 * Shows today's offer products in a single-column grid. They are fetched by one POST with an empty
 * body when the bindings are set up, and again on each pull-to-refresh. Each successful response
 * is parsed and bound through a new product adapter, which replaces whatever the grid showed;
 * there is no paging. A null or blank response only stops the refresh indicator and leaves the
 * previous items in place.
 */
package com.tds.raneeperfumer.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.adapter.TDSProductAdapter;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.model.TodaysSpecialData;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class FragTodaysOffer extends BaseFragment {

    private GridView gvProducts;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    void getExtras() {

    }

    @Override
    void addListeners() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getData(true);
            }
        });
    }

    @Override
    void setupBindings() {

        String deviceType = DataUtil.deviceDisplayType(getParentActivity());

        if(deviceType.equals(LARGE_DISPLAY)){
            // Both branches set one column, so the display type does not change the layout.
            gvProducts.setNumColumns(1);
        } else {
            gvProducts.setNumColumns(1);
        }

        // The initial load passes false, so it does not stop a refresh indicator on success.
        getData(false);

        gvProducts.setEmptyView(emptyView);
    }

    /**
     * isSwipeRefresh is true only from the refresh listener; it decides whether the indicator is
     * stopped and is passed inverted as the loader's last argument.
     */
    private void getData(final boolean isSwipeRefresh){

        TDSAsyncTaskLoader asyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {

                if (result != null && !result.toString().trim().equalsIgnoreCase("")) {

                    // The raw response becomes the value of a TodaySpecialProducts key so it
                    // parses as TodaysSpecialData.
                    TodaysSpecialData todaysSpecialData = (TodaysSpecialData) DataUtil.stringToObject("{\"TodaySpecialProducts\":" + result.toString() + "}", TodaysSpecialData.class);

                    // A new adapter for each response replaces the old list instead of appending
                    // to it.
                    gvProducts.setAdapter(new TDSProductAdapter(getParentActivity(), R.layout.product_row, todaysSpecialData.getTodaySpecialProducts(), FragTodaysOffer.this));

                    if(isSwipeRefresh){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, !isSwipeRefresh);

        asyncTaskLoader.setUrl("http://api.store.example/api/getTodaysOffer");

        List<NameValuePair> requestHeaderList =  new ArrayList<NameValuePair>();
        requestHeaderList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));

        asyncTaskLoader.setRequestHeaderList(requestHeaderList);

        // The endpoint is sent no parameters, so the body list stays empty.
        List<NameValuePair> requestBodyList =  new ArrayList<NameValuePair>();

        asyncTaskLoader.setRequestBodyList(requestBodyList);
        asyncTaskLoader.setMethodType(POST);
        asyncTaskLoader.execute();
    }


    @Override
    void initializeViews() {

        gvProducts = (GridView) view.findViewById(R.id.gvProducts);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        swipeRefreshLayout =(SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_recycler_view);
    }

    private int getNoOfProducts() {
        return 10;
    }

    @Override
    int getLayoutId() {
        return R.layout.frag_todays_offer;
    }
}
