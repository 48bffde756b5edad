/*
 * Hosts a simple browser: the go button normalises the typed address and loads it into a
 * VidEnabledWebView with JavaScript enabled. A VidEnabledWebChromeClient is given the normal
 * layout, the video layout, a fresh ProgressBar and the WebView, so it can move a playing video
 * into fullscreen. Back presses go to it first. Leaving by home or back sets
 * MainApplicationActivity.isOpen before the activity closes.
 */
package com.brivetra.boxspace.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.app_utils.VidEnabledWebChromeClient;
import com.brivetra.boxspace.app_utils.VidEnabledWebView;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

/**
 * In-app browser: an address field and a go button, the page shown in a VidEnabledWebView whose
 * videos can go fullscreen.
 */
public class HiddenBrowsingActivity extends AppCompatActivity {
    private EditText edittextUrl;
    private VidEnabledWebView webView;
    /**
     * Kept so onBackPressed can ask it to leave fullscreen video first; it stays null if initViews
     * threw, hence the null check there.
     */
    private VidEnabledWebChromeClient webChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // setLocale must run before setContentView so the layout inflates in the chosen
            // language.
            setLocale();
            setContentView(R.layout.hidden_browsing_activity);
            initViews();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUnityAds() {
        LinearLayout layoutAd = findViewById(R.id.layout_ad);
        if (!UtilsFun.isUserPremium(this) && UnityAds.isReady(UnityAdsUtils.bannerId)) {
            layoutAd.setVisibility(View.VISIBLE);
            UnityAdsUtils.showBannerAd(layoutAd, this);
        } else {
            layoutAd.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the saved language if one exists; otherwise it records the device language for later
     * screens. Errors are ignored and the device locale stays.
     */
    private void setLocale() {
        try {
            String lang = PrefreneApplication.getStringPref("language", this);
            if (lang != null && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    private void initViews() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setTitle(R.string.browsing_menu);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_appbar_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        edittextUrl = findViewById(R.id.edittext_url);
        Button buttonGo = findViewById(R.id.button_go);
        webView = findViewById(R.id.webview_browser);
        View nonVideoLayout = findViewById(R.id.layout_non_video);
        ViewGroup videoLayout = findViewById(R.id.layout_video);

        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        // The loading view is handed to the WebView while a video loads, so it must have no parent.
        webChromeClient = new VidEnabledWebChromeClient(nonVideoLayout, videoLayout, new ProgressBar(this), webView);
        webView.setWebChromeClient(webChromeClient);

        buttonGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = edittextUrl.getText().toString().trim();
                if (url.length() == 0)
                    return;
                if (!url.contains("://"))
                    url = "https://" + url;
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Marks the return before finishing, as back does.
            MainApplicationActivity.isOpen = true;
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If the chrome client reports that it handled the press, nothing else happens.
     */
    @Override
    public void onBackPressed() {
        // Back first leaves a fullscreen video.
        if (webChromeClient != null && webChromeClient.onBackPressed())
            return;
        MainApplicationActivity.isOpen = true;
        super.onBackPressed();
    }
}
