/*
 * Placeholder fragment that inflates empty_fragment and leaves every setup hook empty, so it has
 * no views, extras or listeners.
 */
package com.tds.raneeperfumer.fragments;

import com.tds.raneeperfumer.R;

public class EmptyFragment extends BaseFragment {
    @Override
    int getLayoutId() {
        return R.layout.empty_fragment;
    }

    @Override
    void initializeViews() {

    }

    @Override
    void getExtras() {

    }

    @Override
    void setupBindings() {

    }

    @Override
    void addListeners() {

    }
}
