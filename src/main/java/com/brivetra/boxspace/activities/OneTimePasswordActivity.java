/*
 * Verifies a phone number with a one-time code and then logs the user in. The screen shows either
 * a phone-entry panel or a code-entry panel. Launched with viewType "1", it requests a code for
 * the stored number at once; with an empty field it offers the Credentials API hint picker to
 * prefill the number. GetOTP asks the server to send a code and switches to the code panel on
 * success. VerifyOTP submits number and code; on success it chains UpdateLogin when a stored
 * folder id exists, or Login otherwise, and both save credentials and server values to preferences
 * and finish the activity.
 */
package com.brivetra.boxspace.activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.HttpPostClient;
import com.brivetra.boxspace.app_utils.JSONParser;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the Play services connection callbacks so the client built in setupHintNumber can
 * report to this activity. Implements the Unity Ads listener so a banner that becomes ready later
 * is still shown.
 */
public class OneTimePasswordActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, IUnityAdsListener {

    /**
     * Request code passed to startIntentSenderForResult in showHintPhone; onActivityResult handles
     * only results carrying this value.
     */
    private static final int RC_HINT_PHONE = 11;
    private EditText mEditTextPhoneNumber, mEditTextCode;
    private Button mButtonSend, mButtonReSend, mButtonVerify;
    private LinearLayout mLayoutSendVerification, mLayoutVerify;
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    private TextView mTextViewEnterVerificationText, mTimeCounter;
    private String tag = "OneTimePasswordActivity";
    private Handler handler;
    private InputMethodManager manager;
    /**
     * Milliseconds showKeyboard waits before focusing the field and raising the soft keyboard.
     */
    static final int POST_DELAY = 250;
    private TextView mTextViewWrongNumber;
    /**
     * Filled from the "userId" extra in initViews and stays 0 without it; a non-numeric extra
     * throws NumberFormatException, which ends initViews there and skips the rest of onCreate.
     */
    private int mUserId = 0;
    /**
     * Read from the "tab_type" extra with default 0 and passed on unchanged when the wrong-number
     * link restarts this screen.
     */
    public int tabType = 0;
    private int viewtype;
    /**
     * Static handle to the most recently created instance, assigned in onCreate; each new instance
     * overwrites it, and it is null before any instance exists.
     */
    public static OneTimePasswordActivity sOTPActivity;

    /**
     * Returns whatever instance onCreate last stored, or null if none has been created.
     */
    public static OneTimePasswordActivity getInstance() {
        return sOTPActivity;
    }

    /**
     * Percent-encodes a query value as UTF-8, so "+33 6" becomes "%2B33+6". String.valueOf turns a
     * null argument into the text "null" before encoding. UTF-8 is a charset every Java platform
     * must support, so the empty-string fallback is not expected to run.
     */
    static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * setLocale runs before setContentView so the layout inflates with the chosen language.
     * setupHintNumber runs before initViews because initViews may call showHintPhone and
     * hideKeyboard, which need the API client and the input manager. Only NumberFormatException is
     * caught, so a failed parse skips every step after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.activity_one_time_pssword);
            sOTPActivity = this;
            mContext = this;
            setupActionbar();
            setupHintNumber();
            initViews();
            setUnityAds();

            // An "otp" extra verifies at once, using the stored phone number rather than the
            // field. initViews has already run, so with viewType "1" a GetOTP request may also be
            // in flight.
            if (getIntent().hasExtra("otp")) {
                new VerifyOTP().execute(UtilsFun.getPhoneNumber(mContext), getIntent().getExtras().getString("otp"));
            }
            // initViews parses this same extra itself; a non-numeric value throws here and the
            // catch skips the tab_type read below.
            if (getIntent().hasExtra("viewType"))
                viewtype = Integer.parseInt(getIntent().getStringExtra("viewType"));

            if (getIntent().hasExtra("tab_type"))
                tabType = getIntent().getIntExtra("tab_type", 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }


    /**
     * Premium users never see the banner. Other users see it only if Unity Ads reports the banner
     * placement ready at this moment. onUnityAdsReady calls this again, so a banner that loads
     * later still appears.
     */
    public void setUnityAds() {

        LinearLayout bannerContainer = findViewById(R.id.layout_ad);
        if (UtilsFun.isUserPremium(this)) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                bannerContainer.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(bannerContainer, this);
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the stored language to the base context's resources. When none is stored, the device
     * language code (for example "en") is saved instead, so later requests and calls read a
     * non-empty value. Any exception leaves the current configuration untouched.
     */
    private void setLocale() {
        AppLogs.e(tag, "setLocale: ");
        try {
            String language = PrefreneApplication.getStringPref("language", this);
            AppLogs.e(tag, "setLocale: language: " + language);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration conf = new Configuration();
                conf.locale = locale;
                // updateConfiguration changes the resources that string lookups use from here on;
                // views inflated earlier keep their old text.
                getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(tag, "setLocale: else: ");
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the up arrow, so leaving this screen goes through the back button.
     */
    public void setupActionbar() {
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * No work is done on connect or suspend: showHintPhone asks the auto-managed client for the
     * picker intent directly.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * enableAutoManage ties the client to this activity's lifecycle and routes connection errors
     * to onConnectionFailed. The Handler is created on the main thread, so the runnables
     * showKeyboard posts update views on that thread.
     */
    public void setupHintNumber() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        handler = new Handler();
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    /**
     * Binds views, chooses the starting panel from the viewType extra, wires the send, resend,
     * verify and wrong-number actions, and may open the phone hint picker.
     */
    private void initViews() {
        mEditTextPhoneNumber = (EditText) findViewById(R.id.editText_phoneNo);
        mEditTextCode = (EditText) findViewById(R.id.editText_code);


        mButtonVerify = (Button) findViewById(R.id.button_confirm);
        mButtonSend = (Button) findViewById(R.id.button_get_pincode);
        mButtonReSend = (Button) findViewById(R.id.button_resend);
        mLayoutSendVerification = (LinearLayout) findViewById(R.id.layout_sendotp_code);
        mLayoutVerify = (LinearLayout) findViewById(R.id.linear_layout_onVerification);
        mTimeCounter = (TextView) findViewById(R.id.textView_time_counter);

        mTextViewEnterVerificationText = (TextView) findViewById(R.id.textview_enter_verification);
        mTextViewWrongNumber = (TextView) findViewById(R.id.textview_wrong_number);

        if (getIntent().hasExtra("userId")) {
            mUserId = Integer.parseInt(getIntent().getStringExtra("userId"));
        }
        if (getIntent().hasExtra("viewType")) {
            try {
                // viewType 1 skips phone entry: it fills in the stored number, requests a code at
                // once and shows the code panel with the resend countdown.
                if (Integer.parseInt(getIntent().getStringExtra("viewType")) == 1) {
                    try {
                        mEditTextPhoneNumber.setText(UtilsFun.getPhoneNumber(mContext));
                        // A failure while prefilling or requesting is swallowed, so the panel
                        // switch and countdown below still happen.
                        new GetOTP().execute(mEditTextPhoneNumber.getText().toString().trim());
                    } catch (Exception e) {
                    }
                    mLayoutSendVerification.setVisibility(View.GONE);
                    mLayoutVerify.setVisibility(View.VISIBLE);
                    mTextViewEnterVerificationText.setText(getString(R.string.verification_sent_description) + " " + mEditTextPhoneNumber.getText().toString() + " .");
                    // Counts down 30000 ms in 1000 ms steps. Each tick shows the whole seconds
                    // left, zero-padded below ten: 7400 ms left gives 7, shown as "00:07"; 23000
                    // ms gives "00:23".
                    new CountDownTimer(30000, 1000) {

                        public void onTick(long millisUntilFinished) {
                            long seconds = millisUntilFinished / 1000;

                            if (seconds < 10)
                                mTimeCounter.setText("00:0" + seconds);
                            else
                                mTimeCounter.setText("00:" + seconds);

                            // Resend stays disabled for the whole countdown and is enabled again
                            // only in onFinish.
                            mButtonReSend.setEnabled(false);

                        }

                        public void onFinish() {
                            mTimeCounter.setText("");
                            mButtonReSend.setEnabled(true);

                        }
                    }.start();
                } else {
                    // Any viewType other than 1, a failed parse, or no extra at all starts on the
                    // phone-entry panel.
                    mLayoutSendVerification.setVisibility(View.VISIBLE);
                    mLayoutVerify.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mLayoutSendVerification.setVisibility(View.VISIBLE);
                mLayoutVerify.setVisibility(View.GONE);
            }
        } else {
            mLayoutSendVerification.setVisibility(View.VISIBLE);
            mLayoutVerify.setVisibility(View.GONE);
        }

        // Requests a code only when online and the trimmed number is non-empty. The countdown
        // starts as soon as the request is sent, whether or not the server accepts it. An empty
        // field shows its own hint text as the error.
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilsFun.isOnline(OneTimePasswordActivity.this)) {
                    if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                        new GetOTP().execute(mEditTextPhoneNumber.getText().toString().trim());
                        new CountDownTimer(30000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                long seconds = millisUntilFinished / 1000;

                                if (seconds < 10)
                                    mTimeCounter.setText("00:0" + seconds);
                                else
                                    mTimeCounter.setText("00:" + seconds);

                                mButtonReSend.setEnabled(false);

                            }

                            public void onFinish() {
                                mTimeCounter.setText("");
                                mButtonReSend.setEnabled(true);

                            }
                        }.start();
                    } else {
                        mEditTextPhoneNumber.setError("" + mEditTextPhoneNumber.getHint().toString());
                    }
                } else {
                    Toast.makeText(OneTimePasswordActivity.this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same as the send action, except the offline toast is shown for the long duration.
        mButtonReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UtilsFun.isOnline(OneTimePasswordActivity.this)) {
                    if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                        new GetOTP().execute(mEditTextPhoneNumber.getText().toString().trim());
                        new CountDownTimer(30000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                long seconds = millisUntilFinished / 1000;

                                if (seconds < 10)
                                    mTimeCounter.setText("00:0" + seconds);
                                else
                                    mTimeCounter.setText("00:" + seconds);

                                mButtonReSend.setEnabled(false);
                            }

                            public void onFinish() {
                                mTimeCounter.setText("");
                                mButtonReSend.setEnabled(true);
                            }
                        }.start();
                    } else {
                        mEditTextPhoneNumber.setError("" + mEditTextPhoneNumber.getHint().toString());
                    }
                } else {
                    Toast.makeText(OneTimePasswordActivity.this, "" + getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Submits the trimmed field number with the trimmed code. This differs from the "otp"
        // extra path in onCreate, which uses the stored number.
        mButtonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilsFun.isOnline(OneTimePasswordActivity.this)) {
                    if (mEditTextCode.getText().toString().trim().length() > 0) {
                        new VerifyOTP().execute(mEditTextPhoneNumber.getText().toString().trim(), mEditTextCode.getText().toString().trim());
                    } else {
                        mEditTextCode.setError("" + mEditTextCode.getHint().toString());

                    }
                } else {
                    Toast.makeText(OneTimePasswordActivity.this, "" + getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Gives the phone field focus. The hint picker opens only when the field is still empty,
        // which is normally not the case on the viewType 1 path.
        mEditTextPhoneNumber.setEnabled(true);
        mEditTextPhoneNumber.requestFocus();
        if (TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString())) {
            showHintPhone();
        }

        // Restarts this screen without a viewType extra, so the new instance opens on phone entry
        // and keeps tabType. finish removes the current instance from the back stack.
        mTextViewWrongNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneTimePasswordActivity.this, OneTimePasswordActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("tab_type", tabType);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * A picked credential's id has every "+", space and hyphen removed before it fills the field:
     * "+1 555-0100" becomes "15550100". A cancel, any non-OK result, or a null id raises the
     * keyboard for typing instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_HINT_PHONE) {
            if (resultCode == RESULT_OK) {
                Credential cred = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (cred.getId() != null) {
                    String number = cred.getId();
                    if (number.contains("+")) {
                        number = number.replace("+", "");
                    }

                    if (number.contains(" ")) {
                        number = number.replace(" ", "");
                    }

                    if (number.contains("-")) {
                        number = number.replace("-", "");
                    }

                    mEditTextPhoneNumber.setText(number);

                } else {
                    showKeyboard(mEditTextPhoneNumber);
                }
            } else {
                showKeyboard(mEditTextPhoneNumber);
            }
        }
        // super runs for every request code, including hint results already handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the keyboard so the picker is not covered, then asks for a phone-number hint with a
     * cancel button. The choice comes back to onActivityResult under RC_HINT_PHONE. A failure to
     * launch the picker is swallowed, leaving the field for manual entry.
     */
    private void showHintPhone() {
        hideKeyboard(mEditTextPhoneNumber);
        HintRequest hintRequest = new HintRequest.Builder().setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true)
                .build()).setPhoneNumberIdentifierSupported(true).build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient,
                hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT_PHONE, null, 0, 0, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Waits POST_DELAY (250 ms) on the main-thread handler before focusing and showing the
     * keyboard.
     */
    public void showKeyboard(final EditText input) {
        handler.postDelayed(new Runnable() {
            public void run() {
                input.requestFocus();
                manager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }, POST_DELAY);
    }

    /**
     * Hides the keyboard only when the field passed in currently holds focus; otherwise it does
     * nothing.
     */
    public void hideKeyboard(EditText input) {
        final View view = getCurrentFocus();
        final IBinder binder;
        if (view.equals(input)) {
            binder = view.getWindowToken();
            manager.hideSoftInputFromWindow(binder, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The home item runs back handling and then finish; every other item goes to the default
     * handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fires for any ready placement and re-runs setUnityAds, which itself checks the banner
     * placement.
     */
    @Override
    public void onUnityAdsReady(String s) {
        setUnityAds();
    }

    /**
     * These callbacks have nothing to do: this screen only shows a banner.
     */
    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    /**
     * Verifies a code. Parameters are [0] phone number and [1] code. The phone number is kept so
     * UpdateLogin can send it after a successful check.
     */
    public class VerifyOTP extends AsyncTask<String, Integer, JSONObject> {

        String phoneNumber = "";
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog cannot be dismissed by the user. If creating it fails, pd stays null,
                // which onPostExecute allows for.
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {
            }

        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            phoneNumber = arg0[0];
            String messageURL = "";

            new JSONParser(OneTimePasswordActivity.this);
            String language = PrefreneApplication.getStringPref("language", OneTimePasswordActivity.this);
            // Action=VCODE marks a code check; GetOTP sends Action=OTP to the same endpoint. Only
            // the number, code and language go through encodeParam, and the other values are
            // appended as returned.
            messageURL = "https://api.example/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.brivetra.boxspace" +
                    "&platformId=1&MSISDN=" + encodeParam(arg0[0]) + "&Action=VCODE&pincode=" + encodeParam(arg0[1]) + "&language=" + encodeParam(language) + "&version=2&gpsAdid=" +
                    UtilsFun.getAdvertisingID(OneTimePasswordActivity.this) + "&model=" + UtilsFun.getModel() + "&deviceId=" + UtilsFun.getDeviceIdFromDevice(OneTimePasswordActivity.this) + "&subPhoneNumber=" + UtilsFun.getSubscribePhoneNumber(OneTimePasswordActivity.this) + "&loginPhoneNumber=" + UtilsFun.getPhoneNumber(OneTimePasswordActivity.this) + "&flowName=" + UtilsFun.getFlowName() + "&isPremium=" + UtilsFun.isUserPremium(OneTimePasswordActivity.this) + "&isOrganic=" + UtilsFun.isOrganic() + "&isUnlocked=" + UtilsFun.getPremiumSDK(OneTimePasswordActivity.this) + "&isMobSDKPremium=" + UtilsFun.isMobSDKPremium(OneTimePasswordActivity.this);
            // getting JSON string from URL
            AppLogs.e("Verification", "url : " + messageURL);
            // Runs on the worker thread; a null result is handled in onPostExecute.
            return HttpPostClient.getJsonFromUrl(messageURL);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                if (json != null) {
                    // Success needs an "Error" key equal to 0. Any other value shows the server's
                    // "Result" text. A missing key or a null response shows the generic error.
                    if (json.has("Error")) {
                        if (json.getInt("Error") == 0) {
                            AppLogs.e(tag, "amazon folder :" + PrefreneApplication.getStringPref("amazon_folder", mContext));
                            // A stored folder id that is non-empty and not "0" means the account
                            // already exists, so UpdateLogin links this phone to it using the
                            // stored password. Otherwise Login signs up with the stored phone
                            // number.
                            if (PrefreneApplication.getStringPref("amazon_folder", mContext) != null && PrefreneApplication.getStringPref("amazon_folder", mContext).length() > 0 &&
                                    !PrefreneApplication.getStringPref("amazon_folder", mContext).equals("0")) {
                                new UpdateLogin(phoneNumber).execute("" + PrefreneApplication.getStringPref("amazon_folder", mContext), UtilsFun.getPassword(mContext));
                            } else {
                                AppLogs.e(tag, "phone :" + UtilsFun.getPhoneNumber(mContext));
                                String password = UtilsFun.getPassword(mContext);
                                String phoneno = UtilsFun.getPhoneNumber(mContext);
                                String language = PrefreneApplication.getStringPref("language", mContext);
                                // Arguments are, in order, the phone number (sent as email),
                                // password, language, type "signup" and status "1".
                                new Login().execute(phoneno, password, language, "signup", "" + 1);
                            }
                        } else {
                            UtilsFun.alert(mContext, "", json.getString("Result"));
                        }
                    } else {
                        UtilsFun.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    UtilsFun.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                }
            } catch (Exception e) {
                // Also catches a non-integer "Error" or a missing "Result", showing the generic
                // error in their place.
                UtilsFun.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
            }
        }
    }

    /**
     * Asks the server to send a code to the number in [0] and, on success, switches to the
     * code-entry panel.
     */
    public class GetOTP extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {
            }

        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            String messageURL = "";

            new JSONParser(OneTimePasswordActivity.this);

            String language = PrefreneApplication.getStringPref("language", OneTimePasswordActivity.this);

            messageURL = "https://api.example/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.brivetra.boxspace" +
                    "&platformId=1&MSISDN=" +
                    encodeParam(arg0[0]) + "&Action=OTP&language=" + encodeParam(language) + "&version=2&gpsAdid=" + UtilsFun.getAdvertisingID(OneTimePasswordActivity.this) + "&model=" + UtilsFun.getModel() + "&deviceId=" + UtilsFun.getDeviceIdFromDevice(OneTimePasswordActivity.this) + "&subPhoneNumber=" + UtilsFun.getSubscribePhoneNumber(OneTimePasswordActivity.this) + "&loginPhoneNumber=" + UtilsFun.getPhoneNumber(OneTimePasswordActivity.this) + "&isPremium=" + UtilsFun.isUserPremium(OneTimePasswordActivity.this) + "&flowName=" + UtilsFun.getFlowName() + "&isOrganic=" + UtilsFun.isOrganic() + "&isUnlocked=" + UtilsFun.getPremiumSDK(OneTimePasswordActivity.this) + "&isMobSDKPremium=" + UtilsFun.isMobSDKPremium(OneTimePasswordActivity.this);
            // getting JSON string from URL
            AppLogs.e("GetOTP", "url : " + messageURL);
            return HttpPostClient.getJsonFromUrl(messageURL);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {

                if (json != null) {
                    if (json.has("Error")) {
                        if (json.getInt("Error") == 0) {
                            // On success it sets the global waiting flag and shows the code panel
                            // with the number currently in the field. The countdown was already
                            // started by the caller.
                            AppGlobFile.isWaiting = true;
                            mLayoutSendVerification.setVisibility(View.GONE);
                            mLayoutVerify.setVisibility(View.VISIBLE);
                            mTextViewEnterVerificationText.setText(getString(R.string.verification_sent_description) + " " + mEditTextPhoneNumber.getText().toString() + " .");
                        } else {
                            // A non-zero "Error" shows the server's "Result" text and leaves the
                            // current panel as it is.
                            UtilsFun.alert(mContext, "", "" + json.getString("Result"));
                        }
                    } else {
                        UtilsFun.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    UtilsFun.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                }
            } catch (Exception e) {
                UtilsFun.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
            }
        }
    }

    /**
     * Logs in or signs up. It reads five parameters, all required: [0] phone (sent as email), [1]
     * password, [2] language, [3] type and [4] status. On success it stores the credentials and
     * the server's folder size and user id.
     */
    public class Login extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;
        String Phonenumber = "";
        String passcode = "";
        String lang = "";
        String type = "";

        @Override
        protected void onPreExecute() {
            try {
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // type, passcode and Phonenumber are saved in fields because onPostExecute needs them
            // to persist the credentials.
            type = arg0[3];
            String messageURL = "";
            passcode = arg0[1];
            lang = arg0[2];

            new JSONParser(OneTimePasswordActivity.this);
            messageURL = "https://api.example/Apis/Login?apisource=0&packageid=com.brivetra.boxspace&platformId=1&type=" + encodeParam(type) +
                    "&email=" + encodeParam(arg0[0]) + "&password=" + encodeParam(arg0[1]) + "&language=" + encodeParam(arg0[2]) + "&isPremium=" + UtilsFun.isUserPremium(OneTimePasswordActivity.this) + "&isOrganic=" + UtilsFun.isOrganic() + "&status=" + encodeParam(arg0[4]) +
                    "&version=2&gpsAdid=" + UtilsFun.getAdvertisingID(OneTimePasswordActivity.this) + "&model=" + UtilsFun.getModel() + "&flowName=" + UtilsFun.getFlowName() +
                    "&deviceId=" + UtilsFun.getDeviceIdFromDevice(OneTimePasswordActivity.this) + "&subPhoneNumber=" + UtilsFun.getSubscribePhoneNumber(OneTimePasswordActivity.this) + "&loginPhoneNumber=" + UtilsFun.getPhoneNumber(OneTimePasswordActivity.this) +
                    "&isUnlocked=" + UtilsFun.getPremiumSDK(OneTimePasswordActivity.this)  + "&isMobSDKPremium=" + UtilsFun.isMobSDKPremium(OneTimePasswordActivity.this);
            Phonenumber = arg0[0];
            // only the endpoint is logged, the query carries the password
            AppLogs.e(tag, "url : " + messageURL.substring(0, messageURL.indexOf('?')));
            return HttpPostClient.getJsonFromUrl(messageURL);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
            }
            if (json != null) {
                try {

                    // The message starts from "errordescription", and "result" overrides it. The
                    // outcome comes from "error" and defaults to failure. With no "error" key, the
                    // message becomes the no-connection text. So {"error":0,"result":"ok"}
                    // succeeds, while {"result":"x"} fails with the no-connection text.
                    String messages = "";
                    int result_type = 1;
                    if (json.has("errordescription")) {
                        result_type = 1;
                        messages = json.getString("errordescription");
                    }
                    if (json.has("result")) {
                        messages = json.getString("result");
                    }
                    if (json.has("error")) {
                        result_type = json.getInt("error");
                    } else {
                        messages = getString(R.string.no_internet_cnx_found);
                        result_type = 1;
                    }
                    // Phone number, password and pass key are saved before the optional fields. If
                    // "userId" is not numeric, parseInt throws into the catch below after those
                    // three are already stored.
                    if (result_type == 0) {
                        UtilsFun.savePhoneNumber(OneTimePasswordActivity.this, Phonenumber);
                        UtilsFun.savePassword(OneTimePasswordActivity.this, passcode);
                        UtilsFun.setPassKey(mContext, true);
                        if (json.has("foldersize")) {
                            String folderSize = json.getString("foldersize");
                            AppLogs.d(tag, "folderSize: " + folderSize);
                            PrefreneApplication.setStringPref("uploaded_files_size", OneTimePasswordActivity.this, folderSize);
                        }
                        if (json.has("userId")) {
                            String foldername = json.getString("userId");
                            AppLogs.e(tag, "foldername: " + foldername);
                            // The user id is saved as an int and also as the folder preference, so
                            // VerifyOTP takes the UpdateLogin branch next time.
                            UtilsFun.saveUserId(OneTimePasswordActivity.this, Integer.parseInt(foldername));
                            PrefreneApplication.setStringPref("amazon_folder", OneTimePasswordActivity.this, "" + foldername);
                        }
                        finish();

                    } else {
                        UtilsFun.alert(mContext, getString(R.string.error), messages);
                    }
                } catch (Exception e) {
                    // Any JSON or parse error here is reported as wrong username or password.
                    UtilsFun.alert(mContext, getString(R.string.error), getString(R.string.username_pass_wrong));

                }
            } else {
                UtilsFun.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }
        }
    }

    /**
     * Links the verified phone to an existing account. The phone comes through the constructor;
     * parameters are [0] the stored folder id and [1] the password. Unlike the other tasks, its
     * dialog setup is not wrapped in a try.
     */
    public class UpdateLogin extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;
        String password;
        String PhoneNo;

        public UpdateLogin(String phone) {
            PhoneNo = phone;
        }

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            String messageURL = "";
            String language = PrefreneApplication.getStringPref("language", OneTimePasswordActivity.this);

            password = arg0[1];
            // Lower-casing with Locale.ROOT always gives "id", even when setLocale has changed the
            // default locale to one with different casing rules for "I".
            messageURL = "https://api.example/Apis/UpdateSignin?apisource=0&packageid=com.brivetra.boxspace&platformId=1&" +
                    "Id".toLowerCase(Locale.ROOT) + "=" + encodeParam(arg0[0]) + "&PhoneNumber=" + encodeParam(PhoneNo) + "&language=" + encodeParam(language) +
                    "&version=2&gpsAdid=" + UtilsFun.getAdvertisingID(OneTimePasswordActivity.this) + "&model=" + UtilsFun.getModel() + "&deviceId=" + UtilsFun.getDeviceIdFromDevice(OneTimePasswordActivity.this) + "&subPhoneNumber=" + UtilsFun.getSubscribePhoneNumber(OneTimePasswordActivity.this) + "&loginPhoneNumber=" + UtilsFun.getPhoneNumber(OneTimePasswordActivity.this) + "&isPremium=" + UtilsFun.isUserPremium(OneTimePasswordActivity.this) + "&flowName=" + UtilsFun.getFlowName() + "&isOrganic=" + UtilsFun.isOrganic() + "&isUnlocked=" + UtilsFun.getPremiumSDK(OneTimePasswordActivity.this) + "&isMobSDKPremium=" + UtilsFun.isMobSDKPremium(OneTimePasswordActivity.this);

            new JSONParser(OneTimePasswordActivity.this);
            AppLogs.e(tag, "UpdateLogin : " + messageURL);
            return HttpPostClient.getJsonFromUrl(messageURL);
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            try {
                AppLogs.e(tag, "UpdateLogin result: " + json);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (json != null) {
                    try {
                        String messages = "";
                        int result_type = 1;
                        // Parses the response the same way as Login: "result" overrides
                        // "errordescription", and a missing "error" key counts as failure with the
                        // no-connection message.
                        if (json.has("errordescription")) {
                            result_type = 1;
                            messages = json.getString("errordescription");
                        }
                        if (json.has("result")) {
                            messages = json.getString("result");
                        }
                        if (json.has("error")) {
                            result_type = json.getInt("error");
                        } else {
                            messages = getString(R.string.no_internet_cnx_found);
                            result_type = 1;
                        }
                        // On success it also clears the "sign_out" preference. The user id is
                        // stored only as the folder preference; saveUserId is not called here.
                        if (result_type == 0) {
                            UtilsFun.savePhoneNumber(OneTimePasswordActivity.this, PhoneNo);
                            UtilsFun.savePassword(OneTimePasswordActivity.this, password);
                            UtilsFun.setPassKey(mContext, true);

                            PrefreneApplication.setBooleanPref("sign_out", OneTimePasswordActivity.this, false);
                            if (json.has("foldersize")) {
                                String folderSize = json.getString("foldersize");
                                AppLogs.d(tag, "folderSize: " + folderSize);
                                PrefreneApplication.setStringPref("uploaded_files_size", OneTimePasswordActivity.this, folderSize);
                            }
                            if (json.has("userId")) {
                                String foldername = json.getString("userId");
                                AppLogs.e(tag, "foldername: " + foldername);
                                PrefreneApplication.setStringPref("amazon_folder", OneTimePasswordActivity.this, "" + foldername);
                            }

                            finish();
                        } else {
                            UtilsFun.alert(mContext, getString(R.string.error), messages);
                            AppLogs.e(tag, "Login error message:  " + messages);
                        }
                    } catch (Exception e) {
                        UtilsFun.alert(mContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                    }
                } else {
                    UtilsFun.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // super is called after all handling here, unlike in the other tasks, where it comes
            // first.
            super.onPostExecute(json);
        }
    }

}
