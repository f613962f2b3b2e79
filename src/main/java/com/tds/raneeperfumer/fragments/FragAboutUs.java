/*
 * Static page that inflates frag_aboutus and has nothing to find, bind or listen to, so every hook
 * stays empty.
 */
package com.tds.raneeperfumer.fragments;

import com.tds.raneeperfumer.R;

public class FragAboutUs extends BaseFragment {
    @Override
    int getLayoutId() {
        return R.layout.frag_aboutus;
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
