/*
 * Every constructor registers a JavaScript object named _VideoEnabledWebView so page script can
 * call notifyVideoEnd. setWebChromeClient keeps the client only when it is a
 * VidEnabledWebChromeClient. Each notifyVideoEnd call is posted to the main looper and asks that
 * stored client to hide its custom view.
 */
package com.brivetra.boxspace.app_utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView for VidEnabledWebChromeClient. The script that the chrome client injects on fullscreen
 * calls _VideoEnabledWebView.notifyVideoEnd() when the HTML5 video ends, which leaves fullscreen.
 */
public class VidEnabledWebView extends WebView {

    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void notifyVideoEnd() {
            // Called on the WebView's JavaScript thread; the chrome client changes views.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The field is read when the post runs, not when the script called, so a
                    // client replaced or cleared in between is respected.
                    if (videoEnabledWebChromeClient != null) {
                        videoEnabledWebChromeClient.onHideCustomView();
                    }
                }
            });
        }
    }

    private VidEnabledWebChromeClient videoEnabledWebChromeClient;

    public VidEnabledWebView(Context context) {
        super(context);
        addJavascriptInterface(new JavascriptInterface(), "_VideoEnabledWebView");
    }

    public VidEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JavascriptInterface(), "_VideoEnabledWebView");
    }

    public VidEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addJavascriptInterface(new JavascriptInterface(), "_VideoEnabledWebView");
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Any other client, or null, clears the reference, so a later notifyVideoEnd does nothing.
        videoEnabledWebChromeClient = client instanceof VidEnabledWebChromeClient ? (VidEnabledWebChromeClient) client : null;
        super.setWebChromeClient(client);
    }
}
