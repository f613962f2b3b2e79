/*
 * Shows a paged product grid with sort and filter controls, in one of two modes chosen by
 * getExtras. In category mode, pages are fetched from the server. In search mode, a product list
 * passed in as JSON is shown and no request is made. In category mode, a sort selection or a
 * swipe-to-refresh restarts at page 1 and replaces the list, while reaching the bottom of the grid
 * appends the next page. pageNo, loadingMore and the load-more footer row are shared between the
 * listeners and the loader callback. A page of exactly getNoOfProducts items allows another fetch;
 * a shorter or empty page removes the footer and leaves loadingMore set, which ends paging.
 */
package com.tds.raneeperfumer.fragments;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.adapter.TDSProductAdapter;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.components.TDSDrawable;
import com.tds.raneeperfumer.model.CategoryItemModel;
import com.tds.raneeperfumer.model.ProductsListModel;
import com.tds.raneeperfumer.model.SpinnerEnum;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

public class FragShop extends BaseFragment {

    /**
     * Set only when the arguments carry a serialized category; its presence selects category mode,
     * where data comes from the server.
     */
    private CategoryItemModel categoryItemModel;
    /**
     * Set only when the arguments carry search results as JSON and no category; its presence
     * selects search mode, where no request is made.
     */
    private ProductsListModel productsListModel;

    private TextView emptyView;
    private GridViewWithHeaderAndFooter gvProducts;
    private Button btnFilter;
    private Spinner sortSpinner;
    /**
     * One-based page number sent as PageNo; setupBindings and every clearing load reset it to 1,
     * and each bottom-of-list load increments it before the request.
     */
    private int pageNo;
    /**
     * Guard against overlapping page loads; it is written from both the main thread and the
     * loader's background thread, hence volatile. Only a full page clears it.
     */
    private volatile boolean loadingMore = false;
    /**
     * Footer row shown under the grid while more pages may exist; it is removed when a page comes
     * back short or empty.
     */
    private View loadMoreView;
    private TDSProductAdapter tdsProductAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    void getExtras() {

        // "OBJECT" takes priority; if neither key is present, both models stay null and every
        // listener below does nothing.
        if (getArguments().containsKey("OBJECT")) {

            categoryItemModel = (CategoryItemModel) getArguments().getSerializable("OBJECT");

        } else if(getArguments().containsKey("OBJECT_JSON")){

            productsListModel = (ProductsListModel)
                    DataUtil.stringToObject(getArguments().getString("OBJECT_JSON"),
                            ProductsListModel.class);



        }
    }

    /**
     * Shows the passed-in results in one batch; sort and filter are hidden because this mode never
     * re-requests data. Example: 7 results are fewer than 10, so the footer is removed; exactly 10
     * clears loadingMore.
     */
    private void renderDataForSearch() {

        sortSpinner.setVisibility(View.GONE);
        btnFilter.setVisibility(View.GONE);

        tdsProductAdapter.addAll(productsListModel.getProductsList());
        tdsProductAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setRefreshing(false);

        if(productsListModel.getProductsList().size() < getNoOfProducts()){
            gvProducts.removeFooterView(loadMoreView);
        }

        if(productsListModel.getProductsList().size() == getNoOfProducts()) {
            loadingMore = false;
        }
    }

    @Override
    void addListeners() {

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the filter screen under the SHOP tag with no arguments.
                openFragment(SHOP, null, new FragFilter());
            }
        });

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // getData is called only from these listeners, so the first category page is
                // requested by a selection event here; each selection restarts at page 1 and
                // clears the list.
                if(categoryItemModel != null) {

                    getData(false, true);
                } else if(productsListModel != null){
                    renderDataForSearch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if(categoryItemModel != null) {

                    // Reloads page 1 with the current sort and replaces the list; in search mode
                    // there is nothing to reload, so the indicator is only stopped.
                    getData(true, true);
                } else if(productsListModel != null){

                    swipeRefreshLayout.setRefreshing(false);

                }
            }
        });

        gvProducts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Reached the end of the list: request the next page
                if (firstVisibleItem+visibleItemCount == totalItemCount && !loadingMore)
                {
                    // Set here, on the main thread, so further scroll events wait for this page.
                    loadingMore = true;
                    // Incremented before the request, so a grid holding page 1 that is scrolled to
                    // the end asks for PageNo=2.
                    pageNo += 1;

                    if(categoryItemModel != null) {

                        getData(true, false);
                    } else if(productsListModel != null){

                        // Search results come as a single batch, so the footer is dropped and the
                        // guard reset; pageNo still increments but is never sent.
                        gvProducts.removeFooterView(loadMoreView);
                        loadingMore = false;
                    }
                }
            }
        });
    }

    @Override
    void setupBindings() {

        pageNo = 1;

        String deviceType = DataUtil.deviceDisplayType(getParentActivity());

        // Both branches set one column, so the display type does not change the layout.
        if(deviceType.equals(LARGE_DISPLAY)){
            gvProducts.setNumColumns(1);
        } else {
            gvProducts.setNumColumns(1);
        }

        btnFilter.setBackground(TDSDrawable.getSpinnerDrawable(getParentActivity(), getParentActivity().getResources().getColor(R.color.gray_2), 10, R.drawable.filter));

        // This array fixes the spinner positions; POPULARITY is at position 0 and so is the
        // initial selection.
        String[] items = new String[]{SpinnerEnum.POPULARITY, SpinnerEnum.NAME_A_TO_Z, SpinnerEnum.NAME_Z_TO_A, SpinnerEnum.PRICE_LOW_TO_HIGH,SpinnerEnum.PRICE_HIGH_TO_LOW, };
        sortSpinner.setAdapter(new ArrayAdapter(getParentActivity(),android.R.layout.simple_spinner_dropdown_item,items));
        sortSpinner.setBackground(TDSDrawable.getSpinnerDrawable(getParentActivity(), getParentActivity().getResources().getColor(R.color.gray_2), 10, R.drawable.sort));

        gvProducts.setEmptyView(emptyView);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.greenDark, R.color.red, R.color.yellowDark);



        LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent so it can be attached to the grid here and re-attached by
        // getData after a clearing load.
        loadMoreView = inflater.inflate(R.layout.loadmore, null, false);
        gvProducts.addFooterView(loadMoreView);

        // The adapter starts empty and is kept for the fragment's life; loads add to or clear this
        // instance rather than replacing it.
        tdsProductAdapter = new TDSProductAdapter(getParentActivity(), R.layout.product_row, new ArrayList<>(), FragShop.this);
        gvProducts.setAdapter(tdsProductAdapter);
    }

    /**
     * Requests one page and merges it into the adapter in the callback. swipeRefresh decides
     * whether the refresh indicator is stopped and is passed inverted as the loader's last
     * argument. clearPreviousData resets pageNo to 1 and empties the adapter before the new items
     * are added. Callers pass (false, true) on selection, (true, true) on refresh and (true,
     * false) on scroll.
     */
    private void getData(final boolean swipeRefresh, final boolean clearPreviousData){

        if (clearPreviousData) {
            pageNo = 1;
        }

        TDSAsyncTaskLoader asyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
            @Override
            public void onPostExecute(Object result) throws Exception {

                // A null or blank body is treated as no more data: the footer is removed and
                // loadingMore keeps its value.
                if (result != null && !result.toString().trim().equalsIgnoreCase("")) {

                    // The raw response is placed as the value of a productsList key so it parses
                    // as a ProductsListModel; this local shadows the field of the same name.
                    ProductsListModel productsListModel = (ProductsListModel) DataUtil.stringToObject("{\"productsList\":" + result.toString() + "}", ProductsListModel.class);

                    // The list is cleared in the callback rather than when the request starts, so
                    // the old items stay visible until the new page arrives.
                    if(clearPreviousData){
                        tdsProductAdapter.clear();
                    }

                    tdsProductAdapter.addAll(productsListModel.getProductsList());
                    tdsProductAdapter.notifyDataSetChanged();

                    // Page 1 again: the loading row comes back, unless a short page removes it below.
                    if (clearPreviousData && gvProducts.getFooterViewCount() == 0) {
                        ((ViewGroup) loadMoreView.getParent()).removeView(loadMoreView);
                        gvProducts.addFooterView(loadMoreView);
                    }

                    if(swipeRefresh){
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // With getNoOfProducts = 10: a page of 10 keeps the footer and clears
                    // loadingMore, so the next scroll to the end fetches another page. A page of 6
                    // removes the footer and leaves loadingMore true, which stops paging until a
                    // clearing reload.
                    if(productsListModel.getProductsList().size() < getNoOfProducts()){
                        gvProducts.removeFooterView(loadMoreView);
                    }

                    if(productsListModel.getProductsList().size() == getNoOfProducts()) {
                        loadingMore = false;
                    }

                } else {

                    gvProducts.removeFooterView(loadMoreView);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, !swipeRefresh) {
            @Override
            protected Object doInBackground(String... urls) {
                // Also set on the background thread, so a load started by selection or refresh
                // blocks scroll-triggered loads while it runs.
                loadingMore = true;
                return super.doInBackground(urls);
            }
        };

        asyncTaskLoader.setUrl("http://api.store.example/api/getallproducts");

        List<NameValuePair> requestHeaderList =  new ArrayList<NameValuePair>();
        requestHeaderList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));

        asyncTaskLoader.setRequestHeaderList(requestHeaderList);

        List<NameValuePair> requestBodyList =  new ArrayList<NameValuePair>();
        // Example: the third page sorted by PRICE_HIGH_TO_LOW sends ResultCount=10,
        // Sortby=SORT_BY_PRICE, Order=DESCENDING, PageNo=3.
        requestBodyList.add(new BasicNameValuePair("ResultCount", ""+getNoOfProducts()));
        requestBodyList.add(new BasicNameValuePair("Sortby", getSortType()));
        requestBodyList.add(new BasicNameValuePair("Order", getOrderBy()));
        requestBodyList.add(new BasicNameValuePair("PageNo", String.valueOf(pageNo)));
        // A category id equal to this fixed string is sent as an empty Category; any other id is
        // sent unchanged.
        if(categoryItemModel.getMainMenuId().equalsIgnoreCase("-123321"))
        {
            requestBodyList.add(new BasicNameValuePair("Category", ""));
        }
        else {
            requestBodyList.add(new BasicNameValuePair("Category", categoryItemModel.getMainMenuId()));
        }

        asyncTaskLoader.setRequestBodyList(requestBodyList);
        asyncTaskLoader.setMethodType(POST);
        asyncTaskLoader.execute();
    }

    /**
     * Maps the selected label to a sort direction; POPULARITY and any unmatched label fall through
     * to ASCENDING. The case labels must be compile-time String constants.
     */
    private String getOrderBy() {

       String selectedItem = sortSpinner.getSelectedItem().toString();

        switch (selectedItem){

            case SpinnerEnum.NAME_A_TO_Z:
                return ASCENDING;

            case SpinnerEnum.NAME_Z_TO_A:
                return DESCENDING;

            case SpinnerEnum.PRICE_LOW_TO_HIGH:
                return ASCENDING;

            case SpinnerEnum.PRICE_HIGH_TO_LOW:
                return DESCENDING;

        }

        return ASCENDING;
    }

    /**
     * Maps the selected label to a sort field: both name options give SORT_BY_NAME, both price
     * options give SORT_BY_PRICE, and anything else gives popularity. Combined with getOrderBy,
     * NAME_Z_TO_A yields SORT_BY_NAME with DESCENDING.
     */
    private String getSortType() {

       String selectedItem = sortSpinner.getSelectedItem().toString();

        switch (selectedItem){

            case SpinnerEnum.NAME_A_TO_Z:
                return SORT_BY_NAME;

            case SpinnerEnum.NAME_Z_TO_A:
                return SORT_BY_NAME;

            case SpinnerEnum.PRICE_LOW_TO_HIGH:
                return SORT_BY_PRICE;

            case SpinnerEnum.PRICE_HIGH_TO_LOW:
                return SORT_BY_PRICE;

        }

        return SORT_BY_POPULARITY;
    }

    @Override
    void initializeViews() {

        gvProducts = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gvProducts);
        btnFilter = (Button) view.findViewById(R.id.btnFilter);
        sortSpinner = (Spinner) view.findViewById(R.id.sortSpinner);
        // Uses the platform id android.R.id.empty; the grid shows this view whenever its adapter
        // has no items.
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        swipeRefreshLayout =(SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_recycler_view);
    }

    /**
     * Page size, used both as ResultCount and as the threshold that decides whether another page
     * may exist.
     */
    private int getNoOfProducts() {
        return 10;
    }

    @Override
    int getLayoutId() {
        return R.layout.frag_shop;
    }
}
