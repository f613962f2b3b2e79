package com.tds.raneeperfumer.components;

import android.content.Context;
import android.os.AsyncTask;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.List;

/**
 * Sends one request to the server in the background and hands the response text to the listener.
 * The response is null when the request fails.
 */
public class TDSAsyncTaskLoader extends AsyncTask<String, Void, Object> {

    /**
     * Gets the response text (or null) on the main thread. What it throws is logged.
     */
    public interface AsyncTaskLoaderListener {
        void onPostExecute(Object result) throws Exception;
    }

    private Context context;
    private AsyncTaskLoaderListener listener;
    private boolean showProgress;
    private TDSProgressBar progressBar;
    private String url;
    private String methodType;
    private List<? extends NameValuePair> requestHeaderList;
    private List<? extends NameValuePair> requestBodyList;

    public TDSAsyncTaskLoader(Context context, AsyncTaskLoaderListener listener) {
        this(context, listener, true);
    }

    public TDSAsyncTaskLoader(Context context, AsyncTaskLoaderListener listener, boolean showProgress) {
        this.context = context;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    /**
     * With the system property shop.server set (e.g. http://127.0.0.1:8085) the url's scheme, host
     * and port are replaced by it, keeping the path and query; unset, the url is returned as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("shop.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public void setRequestHeaderList(List<? extends NameValuePair> requestHeaderList) {
        this.requestHeaderList = requestHeaderList;
    }

    public void setRequestBodyList(List<? extends NameValuePair> requestBodyList) {
        this.requestBodyList = requestBodyList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            // The back key cancels this task through the progress bar.
            progressBar = new TDSProgressBar(context, true, this) {
                @Override
                public void onDismiss() {
                }
            };
            progressBar.show();
        }
    }

    @Override
    protected Object doInBackground(String... urls) {
        try {
            HttpRequestBase request;
            if (KEYIID.POST.equalsIgnoreCase(methodType)) {
                HttpPost post = new HttpPost(serverUrl(url));
                post.setEntity(new UrlEncodedFormEntity(requestBodyList, "UTF-8"));
                request = post;
            } else {
                request = new HttpGet(serverUrl(url) + "?" + URLEncodedUtils.format(requestBodyList, "UTF-8"));
            }
            // Not every caller sets headers (e.g. the geocode GET).
            if (requestHeaderList != null) {
                for (NameValuePair header : requestHeaderList) {
                    request.addHeader(header.getName(), header.getValue());
                }
            }
            CloseableHttpClient httpClient = HttpClients.createDefault();
            try {
                HttpResponse response = httpClient.execute(request);
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            } finally {
                httpClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        try {
            listener.onPostExecute(result);
        } catch (Exception e) {
            e.printStackTrace();
            DataUtil.sendLogsToLogger(context, "Error in response of " + url + " : " + e);
        }
    }
}
