/*
 * Fills the screen with the WebView kept by the AdService singleton, or finishes at once when it
 * holds none. The same view object serves every launch.
 */
package com.fenvotor.vpn.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvotor.vpn.presentation.utils.ad.AdService;

/**
 * Показывает собственную HTML рекламу из AdService, закрывается кнопкой назад
 */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = AdService.getInstance().mWebView;
        if (webView == null) {
            finish();
            return;
        }
        setContentView(webView);
    }

    @Override
    protected void onDestroy() {
        WebView webView = AdService.getInstance().mWebView;
        // A view can have only one parent, so the shared WebView is detached here. Otherwise
        // setContentView on a later launch would throw.
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        super.onDestroy();
    }
}
