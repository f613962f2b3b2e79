/*
 * Shows the product categories in a list sorted by main menu id. Categories already held by
 * DataPersistence are used directly. Otherwise they are fetched with a POST, wrapped into a
 * CategoriesModel, stored in DataPersistence, sorted and bound the same way, so later opens can
 * skip the request.
 */
package com.tds.raneeperfumer.fragments;

import android.widget.ListView;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.adapter.TDSFilterAdapter;
import com.tds.raneeperfumer.components.DataUtil;
import com.tds.raneeperfumer.components.TDSAsyncTaskLoader;
import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.CategoriesModel;
import com.tds.raneeperfumer.model.CategoryItemModel;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragFilter extends BaseFragment {

    private ListView categoryListView;

    private TDSFilterAdapter adapter;

    @Override
    int getLayoutId() {
        return R.layout.filter_layout;
    }

    @Override
    void getExtras() {
        // Loading starts from getExtras but uses categoryListView, so initializeViews must already
        // have assigned it when this runs.
        getCategories();
    }

    @Override
    void initializeViews() {
        categoryListView = (ListView) view.findViewById(R.id.categoryListView);
    }

    @Override
    void setupBindings() {

    }

    @Override
    void addListeners() {

    }

    private void getCategories() {
        ArrayList<CategoryItemModel> categories = DataPersistence.getInstance().getCategories();
        // Only null selects the network path. An empty cached list is sorted and bound as it is.
        if (categories != null) {
            Collections.sort(categories, new Comparator<CategoryItemModel>() {
                @Override
                public int compare(CategoryItemModel lhs, CategoryItemModel rhs) {
                    // Sorts ascending by main menu id read as an integer. For ids 3 and 1 the
                    // result is 3 - 1 = 2, so 1 comes first. Equal ids keep their order because
                    // Collections.sort is stable.
                    return (Integer.valueOf(lhs.getMainMenuId()) - Integer.valueOf(rhs.getMainMenuId()));
                }
            });
            adapter = new TDSFilterAdapter(getParentActivity(), R.layout.list_header, categories, FragFilter.this);
            categoryListView.setAdapter(adapter);
        } else {
            TDSAsyncTaskLoader asyncTaskLoader = new TDSAsyncTaskLoader(getParentActivity(), new TDSAsyncTaskLoader.AsyncTaskLoaderListener() {
                @Override
                public void onPostExecute(Object result) throws Exception {
                    // The reply body is parsed as a bare JSON array, so it is wrapped as the value
                    // of a "categories" key to match CategoriesModel.
                    CategoriesModel mainModel = (CategoriesModel) DataUtil.stringToObject("{\"categories\":" + result.toString() + "}", CategoriesModel.class);
                    // Stored so that the next call to getCategories finds a non-null list and
                    // takes the cached branch.
                    DataPersistence.getInstance().setCategories(mainModel.getCategories());
                    Collections.sort(mainModel.getCategories(), new Comparator<CategoryItemModel>() {
                        @Override
                        public int compare(CategoryItemModel lhs, CategoryItemModel rhs) {
                            return (Integer.valueOf(lhs.getMainMenuId()) - Integer.valueOf(rhs.getMainMenuId()));
                        }
                    });
                    adapter = new TDSFilterAdapter(getParentActivity(), R.layout.list_header, mainModel.getCategories(), FragFilter.this);
                    categoryListView.setAdapter(adapter);
                }
            });
            asyncTaskLoader.setUrl("http://api.shop.example/api/GetAllCategories");

            List<NameValuePair> headerList = new ArrayList<NameValuePair>();
            headerList.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
            asyncTaskLoader.setRequestHeaderList(headerList);

            List<NameValuePair> list = new ArrayList<NameValuePair>();
            // The body list is empty, so the request carries only the Content-Type header.
            asyncTaskLoader.setRequestBodyList(list);
            asyncTaskLoader.setMethodType(POST);
            asyncTaskLoader.execute();
        }
    }

}
