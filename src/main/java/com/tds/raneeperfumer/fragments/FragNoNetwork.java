package com.tds.raneeperfumer.fragments;

import android.view.View;
import android.widget.Button;

import com.tds.raneeperfumer.R;

/**
 * The offline page. Try Again reloads the default page, which is this page again while offline.
 */
public class FragNoNetwork extends BaseFragment {

    private Button btnTryAgain;

    @Override
    int getLayoutId() {
        return R.layout.frag_no_network;
    }

    @Override
    void initializeViews() {
        btnTryAgain = (Button) view.findViewById(R.id.btnTryAgain);
    }

    @Override
    void getExtras() {

    }

    @Override
    void setupBindings() {

    }

    @Override
    void addListeners() {
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentActivity().loadDefaultLayout();
            }
        });
    }
}
