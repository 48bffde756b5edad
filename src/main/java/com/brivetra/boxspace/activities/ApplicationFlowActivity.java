/*
 * Loads a web page built from device and app details, then waits for that page to redirect to a
 * URL in the app's own scheme. When such a redirect arrives, its query values are copied into
 * UtilsFun storage: phone number, password, display flags, billing channel, country and service
 * id. The result and lookupStatus parameters set the premium and active flags, and navigateNext is
 * called. navigateNext prepares folders and crypto, then either runs MigrationProcess followed by
 * RecoverFile or calls checkForLoginOrMenu directly. checkForLoginOrMenu opens the sign-in or main
 * screen, with state shared through UtilsFun static fields, its stored settings and
 * AppSignInActivity.isOpenBaseLogin.
 */
package com.brivetra.boxspace.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.ApplicationMigrator;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;

import java.io.File;
import java.util.Locale;

/**
 * Stays on screen until checkForLoginOrMenu starts the next activity and finishes it, or until
 * back is pressed with no web history left.
 */
public class ApplicationFlowActivity extends AppCompatActivity {
    public static final String TAG = "ApplicationFlowActivity";
    private WebView mWebview;
    public RelativeLayout mLayoutSplash;
    public TextView mTextVersion;
    /**
     * Full request URL built in onCreate; inside shouldOverrideUrlLoading the parameter of the
     * same name hides this field, so that code works on the redirect URL.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.application_flow_activity);
        mWebview = findViewById(R.id.webview);
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mLayoutSplash = findViewById(R.id.layout_splash);
        mTextVersion = findViewById(R.id.textview_app_version);

        url = "https://";
        url += "flow.example/index.html?";
        // Values are appended exactly as UtilsFun returns them, with no encoding applied here,
        // while the fScheme value is already percent-encoded in the literal; isPremium is always
        // sent as false.
        url += "packageName=" + UtilsFun.getPackageName(ApplicationFlowActivity.this) + "&osVersion=" + UtilsFun.getOsVersion()
                + "&appVersionCode=" + UtilsFun.getAppVersionCode() + "&typeOfBuild=" + UtilsFun.getTypeOfBuild() + "&model=" + UtilsFun.getModel() + "&platformId=1&lang=" + Locale.getDefault().getLanguage()
                + "&deviceId=" + UtilsFun.getDeviceIdFromDevice(ApplicationFlowActivity.this) + "&isPremium=" + false + "&gpsAdid=" + UtilsFun.getAdvertisingID(ApplicationFlowActivity.this)
                + "&adjustId=" + UtilsFun.getAdjustId(ApplicationFlowActivity.this)
                + "&flowName=SchemeHTML&referringLink=&fScheme=brivetra%3A%2F%2Fappstore%3F&appIstanceId=" + UtilsFun.getAppInstanceId(ApplicationFlowActivity.this);

        AppLogs.e(TAG, "billing url :" + url);
        mWebview.loadUrl(url);

        mWebview.setWebChromeClient(new WebChromeClient());
        // Replaces the plain WebViewClient set earlier in onCreate, so error handling and scheme
        // redirects are handled only by the callbacks below.
        mWebview.setWebViewClient(new WebViewClient() {
            // Overwritten on each scheme redirect; getQueryParameter returns null when result is
            // absent, and a null result leads to the non-success branch further down.
            String result = "";

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed main page swaps in the splash layout; failed subresources such as
                // images or scripts leave the page visible.
                if (request.isForMainFrame()) {
                    mLayoutSplash.setVisibility(View.VISIBLE);
                    mWebview.setVisibility(View.GONE);
                    mTextVersion.setText("V 1.4");
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogs.e(TAG, "shouldOverrideUrlLoading :" + url);
                // Callback URLs from the billing page use the app's own scheme
                String custom_url_from_server = getResources().getString(R.string.app_scheme) + "://";
                if (url.regionMatches(true, 0, custom_url_from_server, 0, custom_url_from_server.length())) {

                    Uri u = Uri.parse(url);
                    try {
                        result = u.getQueryParameter("result");
                    } catch (Exception e) {

                    }
                    try {
                        // Both the MSISDN and msisdn spellings are read by identical blocks
                        // because getQueryParameter matches names exactly; when both are present
                        // the lowercase block runs second, so its values are what end up stored.
                        String MSISDN = u.getQueryParameter("MSISDN");
                        if (MSISDN != null && MSISDN.length() > 0) {
                            // Nothing is written if the number already equals the subscribed
                            // number, ignoring case. A number equal to the stored phone number
                            // only becomes the subscribed number, with pass key true. Any other
                            // number starts over: it replaces the stored number, user id resets to
                            // 0, pass key is cleared, and a non-empty password parameter is saved.
                            if(!MSISDN.equalsIgnoreCase(UtilsFun.getSubscribePhoneNumber(ApplicationFlowActivity.this))) {
                                if (MSISDN.equalsIgnoreCase(UtilsFun.getPhoneNumber(ApplicationFlowActivity.this))) {
                                    UtilsFun.setSubscribePhoneNumber(ApplicationFlowActivity.this, MSISDN);
                                    UtilsFun.setPassKey(ApplicationFlowActivity.this, true);
                                } else {
                                    UtilsFun.savePhoneNumber(ApplicationFlowActivity.this, MSISDN);
                                    UtilsFun.saveUserId(ApplicationFlowActivity.this, 0);
                                    UtilsFun.setPassKey(ApplicationFlowActivity.this, false);
                                    UtilsFun.setSubscribePhoneNumber(ApplicationFlowActivity.this, MSISDN);
                                    String password = u.getQueryParameter("password");
                                    if(password!=null && password.length()>0) {
                                        UtilsFun.savePassword(ApplicationFlowActivity.this, password);
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        String msisdn1 = u.getQueryParameter("msisdn");
                        if (msisdn1 != null && msisdn1.length() > 0) {
                            if(!msisdn1.equalsIgnoreCase(UtilsFun.getSubscribePhoneNumber(ApplicationFlowActivity.this))) {
                                if (msisdn1.equalsIgnoreCase(UtilsFun.getPhoneNumber(ApplicationFlowActivity.this))) {
                                    UtilsFun.setSubscribePhoneNumber(ApplicationFlowActivity.this, msisdn1);
                                    UtilsFun.setPassKey(ApplicationFlowActivity.this, true);
                                } else {
                                    UtilsFun.savePhoneNumber(ApplicationFlowActivity.this, msisdn1);
                                    UtilsFun.saveUserId(ApplicationFlowActivity.this, 0);
                                    UtilsFun.setPassKey(ApplicationFlowActivity.this, false);
                                    UtilsFun.setSubscribePhoneNumber(ApplicationFlowActivity.this, msisdn1);
                                    String password = u.getQueryParameter("password");
                                    if(password!=null && password.length()>0) {
                                        UtilsFun.savePassword(ApplicationFlowActivity.this, password);
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        // Fills in a password only when the stored one is empty, so a password
                        // arriving with an unchanged number does not overwrite one already saved.
                        if (UtilsFun.getPassword(ApplicationFlowActivity.this).equals("") || UtilsFun.getPassword(ApplicationFlowActivity.this) == null) {
                            String password = u.getQueryParameter("password");
                            if (password != null && password.length() > 0) {
                                UtilsFun.savePassword(ApplicationFlowActivity.this, password);
                            }
                        }
                    } catch (Exception ignored) {

                    }
                    // Each display flag is tri-state: only the exact lowercase strings true or
                    // false change the stored setting, so absent, empty or other values such as
                    // TRUE leave the previous setting in place.
                    try {
                        String ShowFAQ =u.getQueryParameter("ShowFAQ");
                        if( ShowFAQ!=null && ShowFAQ.length()>0 && ShowFAQ.equals("true")) {
                            UtilsFun.setShowFAQ(ApplicationFlowActivity.this, true);
                        } else if(ShowFAQ!=null && ShowFAQ.length()>0 && ShowFAQ.equals("false")) {
                            UtilsFun.setShowFAQ(ApplicationFlowActivity.this, false);

                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        String ShowPP =u.getQueryParameter("ShowPP");
                        if( ShowPP!=null && ShowPP.length()>0 && ShowPP.equals("true")) {
                            UtilsFun.setShowPP(ApplicationFlowActivity.this, true);
                        } else if(ShowPP!=null && ShowPP.length()>0 && ShowPP.equals("false")) {
                            UtilsFun.setShowPP(ApplicationFlowActivity.this, false);
                        }
                    } catch (Exception ignored) {
                    }

                    try {
                        String ShowTC =u.getQueryParameter("ShowTC");
                        if( ShowTC!=null && ShowTC.length()>0 && ShowTC.equals("true")) {
                            UtilsFun.setShowTC(ApplicationFlowActivity.this, true);
                        } else if(ShowTC!=null && ShowTC.length()>0 && ShowTC.equals("false")) {
                            UtilsFun.setShowTC(ApplicationFlowActivity.this, false);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        String showU =u.getQueryParameter("showU");
                        if( showU!=null && showU.length()>0 && showU.equals("true")) {
                            UtilsFun.setIsShowUnsub(ApplicationFlowActivity.this, true);
                        } else if(showU!=null && showU.length()>0 && showU.equals("false")) {
                            UtilsFun.setIsShowUnsub(ApplicationFlowActivity.this, false);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        String showMyAccountDetails =u.getQueryParameter("showMyAccountDetails");
                        if( showMyAccountDetails!=null && showMyAccountDetails.length()>0 && showMyAccountDetails.equals("true")) {
                            UtilsFun.setIsShowMyAccount(ApplicationFlowActivity.this, true);
                        } else if(showMyAccountDetails!=null && showMyAccountDetails.length()>0 && showMyAccountDetails.equals("false")) {
                            UtilsFun.setIsShowMyAccount(ApplicationFlowActivity.this, false);
                        }
                    } catch (Exception ignored) {
                    }
                    // Billing channel, country and service id are overwritten only by non-empty
                    // values; absent or empty parameters keep what was stored before.
                    try {
                        String bChannelId =u.getQueryParameter("bChannelId");
                        if(bChannelId!=null && bChannelId.length()>0) {
                            UtilsFun.setBillingChannelId(ApplicationFlowActivity.this, bChannelId);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        String country =u.getQueryParameter("country");
                        if(country!=null && country.length()>0) {
                            UtilsFun.setCountry(ApplicationFlowActivity.this, country);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        String serviceId =u.getQueryParameter("serviceId");
                        if(serviceId!=null && serviceId.length()>0) {
                            UtilsFun.setServiceId(ApplicationFlowActivity.this, serviceId);
                        }
                    } catch (Exception ignored) {
                    }
                    // contains is case-sensitive, unlike the prefix test above, so a redirect
                    // whose scheme differs in case from app_scheme runs neither branch, returns
                    // true and stays on this page.
                    if (result != null && result.equalsIgnoreCase("SUCCESS") && url.contains(custom_url_from_server)) {
                        try {
                            String lookupstatus = u.getQueryParameter("lookupStatus");
                            // Mapping of lookupStatus: absent, empty, the literal null, 0 or any
                            // unlisted value mean premium and active; 1 means premium but not
                            // active; 2 or 3 mean neither. For example lookupStatus=1 stores
                            // premium true and sets isActiveUser false. Every branch then calls
                            // navigateNext.
                            if (lookupstatus == null || lookupstatus.equalsIgnoreCase("null") || lookupstatus.length() <= 0) {
                                UtilsFun.savePremiumSDK(ApplicationFlowActivity.this, true);
                                UtilsFun.isPremiumUser = true;
                                UtilsFun.isActiveUser = true;
                                navigateNext();
                            } else if (lookupstatus.equals("0")) {
                                UtilsFun.savePremiumSDK(ApplicationFlowActivity.this, true);
                                UtilsFun.isPremiumUser = true;
                                UtilsFun.isActiveUser = true;
                                navigateNext();
                            } else if (lookupstatus.equals("1")) {
                                UtilsFun.savePremiumSDK(ApplicationFlowActivity.this, true);
                                UtilsFun.isPremiumUser = true;
                                UtilsFun.isActiveUser = false;
                                navigateNext();
                            } else if (lookupstatus.equals("2")) {
                                UtilsFun.savePremiumSDK(ApplicationFlowActivity.this, false);
                                UtilsFun.isPremiumUser = false;
                                UtilsFun.isActiveUser = false;
                                navigateNext();

                            } else if (lookupstatus.equals("3")) {
                                UtilsFun.savePremiumSDK(ApplicationFlowActivity.this, false);
                                UtilsFun.isPremiumUser = false;
                                UtilsFun.isActiveUser = false;
                                navigateNext();
                            } else {
                                UtilsFun.savePremiumSDK(ApplicationFlowActivity.this, true);
                                UtilsFun.isPremiumUser = true;
                                UtilsFun.isActiveUser = true;
                                navigateNext();
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (url.contains(custom_url_from_server)) {
                        UtilsFun.savePremiumSDK(ApplicationFlowActivity.this, false);
                        navigateNext();
                    }
                    // Returning true stops the WebView from trying to load the scheme URL itself.
                    return true;
                }
                // Ordinary http or https links keep the default WebView handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Folder creation and key and crypto setup run before the migration check. Any exception in
     * these steps is only printed, and then no next screen is started, so the user remains on this
     * activity.
     */
    private void navigateNext() {
        try {
            UtilsFun.createDirectories("/SecretBox/Images");
            UtilsFun.createDirectories("/SecretBox/Videos");
            UtilsFun.createDirectories("/SecretBox/Thumbnails");
            UtilsFun.createDirectories("/SecretBox/Audios");
            UtilsFun.createDirectories("/SecretBox/.temp/Audios");
            UtilsFun.createDirectories("/SecretBox/Documents");
            UtilsFun.getsKey(ApplicationFlowActivity.this);
            UtilsFun.getiVKey(ApplicationFlowActivity.this);
            UtilsFun.initializeCrypto(ApplicationFlowActivity.this);
            // With migration, MigrationProcess finishes by starting RecoverFile, whose completion
            // calls checkForLoginOrMenu; without migration that call happens here directly, so
            // both paths end in the same place.
            if (ApplicationMigrator.isMigrationNeeded()) {
                new MigrationProcess().execute();
            } else {
                checkForLoginOrMenu();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each folder is passed a different numeric type from 1 to 4; Thumbnails and .temp are not
     * included. All four calls share one try block, so an exception in one folder skips the
     * folders after it.
     */
    public void makeSureFilesAreEncrypted() {
        try {

            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Images", 1, this);
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Videos", 2, this);
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Audios", 3, this);
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Documents", 4, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a pass key is set and the stored user is premium; any exception while
     * checking counts as not logged in.
     */
    private boolean checkLoginDataExist() {
        boolean isAlreadyLogin = false;
        try {
            AppLogs.e(TAG, "isPasskeyset :" + UtilsFun.isPasskeySet(ApplicationFlowActivity.this));
            if (UtilsFun.isPasskeySet(ApplicationFlowActivity.this)  && UtilsFun.isUserPremium(ApplicationFlowActivity.this)) {
                isAlreadyLogin = true;
            }
        } catch (Exception e) {

        }

        return isAlreadyLogin;

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action is handled, so the back key triggers one step per press, not two.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back walks through the page history first; only when there is none left does
                    // the activity close.
                    if (mWebview.canGoBack()) {
                        mWebview.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Encryption runs on the calling thread before the next screen is chosen. With login data, the
     * sign-in screen opens only if isOpenBaseLogin is false, and the flag is set before starting
     * it so later calls start no second copy. If the flag is already true, nothing starts and this
     * activity stays open. Without login data the main screen opens.
     */
    public void checkForLoginOrMenu() {
        makeSureFilesAreEncrypted();
        if (checkLoginDataExist()) {
            if (!AppSignInActivity.isOpenBaseLogin) {
                Intent intent = new Intent(ApplicationFlowActivity.this, AppSignInActivity.class);
                AppSignInActivity.isOpenBaseLogin = true;
                startActivity(intent);
                finish();
            }

        } else {
            Intent intent = new Intent(ApplicationFlowActivity.this, MainApplicationActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows a non-cancelable dialog, then on a background thread deletes the whole SecretBox
     * folder under SDCARD_PATH, including the folders navigateNext just created, before
     * ApplicationMigrator.Move runs.
     */
    public class MigrationProcess extends AsyncTask<Void, Integer, Void> {
        Context mContext;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ApplicationFlowActivity.this);
            pd.setTitle(getString(R.string.processing_msg));
            pd.setCancelable(false);
            pd.show();
            // Context is taken on the UI thread in onPreExecute so doInBackground can pass it to
            // Move.
            mContext = ApplicationFlowActivity.this;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            UtilsFun.deleteDirectory(new File(AppGlobFile.SDCARD_PATH + "/SecretBox"));
            ApplicationMigrator.Move(mContext);
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is dismissed only if still showing; RecoverFile is then started from
            // onPostExecute, which runs on the UI thread as AsyncTask.execute requires.
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                new RecoverFile().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * The background step returns null at once, so everything this task does happens on the UI
     * thread: a blocking dialog, removal of old directories, then navigation.
     */
    private class RecoverFile extends AsyncTask<Void, Integer, Integer> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ApplicationFlowActivity.this);
            pd.setTitle(getString(R.string.please_wait));
            pd.setMessage(getString(R.string.recovering));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Integer aVoid) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    // A failure while removing old directories is logged and does not stop the
                    // call to checkForLoginOrMenu that follows.
                    ApplicationMigrator.removeOldDirectories();
                } catch (Exception e) {
                    AppLogs.e(TAG, "error: " + e.toString());
                }
                checkForLoginOrMenu();

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }
}
