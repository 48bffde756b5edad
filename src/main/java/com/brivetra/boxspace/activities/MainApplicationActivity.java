/*
 * The home screen: it applies the stored language, shows a Unity Ads banner to non-premium users
 * and opens other screens when its buttons are tapped. When it resumes, it can also run a
 * background sign-in. The isApiCall flag blocks the navigation handlers while that sign-in is
 * pending, and the static isOpen flag decides whether onResume keeps the screen or finishes it.
 * The banner is set up directly in onCreate if the ad SDK is already initialized; otherwise it is
 * set up later through the onUnityAdsReady listener callback.
 */
package com.brivetra.boxspace.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.HttpPostClient;
import com.brivetra.boxspace.app_utils.JSONParser;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Unity Ads listener so that onUnityAdsReady can build the banner once the
 * initialization started in onCreate completes.
 */
public class MainApplicationActivity extends AppCompatActivity implements IUnityAdsListener {

    public static final String TAG = "MainApplicationActivity";
    private MainApplicationActivity mainActivity;
    private ImageView imageViewPremium;
    /**
     * True when no sign-in request is pending. onResume sets it to false just before starting
     * signInTask, and onPostExecute sets it back to true for both null and non-null results.
     */
    private boolean isApiCall = true;

    /**
     * Static, so it is shared across instances. It is set true in onCreate and onPremiumClick and
     * false in onBackPressed, and onResume finishes the activity when it is false.
     */
    public static boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs before setContentView so the layout is inflated with resources for the stored
            // language.
            setLocale();

            setContentView(R.layout.main_application_activity);
            mainActivity = this;
            imageViewPremium = findViewById(R.id.imageview_premier);
            isOpen = true;

            // A positive login-attempt counter from the sign-in screen shows one alert, and
            // resetting it to zero keeps the alert from appearing again on the next create.
            if (AppSignInActivity.logintry > 0) {

                UtilsFun.alert(this, getString(R.string.app_name), getString(R.string.alert_message));
                AppSignInActivity.logintry = 0;
            }

                // If the SDK is already initialized, the banner is set up now. Otherwise this
                // activity registers as a listener and initializes with test mode off, and
                // onUnityAdsReady then calls setUnityAds.
                if(UnityAds.isInitialized()){
                    setUnityAds();
                }else{
                    UnityAds.addListener(this);
                    UnityAds.initialize(this, UnityAdsUtils.gameId,false);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the ad layout for premium users; otherwise shows it only when the banner placement
     * reports ready. It runs on every ready callback regardless of which placement became ready.
     */
    public void setUnityAds() {

        LinearLayout bannerAdView = findViewById(R.id.layout_ad);
        if (UtilsFun.isUserPremium(this)) {
            bannerAdView.setVisibility(View.GONE);
        } else {
            //checking if ad is available to show
            if (UnityAds.isReady(UnityAdsUtils.bannerId)){

                bannerAdView.setVisibility(View.VISIBLE);
                //method to show ad and pass arguments (layout and context)
                UnityAdsUtils.showBannerAd(bannerAdView, this);

            }
            else {
                bannerAdView.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Sets application locale language
     */
    private void setLocale() {
        try {

            //Getting current language from preference
            String language = PrefreneApplication.getStringPref("language", MainApplicationActivity.this);
            // Getting the user selected language
            AppLogs.e(TAG, "Language :" + language);
            // A stored code such as "fr" becomes the default Locale and is pushed into the base
            // context resources. A null or empty value instead stores the device default language,
            // for example "en", so the next call takes the first branch; resources are not updated
            // in that case.
            if (language != null && language.length() > 0) {
                //Creating a Locale object
                Locale locale = new Locale(language);
                //Setting default Locale with the loale created above
                Locale.setDefault(locale);
                Configuration configuration = new Configuration();
                //setting configuration's lolale with the locale object created above
                configuration.locale = locale;
                //Updating the configuration with the language
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            } else {
                //If no language present in preference take system default language
                PrefreneApplication.setStringPref("language", MainApplicationActivity.this, Locale.getDefault().getLanguage());
            }

        } catch (Exception exp) {
            // no need to handle, default is application language

        }
    }

    /**
     * Sets isOpen back to true so that returning from the upgrade flow does not make onResume
     * finish this screen.
     */
    public void onPremiumClick(View view) {

        try {
            if (isApiCall) {
                isOpen = true;
                UtilsFun.openForUpgrade(this);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Like the other navigation handlers below, this does nothing while isApiCall is false, so
     * taps made during sign-in are dropped rather than queued.
     */
    public void onMultimediaClick(View view) {

        try {
            if (isApiCall) {
                startActivity(new Intent(MainApplicationActivity.this, PicturesTabActivity.class));
            }
        } catch (Exception e) {

        }

    }

    public void onFilesClick(View view) {

        try {
            if (isApiCall) {
                startActivity(new Intent(MainApplicationActivity.this, GetHiddenDocumentActivity.class));
            }
        } catch (Exception e) {

        }
    }

    public void onContactGroupsClick(View view) {

        try {
            if (isApiCall) {
                startActivity(new Intent(MainApplicationActivity.this, TabContactsGroupActivity.class));
            }
        } catch (Exception e) {

        }
    }

    public void onSettingsClick(View view) {

        try {
            if (isApiCall) {
                startActivity(new Intent(MainApplicationActivity.this, ApplicationSettingsActivity.class));
            }
        } catch (Exception e) {

        }
    }

    public void onBrowsingClick(View view) {

        try {
            if (isApiCall) {
                startActivity(new Intent(MainApplicationActivity.this, HiddenBrowsingActivity.class));
            }
        } catch (Exception e) {

        }
    }

    public void onCloudBackupClick(View view) {

        try {
            if (isApiCall) {
                startActivity(new Intent(MainApplicationActivity.this, CloudStoreActivity.class));
            }
        } catch (Exception e) {

        }
    }

    /**
     * on pause method
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        try {
            // Unregisters the listener so the SDK no longer calls setUnityAds on this instance,
            // then deletes the temporary directory.
            UnityAds.removeListener(this);
            UtilsFun.deleteTempDirectory("/SecretBox/.temp");

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * on Resume method
     */
    @Override
    protected void onResume() {

        AppLogs.e(TAG, "onResume");

        try {
            // Unlike setUnityAds, this checks only premium status and not ad readiness.
            LinearLayout bannerLayout = findViewById(R.id.layout_ad);
            if (UtilsFun.isUserPremium(this)) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }

        try {

            if (UtilsFun.isUserPremium(this)) {
                AppLogs.e(TAG, "isPremium");
                imageViewPremium.setVisibility(View.GONE);

            } else {
                AppLogs.e(TAG, "isPremium not");
                imageViewPremium.setVisibility(View.VISIBLE);
            }

            // Sign-in runs only when the premium SDK flag is set, the stored phone number and
            // password are both non-empty, and the stored user id is 0. A successful response
            // saves the server's userId, so later resumes skip this unless that saved id is 0.
            if ((UtilsFun.getPremiumSDK(MainApplicationActivity.this)) && (UtilsFun.getPhoneNumber(MainApplicationActivity.this) != null)
                    && (!UtilsFun.getPhoneNumber(MainApplicationActivity.this).isEmpty()) && (UtilsFun.getPassword(MainApplicationActivity.this) != null)
                    && (!UtilsFun.getPassword(MainApplicationActivity.this).isEmpty()) && UtilsFun.getUserId(MainApplicationActivity.this) == 0) {

                AppLogs.e(TAG, "phone number :" + UtilsFun.getPhoneNumber(MainApplicationActivity.this));

                AppLogs.e(TAG, "pasword :" + "***");

                // Cleared before the task starts so that no navigation can begin while the request
                // is in flight.
                isApiCall = false; // sign in not done

                // The thread pool executor lets this run alongside other AsyncTasks instead of
                // waiting in the default serial queue.
                new signInTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
            // Re-reads the stored language on every resume, so a language changed on another
            // screen updates the resources.
            setLocale();
            // isOpen is false only after a back press, in which case the screen closes instead of
            // refreshing the premium icon.
            if (isOpen) {

                AppLogs.e(TAG, "onResume : " + UtilsFun.isUserPremium(this));

                // check again

                if (UtilsFun.isUserPremium(this)) {
                    imageViewPremium.setVisibility(View.GONE);
                } else {
                    imageViewPremium.setVisibility(View.VISIBLE);
                }

            } else {
                finish();
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "omMain Reume :" + e.toString());
        }
        super.onResume();
    }


    /**
     * onStop methode
     */
    @Override
    protected void onStop() {

        super.onStop();
        isLoginOpen = false;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        isOpen = false;
    }

    boolean isLoginOpen = false;

    /**
     * Any placement becoming ready triggers setUnityAds, which itself checks the banner placement.
     */
    @Override
    public void onUnityAdsReady(String placementId) {
        setUnityAds();

    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

    }


    /**
     * Shown after a successful sign-in. The message uses <br> tags rendered through Html.fromHtml
     * so that username and password appear on separate lines. Because the dialog is not
     * cancelable, the user must choose a button: the positive button opens the password update
     * screen, and the negative button has no listener and only dismisses the dialog.
     */
    private void alertForChangePassword() {

        String message;

        message = getString(R.string.account_created_successfuly)
                + "<br>" + getString(R.string.username) + UtilsFun.getPhoneNumber(this) + "<br>"
                + getString(R.string.u_password) + UtilsFun.getPassword(this)
                + "<br>" + getString(R.string.reset_password_from_setting);


        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));

        builder.setMessage(Html.fromHtml(message));

        builder.setCancelable(false);

        builder.setPositiveButton(R.string.change_password, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(MainApplicationActivity.this, UpdateAppPasswordActivity.class);
                startActivity(intent);

            }
        });
        builder.setNegativeButton(getString(R.string.done), null);

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    private int mErrorCode;

    /**
     * Stores the response's "error" value in mErrorCode. A missing field gives 1, so only an
     * explicit 0 counts as success in onPostExecute. If getInt throws, mErrorCode keeps its
     * previous value, which starts at 0.
     */
    public void readJSONDataSignIn(JSONObject jObject) {
        try {

            if (jObject.has("error")) {
                mErrorCode = jObject.getInt("error");

            } else {
                mErrorCode = 1;
            }

        } catch (Exception e) {
            AppLogs.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Runs in three steps: onPreExecute on the UI thread shows a non-cancelable progress dialog,
     * doInBackground on a worker thread builds the request URL and fetches the JSON, and
     * onPostExecute on the UI thread handles the result.
     */
    public class signInTask extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog progressDialog;
        String type = "";

        @Override
        protected void onPreExecute() {
            AppLogs.e(TAG, "signInTask onPreExecute");
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainApplicationActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            AppLogs.d(TAG, "signUpTask doInBackground");
            // The request always sends type "signup".
            type = "signup";

            // Only the email and password values go through encodeParam; every other value is
            // concatenated as returned. The stored phone number is sent both as the email and as
            // loginPhoneNumber.
            String urlParameters = "https://api.vault.example/SecretBox/Apis/Login?apisource=0&packageid=com.brivetra.boxspace&platformId=1&type=" + type +
                    "&email=" + OneTimePasswordActivity.encodeParam(UtilsFun.getPhoneNumber(MainApplicationActivity.this)) + "&password=" + OneTimePasswordActivity.encodeParam(UtilsFun.getPassword(MainApplicationActivity.this)) + "&flowName=" + UtilsFun.getFlowName() +
                    "&language=" + PrefreneApplication.getStringPref("language", MainApplicationActivity.this) + "&isPremium=" + UtilsFun.isUserPremium(MainApplicationActivity.this) +
                    "&isOrganic=" + UtilsFun.isOrganic() +
                    "&status=1&version=2&gpsAdid=" + UtilsFun.getAdvertisingID(MainApplicationActivity.this) +
                    "&model=" + UtilsFun.getModel() + "&deviceId=" + UtilsFun.getDeviceIdFromDevice(MainApplicationActivity.this) +
                    "&subPhoneNumber=" + UtilsFun.getSubscribePhoneNumber(MainApplicationActivity.this) + "&loginPhoneNumber=" + UtilsFun.getPhoneNumber(MainApplicationActivity.this) + "&isUnlocked=" + UtilsFun.getPremiumSDK(MainApplicationActivity.this)
                    + "&isMobSDKPremium=" + UtilsFun.isMobSDKPremium(MainApplicationActivity.this);

            // The regex replaces everything after "&password=" up to the next "&" with "***"
            // before logging, so the logged URL hides the password value.
            AppLogs.e(TAG, "signInTask url: " + urlParameters.replaceAll("&password=[^&]*", "&password=***"));

            new JSONParser(MainApplicationActivity.this);
            //getting JSON string from URL
            return HttpPostClient.getJsonFromUrl(urlParameters);
        }

        @Override

        protected void onPostExecute(JSONObject result) {

            try {

                // Dismissed first so the dialog closes whatever the outcome.
                progressDialog.dismiss();
                AppLogs.e(TAG, "signInTask: onPostExecute, result: " + result);
                // Both branches re-enable navigation. A null result saves nothing, so the user id
                // stays 0 and the next onResume starts the task again.
                if (result != null) {
                    isApiCall = true; // sign in  done
                    try {
                        readJSONDataSignIn(result);
                        // On success, the pass key is set and sign_out is cleared before any
                        // optional fields are read.
                        if ((mErrorCode == 0)) {

                            UtilsFun.setPassKey(MainApplicationActivity.this, true);
                            PrefreneApplication.setBooleanPref("sign_out", MainApplicationActivity.this, false);

                            if (result.has("userId")) {
                                // Stays 0 if getInt fails, and 0 is then saved, which keeps the
                                // onResume sign-in condition true.
                                int userId = 0;
                                try {
                                    userId = result.getInt("userId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AppLogs.e(TAG, "user Id: " + userId);
                                UtilsFun.saveUserId(MainApplicationActivity.this, userId);
                                // Writes the stored phone number back and copies it into the
                                // subscription phone number.
                                UtilsFun.savePhoneNumber(MainApplicationActivity.this, UtilsFun.getPhoneNumber(MainApplicationActivity.this));
                                UtilsFun.setSubscribePhoneNumber(MainApplicationActivity.this, UtilsFun.getPhoneNumber(MainApplicationActivity.this));
                                //save in folder name in shared preference
                                PrefreneApplication.setStringPref("amazon_folder", MainApplicationActivity.this, "" + userId);
                            }
                            if (result.has("foldersize")) {
                                // If getString fails, null is stored as the uploaded size.
                                String value = null;
                                try {
                                    value = result.getString("foldersize");
                                } catch (JSONException e) {

                                }
                                AppLogs.d(TAG, "folderSize: " + value);
                                PrefreneApplication.setStringPref("uploaded_files_size", MainApplicationActivity.this, value);

                            }

                            // Shown for every response with error 0, even one without userId or
                            // foldersize.
                            alertForChangePassword();

                        }
                    } catch (Exception e) {
                        AppLogs.d(TAG, e.getLocalizedMessage());
                    }
                } else {
                    isApiCall = true; // sign in  done
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
