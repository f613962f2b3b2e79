package com.tds.raneeperfumer.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.tds.raneeperfumer.R;
import com.tds.raneeperfumer.activities.SplashActivity;

/**
 * The offline page. Try Again goes through the start again (the shipping charge, then the default
 * page), which ends on this page again while offline.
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
                startActivity(new Intent(getParentActivity(), SplashActivity.class));
                getParentActivity().finish();
            }
        });
    }
}
