/*
 * Lazily created process-wide singleton that holds ad data, a WebView rendering that data's HTML
 * with JavaScript enabled, and a loaded flag. Callers set mData, call createWebView, and then call
 * show, which starts AdActivity. show returns false until a WebView exists. adLoaded becomes true
 * only when the page finishes loading.
 */
package com.fenvotor.vpn.presentation.utils.ad;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvotor.vpn.presentation.AdActivity;
import com.vpn.api.models.responses.AdDataResponse;

public class AdService {

    private static AdService mInstance;

    public WebView mWebView;
    public CustomAdCallback mListener;
    public AdDataResponse mData;
    public Context mContext;
    public boolean adLoaded = false;

    private AdService(){}

    /**
     * The first call creates the instance and later calls return that same object.
     */
    public static AdService getInstance(){

        if ( mInstance == null )
            mInstance = new AdService();

        return mInstance;
    }

    public boolean show(Context context) {
        if ( mWebView == null ) {
            return false;
        }

        Intent adShowIntent = new Intent(context, AdActivity.class);

        context.startActivity(adShowIntent);
        return true;
    }

    public void createWebView(Context context) {
        // Without data it returns early and leaves any existing WebView in place.
        if ( mData == null ) return;

        mWebView = new WebView(context);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.loadData(mData.getHtml(), "text/html", "utf-8");

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                adLoaded = true;
            }
        });
    }
}
