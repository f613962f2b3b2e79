/*
 * Hosts a WebView that loads the URL from the WEBURL argument and keeps every link navigation
 * inside the same view. A nested WebViewClient shows a cancelable progress dialog when a page
 * starts and dismisses it when a started page finishes. The same client shows a toast for load
 * errors and for SSL errors. The header with its back button, and the zoom and overview settings,
 * are enabled only when the SHOWHEADER key is present.
 */
package com.tds.raneeperfumer.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tds.raneeperfumer.R;

public class FragWebView extends BaseFragment {

    WebView webview;
    private String webUrl;
    private boolean showHeader;

    private LinearLayout llHeader;
    private Button btnBack;

    @Override
    void getExtras() {

        if(getArguments().containsKey("WEBURL")){
            webUrl = getArguments().getString("WEBURL");
        }

        // Only the key's presence matters; its value is never read.
        showHeader = getArguments().containsKey("SHOWHEADER");
    }

    @Override
    void addListeners() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    void setupBindings() {

        // The client is set before openURL so that the first page's start and finish events drive
        // the progress dialog.
        webview.setWebViewClient(new MyWebViewClient());
        webview.getSettings().setDomStorageEnabled(true);
        // DOM storage and JavaScript are enabled for every page loaded here, with or without the
        // header.
        webview.getSettings().setJavaScriptEnabled(true);
        openURL();

        if(showHeader){
            llHeader.setVisibility(View.VISIBLE);
            // Zoom controls, wide viewport and overview mode are turned on together only in header
            // mode, so the page can be zoomed out to fit.
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webview.getSettings().setLoadWithOverviewMode(true);
        }
    }

    @Override
    void initializeViews() {

        webview = (WebView)view.findViewById(R.id.payu_webview);
        llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
        btnBack = (Button) view.findViewById(R.id.btnBack);
    }

    private void openURL() {
        webview.loadUrl(webUrl);
        webview.requestFocus();
    }

    @Override
    int getLayoutId() {
        return R.layout.frag_web_view;
    }

    /**
     * Tracks page loads through webViewPreviousState and one dialog field; onPageStarted replaces
     * the dialog when none is showing, and onPageFinished dismisses it and sets the field to null.
     */
    private class MyWebViewClient extends WebViewClient {
        private final int PAGE_STARTED = 1;
        @SuppressWarnings("unused")
        private final int PAGE_REDIRECTED = 2;
        private int webViewPreviousState;
        /**
         * Starts as a plain Dialog that is never shown, so the first onPageStarted finds it not
         * showing and replaces it with a ProgressDialog.
         */
        Dialog dialog;

        private MyWebViewClient() {

            dialog = new Dialog(getParentActivity());
        }

        /**
         * Every navigation is loaded in this WebView; returning true tells WebView the app has
         * handled the URL, so it is not passed to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * API 23 and later use this form and older platforms use the deprecated overload below;
         * both keep the base handling and add a toast.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            Toast.makeText(getParentActivity(),
                    "Error Found in onRecievedError", Toast.LENGTH_SHORT).show();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Toast.makeText(getParentActivity(),
                    "Error Found in onRecievedError - Deprecated",
                    Toast.LENGTH_SHORT).show();
        }

        /**
         * The base class handling runs first, then a toast reports the SSL error.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
            Toast.makeText(getParentActivity(),
                    "Error Found in onRecievedSSLError", Toast.LENGTH_SHORT).show();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            webViewPreviousState = PAGE_STARTED;

            // Show a progress dialog while the page loads, unless one is already visible
            if (dialog == null || !dialog.isShowing()) {
                // Cancelable, with an empty cancel listener: the user can dismiss the dialog with
                // Back, and nothing else happens, so the page goes on loading.
                dialog = ProgressDialog.show(getParentActivity(), "",
                        "Loading Please Wait", true, true,
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });

            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // onPageStarted sets this state and nothing resets it, so after the first start every
            // finish takes this branch.
            if (webViewPreviousState == PAGE_STARTED) {

                if (dialog != null && dialog.isShowing()) {

                    dialog.dismiss();

                }
                // Setting the field to null lets the next onPageStarted create a fresh dialog.
                dialog = null;

            }

        }
    }
}
