/*
 * Fetches an HTML page picked by the "title" extra and shows it in a WebView, with an optional
 * banner ad. onCreate applies the saved language, inflates the layout, reads the title, sets up
 * the action bar and WebView, then starts the showDetail task if the device is online. The task
 * matches the title against localized string resources to build a URL, fetches it with
 * HttpPostClient off the main thread, and loads the returned HTML into the WebView. The two
 * WebView clients share progressBar: one shows and advances it, the other hides it when a page
 * finishes.
 */
package com.brivetra.boxspace.activities;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.HttpPostClient;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

public class DetailWebActivity extends AppCompatActivity implements IUnityAdsListener {

	private ActionBar mActionBar;
	WebView mTextDetail;
	String type;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The locale must be set before any resource lookup, because the title is later
			// compared against getString values that depend on it.
			setLocale();
			setContentView(R.layout.alert_api_result_dialog);
			// readExtras runs before initGlobals because the title it stores is used both as the
			// action bar title and to choose the URL.
			readExtras();
			initGlobals();
			setUnityAds();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUnityAds(){
		LinearLayout layoutAd = findViewById(R.id.layout_ad);
		// Premium users never see the banner; other users see it only once the banner placement
		// reports ready, and otherwise the container is collapsed.
		if (UtilsFun.isUserPremium(DetailWebActivity.this))
			layoutAd.setVisibility(View.GONE);
		else if(UnityAds.isReady(UnityAdsUtils.bannerId)){
			layoutAd.setVisibility(View.VISIBLE);
			UnityAdsUtils.showBannerAd(layoutAd, DetailWebActivity.this);
		}else
			layoutAd.setVisibility(View.GONE);
	}
	private void readExtras() {
		if (getIntent().getExtras() != null) {
			type = getIntent().getExtras().getString("title");
		}
	}

	private void initGlobals() {
		mActionBar = getSupportActionBar();
		mActionBar.setTitle(type);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mTextDetail = findViewById(R.id.webview_result_dg);
		progressBar = findViewById(R.id.progress);
		mTextDetail.setWebChromeClient(new MyWebChromeClient());
		mTextDetail.setWebViewClient(new webClient());
		mTextDetail.getSettings().setJavaScriptEnabled(true);
		// Returning true for ACTION_MOVE consumes drag events so the page cannot be scrolled by
		// touch, while taps and other events still reach the WebView.
		mTextDetail.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
		if (UtilsFun.isOnline(DetailWebActivity.this)) {
			new showDetail(type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			Toast.makeText(DetailWebActivity.this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
			// Without a connection nothing is loaded, so the screen closes right after the toast.
			finish();
		}
	}

	@Override
	public void onUnityAdsReady(String s) {
		// Re-evaluates the banner when an ad becomes ready, so a banner that was not ready during
		// onCreate can still appear.
		setUnityAds();
	}
	@Override
	public void onUnityAdsStart(String s) {
	}
	@Override
	public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
	}
	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
	}

	class showDetail extends AsyncTask<String, Integer, String> {
		String type;

		showDetail(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String lang = PrefreneApplication.getStringPref("language", DetailWebActivity.this);
			String url = "";

			try {
				// The title is compared case-insensitively with the current-language strings; if
				// it matches none of the five, url stays empty and that empty string is still
				// sent.
				if (type.equalsIgnoreCase(getString(R.string.how_to_unsub))) {
					url = "https://static-api.example/API/InAppWAP/Uns/?bcid=" + UtilsFun.getBillingChannelId(DetailWebActivity.this) + "&MSISDN="
							+ UtilsFun.getSubscribePhoneNumber(DetailWebActivity.this) + "&langCode=" + lang + "&flowName=" + UtilsFun.getFlowName() + "&packageName=" + UtilsFun.getPackageName(DetailWebActivity.this);
				} else if (type.equalsIgnoreCase(getString(R.string.show_my_account))) {
					url = "https://static-api.example/API/InAppWAP/MAD/?bcid=" + UtilsFun.getBillingChannelId(DetailWebActivity.this) + "&MSISDN="
							+ UtilsFun.getSubscribePhoneNumber(DetailWebActivity.this) + "&langCode=" + lang + "&flowName=" + UtilsFun.getFlowName() + "&packageName=" + UtilsFun.getPackageName(DetailWebActivity.this);
				} else if (type.equalsIgnoreCase(getString(R.string.terms_of_use))) {
					url = "https://static-api.example/TermsAndConditions/Default.aspx?country=" + UtilsFun.getCountry(DetailWebActivity.this) + "&serviceid=" + UtilsFun.getServiceId(DetailWebActivity.this) + "&langcode=" + lang;
				} else if (type.equalsIgnoreCase(getString(R.string.privacy_policy))) {
					url = "https://static-api.example/PrivacyPolicy/Default.aspx?country=" + UtilsFun.getCountry(DetailWebActivity.this) + "&serviceid=" + UtilsFun.getServiceId(DetailWebActivity.this) + "&langcode=" + lang;
				} else if (type.equalsIgnoreCase(getString(R.string.faq))) {
					url = "https://faq-api.example/SecretBox/Apis/FAQ?apisource=0&packageid=com.brivetra.boxspace&platformId=1&deviceId=" + UtilsFun.getDeviceIdFromDevice(DetailWebActivity.this)
							+ "&gpsAdid=" + UtilsFun.getAdvertisingID(DetailWebActivity.this) + "&subPhoneNumber=" + UtilsFun.getSubscribePhoneNumber(DetailWebActivity.this)
							+ "&loginPhoneNumber=" + UtilsFun.getPhoneNumber(DetailWebActivity.this) + "&flowName=" + UtilsFun.getFlowName() + "&model=" + UtilsFun.getModel();
				}
				AppLogs.e("detail", "url: " + url);

			} catch (Exception e) {
			}
			// Runs on a pool thread; the result string becomes onPostExecute's argument on the
			// main thread.
			return HttpPostClient.SendHttpURL(url);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result leaves the WebView blank and the progress bar in whatever state it
				// had.
				if (result != null) {
					AppLogs.e("Detail", "result :" + result.toString());
					// The HTML is loaded as data with an empty base URL, so the page has no server
					// origin for resolving relative links.
					mTextDetail.loadDataWithBaseURL("", result, "text/html", "utf-8", "");
				}

				super.onPostExecute(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
		}
	}

	public class webClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);

		}
	}

	private void setLocale() {
		try {
			String lang = PrefreneApplication.getStringPref("language", DetailWebActivity.this);
			// A non-empty saved language becomes the default locale and is applied to the base
			// context's resources; an empty or missing one is replaced by the device language so
			// later reads find a value.
			if (lang != null && lang.length() > 0) {
				Locale locale = new Locale(lang);
				Locale.setDefault(locale);
				Configuration configuration = new Configuration();
				configuration.locale = locale;
				getBaseContext().getResources().updateConfiguration(configuration,
						getBaseContext().getResources().getDisplayMetrics());
			} else {
				PrefreneApplication.setStringPref("language", DetailWebActivity.this, Locale.getDefault().getLanguage());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			// The toolbar up arrow closes the screen; the item is still passed to the superclass
			// afterwards.
			finish();
		}
		return super.onOptionsItemSelected(item);

	}
}
