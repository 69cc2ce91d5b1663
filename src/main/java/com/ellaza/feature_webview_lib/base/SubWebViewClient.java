/*
 * Merges two WebViewClients so that a second client can be added to a WebView without losing the
 * first; BaseWebView nests one inside another for each extra setWebViewClient call. Page start,
 * page finish and load errors go to both, old first then new. URL overriding asks the new client
 * and falls back to the old one; all other callbacks, plus equals, hashCode and toString, go only
 * to the new client.
 */
package com.ellaza.feature_webview_lib.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 改进的WebViewClient，可以将几个WebViewClient合成一个
 * 
 */
public class SubWebViewClient extends WebViewClient {
    /**
     * Either side may itself be a SubWebViewClient, so the chain grows one level for each client
     * added.
     */
    private WebViewClient oldWebViewClient = null;
    private WebViewClient newWebViewClient = null;

    public SubWebViewClient(WebViewClient oWebViewClient, WebViewClient nWebViewClient) {
        oldWebViewClient = oWebViewClient;
        newWebViewClient = nWebViewClient;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        newWebViewClient.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || newWebViewClient.equals(o);
    }

    @Override
    public int hashCode() {
        return newWebViewClient.hashCode();
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        newWebViewClient.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        newWebViewClient.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The old client runs first, so BaseWebView's loading and error state is updated before a
        // client added later sees the event.
        oldWebViewClient.onPageFinished(view, url);
        newWebViewClient.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        oldWebViewClient.onPageStarted(view, url, favicon);
        newWebViewClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        oldWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
        newWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        newWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        newWebViewClient.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        newWebViewClient.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        newWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        newWebViewClient.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return newWebViewClient.shouldOverrideKeyEvent(view, event);
    }

    /**
     * The old client is only asked when the new one declines; if the new one returns true the old
     * one never sees the URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean send = newWebViewClient.shouldOverrideUrlLoading(view, url);
        if (!send) {
            send = oldWebViewClient.shouldOverrideUrlLoading(view, url);
        }
        return send;

    }

    @Override
    public String toString() {
        return newWebViewClient.toString();
    }

}
