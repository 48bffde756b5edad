/*
 * Runs the combined sign-in and sign-up screen. It switches between a login tab and a sign-up tab,
 * checks a phone number or email plus a password, and sends them to the backend with AsyncTask
 * requests whose JSON replies decide the next screen. Sign-up goes through CheckUser, which on
 * success opens OneTimePasswordActivity. Sign-in goes through signInTask, which either shows a
 * success dialog and stores the credentials or, when an error-free reply carries status 0, chains
 * into UpdateLogin. A forgotten pass code is requested through a dialog and getPassCodeTask.
 * Shared state lives in fields, such as mErrorCode, mMessage and status, which the JSON readers
 * write and the tasks read, and in app preferences such as "language" and "isBack", which onCreate
 * must load before the layout and action bar are built.
 */
package com.brivetra.boxspace.activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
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
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the GoogleApiClient connection callback and the Unity Ads listener. The connection
 * callbacks do nothing, and among the ad callbacks only onUnityAdsReady acts, by refreshing the
 * banner.
 */
public class AppSignInUpActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,IUnityAdsListener{

    private static final String tag = "AppSignInUpActivity";
    /**
     * tabType starts at 1 and is forwarded to OneTimePasswordActivity as the tab_type extra after
     * an error-free CheckUser reply.
     */
    int flag = 0,tabType = 1;
    private LinearLayout mLayoutLogin, mLayoutSignUpMain;
    private RelativeLayout mLayoutLoginHeader, mLayoutSignUpHeader, mLayoutLoginBG, mLayoutSignUpBG;

    private EditText mEditTextEmailSignUp, mEditTextEmailLogin, mEditTextPassword, mEditTextPasswordLogin, mEditTextConfirmPassword;
    private TextView mTextViewForgotPassword;
    private Button mButtonSignIn, mButtonSignUp;
    /**
     * mphone holds the id of the last submitted form. For sign-up, '+', spaces and '-' are
     * stripped from it before it is sent and saved; for sign-in it is sent as typed.
     */
    private String mMessage,mphone;
    /**
     * mErrorCode and mMessage are written by readJSONData or readJSONDataSinIn and read right
     * after by the task that called them. A reader leaves them unchanged when the matching keys
     * are absent, except that readJSONDataSinIn forces code 1 when "error" is missing.
     */
    private int mErrorCode;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Becomes true when the isFree extra is present at all, whatever its value. It keeps the login
     * field open to email input under disableSignup, and after a successful sign-in with no
     * StartUpActivity instance it makes the screen just finish instead of starting
     * StartUpActivity.
     */
    private boolean isFree = false;
    /**
     * Records whether the confirm field currently shows the active check icon. Both password
     * TextWatchers set and clear it so that icon and flag stay in step.
     */
    private boolean matching=false;
    String mLanguage = "";
    /**
     * When true, the sign-up header and form are hidden, so only the login form can be reached.
     */
    private boolean disableSignup = false;
    private Handler handler;
    private InputMethodManager manager;
    /**
     * Delay in milliseconds before showKeyboard focuses the field and asks for the soft keyboard.
     */
    static final int POST_DELAY = 250;
    /**
     * Request codes for the two hint pickers. onActivityResult uses them to send the picked id to
     * the sign-up field (11) or to the login field (22).
     */
    private static final int RC_HINT_PHONE =  11;
    private static final int RC_HINT_PHONE_EMAIL =  22;
    /**
     * Created only by setupHintMobileNumber; both hint pickers ask it for their picker intent.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Starts at 1 and changes only when a sign-in reply carries a "status" key. A value of 0 after
     * an error-free sign-in sends the flow to UpdateLogin instead of the success dialog.
     */
    int status = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // The locale must be applied before setContentView so that the inflated layout and its
            // strings use the chosen language. On first run setLocaleForApp also saves the device
            // language, so the preference read just below then finds a value.
            setLocaleForApp();
            setContentView(R.layout.app_signin_up_activity);
            AppLogs.e(tag, "Signin onCreate");

            try {
                mLanguage = PrefreneApplication.getStringPref("language", this);
            } catch (Exception ex) {
                AppLogs.e(tag, "create exception :" + ex.toString());
            }

            // Set before the tasks can run, because their dialogs and alerts are built from
            // mContext.
            mContext = this;
            // Order matters here: initGlobleApp may write the "isBack" preference from the
            // isAlreadyUser extra, and setupActionbar, which runs last, reads that preference to
            // decide whether the up arrow is shown. Only NumberFormatException is caught around
            // these steps; any other exception they let out leaves onCreate.
            initGlobleApp();
            initializeDialog();
            setUnityAds();
            setupActionbar();
        }catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

    }


    /****** banner ads  *******/
    public void setUnityAds(){
        // Shows the banner only for non-premium users and only once the banner placement reports
        // that it is ready. Otherwise the ad container is set to GONE so it takes no space.
        // onUnityAdsReady calls this method again, so a banner that was not ready at creation can
        // appear later.
        LinearLayout mLayoutAd = (LinearLayout) findViewById(R.id.layout_ad);


        if (UtilsFun.isUserPremium(this) ) {

            mLayoutAd.setVisibility(View.GONE);

        } else {

            if (UnityAds.isReady(UnityAdsUtils.bannerId)){
                mLayoutAd.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(mLayoutAd, this);
            }else {
                mLayoutAd.setVisibility(View.GONE);
            }

        }
    }



    private void setLocaleForApp() {
        AppLogs.e(tag, "setLocale: ");
        try {
            String lang = PrefreneApplication.getStringPref("language", this);
            AppLogs.e(tag, "setLocale: language: " + lang);

            // A non-empty code such as "ar" becomes the JVM default locale and is pushed into the
            // base context's resource configuration. A null or empty value is replaced by the
            // device's current language, which is saved back to the preference. Any exception is
            // swallowed and leaves the current locale in place.
            if (lang != null && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());

            } else {
                AppLogs.e(tag, "setLocale: else: ");
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {

        }
    }


    /**
     * Prepares the Google Play services client for the credentials hint picker, along with the
     * handler and InputMethodManager that showKeyboard and hideKeyboard use. All three fields stay
     * null until this method runs. enableAutoManage ties the client's connection to this
     * activity's lifecycle and sends connection failures to this activity.
     */
    public void setupHintMobileNumber()
    {
        try {

            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();

            handler = new Handler();

            manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Closes the shared dialog if one was built; any exception while closing it is ignored.
     */
    public void dismissProgressDialog() {

        try{
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }catch (Exception e){}
    }


    /**
     * Binds the views, picks the starting tab from the intent extras, applies the sign-up
     * restrictions and text direction, and wires every listener. If any of these steps throws, the
     * method logs the exception and returns early, which also skips the stored-phone prefill at
     * the end.
     */
    protected void initGlobleApp() {
        AppLogs.e(tag, "initGloble");
        try {
            mLayoutLoginHeader = (RelativeLayout) findViewById(R.id.relative_layout_login_header);
            mLayoutSignUpHeader = (RelativeLayout) findViewById(R.id.relative_signup_header);
            mLayoutLoginBG = (RelativeLayout) findViewById(R.id.relative_login_bg);
            mLayoutSignUpBG = (RelativeLayout) findViewById(R.id.relative_signup_bg);
            mLayoutLogin = (LinearLayout) findViewById(R.id.linear_layout_login);

            mLayoutSignUpMain = (LinearLayout) findViewById(R.id.linear_signup_main);

            mButtonSignIn = (Button) findViewById(R.id.button_signin);
            mTextViewForgotPassword = (TextView) findViewById(R.id.textview_forgot_password);
            mEditTextEmailLogin = (EditText) findViewById(R.id.edittext_login);
            mEditTextPasswordLogin = (EditText) findViewById(R.id.edittext_password);
            mButtonSignUp = (Button) findViewById(R.id.button_signup);
            mEditTextEmailSignUp = (EditText) findViewById(R.id.edittext_email_signup);
            mEditTextPassword = (EditText) findViewById(R.id.edittext_password_signup);
            mEditTextConfirmPassword = (EditText) findViewById(R.id.edittext_repassword);

            // tab_type arrives as a string extra. "1" opens sign-up, any other number opens login,
            // and a value that does not parse as an int, such as "x" or a missing string, falls
            // back to login through the catch. Without the extra the screen opens on sign-up.
            if (getIntent().hasExtra("tab_type")) {

                try {
                    AppLogs.e(tag, "tab_type :" + Integer.parseInt(getIntent().getStringExtra("tab_type")));
                    if (Integer.parseInt(getIntent().getStringExtra("tab_type")) == 1) {
                        AppLogs.e(tag, "tabtype 1");
                        signUpViewSetup();
                    } else {
                        AppLogs.e(tag, "tabtype 0");
                        loginViewSetup();
                        setSignInPhoneNumberLoginView();
                    }
                } catch (Exception ex) {

                    AppLogs.e(tag, "tab_type Exception:" + ex.toString());
                    loginViewSetup();
                    setSignInPhoneNumberLoginView();
                }

            } else {
                signUpViewSetup();

            }

            // The isAlreadyUser flag is copied into the "isBack" preference, which later controls
            // the up arrow, the home menu item and the back key.
            if (getIntent().hasExtra("isAlreadyUser")) {
                AppLogs.e(tag, "isAlreadyUser :" + getIntent().getExtras().getBoolean("isAlreadyUser"));

                PrefreneApplication.setBooleanPref("isBack", this, getIntent().getExtras().getBoolean("isAlreadyUser"));

            }


            if (getIntent().hasExtra("isFree")) {
                isFree = true;

            }

            // The extra is read as a boolean, so an extra that is present but set to false keeps
            // sign-up enabled.
            if (getIntent().hasExtra("disableSignup")) {
                AppLogs.e(tag, "disableSignup");
                disableSignup = getIntent().getExtras().getBoolean("disableSignup");
            }

            AppLogs.e(tag, "disableSignup :" + disableSignup);

            // With sign-up disabled, the login field's hint and keyboard depend on isFree:
            // phone-only input when the launch is not free, and free text that accepts an email or
            // a phone number when it is. With sign-up enabled the login field always takes free
            // text.
            if (disableSignup) {

                mLayoutSignUpHeader.setVisibility(View.GONE);
                mLayoutSignUpMain.setVisibility(View.GONE);

                if (!isFree) {
                    mEditTextEmailLogin.setHint(getString(R.string.phone_number_signup));
                    mEditTextEmailLogin.setInputType(InputType.TYPE_CLASS_PHONE);
                }

                else {
                    mEditTextEmailLogin.setHint(getString(R.string.email_or_phone_number));
                    mEditTextEmailLogin.setInputType(InputType.TYPE_CLASS_TEXT);
                }


            } else {
                mEditTextEmailLogin.setHint(getString(R.string.email_or_phone_number));
                 mEditTextEmailLogin.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // Tapping either id field runs setupFouceView again, which opens the hint picker when
            // the field is empty.
            mEditTextEmailLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupFouceView(mEditTextEmailLogin);
                }
            });

            mEditTextEmailSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupFouceView(mEditTextEmailSignUp);
                }
            });

            mLayoutLoginHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginViewSetup();
                }
            });

            mLayoutSignUpHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signUpViewSetup();
                }
            });



            // For "ar" and "fa" the check icon goes into the left drawable slot and the text is
            // right-aligned; every other language puts the icon on the right and aligns the text
            // left. The watchers below repeat the same language test so that icon swaps stay on
            // the correct side.
            if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {
                mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                mEditTextPassword.setGravity(Gravity.RIGHT);
                mEditTextConfirmPassword.setGravity(Gravity.RIGHT);
                mEditTextPasswordLogin.setGravity(Gravity.RIGHT);
                mEditTextEmailSignUp.setGravity(Gravity.RIGHT);

                mEditTextEmailLogin.setGravity(Gravity.RIGHT);

            }else{
                mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);

                mEditTextPassword.setGravity(Gravity.LEFT);
                mEditTextConfirmPassword.setGravity(Gravity.LEFT);
                mEditTextPasswordLogin.setGravity(Gravity.LEFT);
                mEditTextEmailSignUp.setGravity(Gravity.LEFT);
                mEditTextEmailLogin.setGravity(Gravity.LEFT);

            }

            // Sign-up runs three checks in order, and each one stops the flow with its own toast:
            // required fields, minimum length, then password match. Connectivity is checked and
            // the request is sent only after all three pass.
            mButtonSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (checkTextForNotNullSignUp()) {

                            if (checkPasswordLengthSignUp()) {
                                if (checkPasswordMatchSignUp()) {
                                    mphone = mEditTextEmailSignUp.getText().toString().trim();
                                    String passcode = mEditTextPassword.getText().toString().trim();
                                    String lang = PrefreneApplication.getStringPref("language", AppSignInUpActivity.this);

                                    if (true == UtilsFun.isOnline(AppSignInUpActivity.this)) {

                                        // Formatting characters are removed before sending; for
                                        // example "+12 345-678" becomes "12345678". Numbers chosen
                                        // in the phone hint picker get the same stripping.
                                        if (mphone.contains("+")) {
                                            mphone = mphone.replace("+", "");
                                        }
                                        if (mphone.contains(" ")) {
                                            mphone = mphone.replace(" ", "");
                                        }
                                        if (mphone.contains("-")) {
                                            mphone = mphone.replace("-", "");
                                        }

                                        // The password and the stripped number are stored before
                                        // CheckUser runs, so they stay saved even if the server
                                        // rejects the sign-up.
                                        PrefreneApplication.setStringPref("password", AppSignInUpActivity.this,
                                                mEditTextPassword.getText().toString().trim());


                                        UtilsFun.savePhoneNumber(AppSignInUpActivity.this, mphone);

                                        // CheckUser.doInBackground reads the number, the password
                                        // and the language by position, as indexes 0 to 2.
                                        new CheckUser().execute(mphone, passcode, lang, "signup");

                                    } else {
                                        Toast.makeText(AppSignInUpActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                    }


                                } else {
                                    AppLogs.d(tag, "onButtonSingUpClick checkPasswordMatch");
                                }
                            } else {
                                AppLogs.d(tag, "onButtonSingUpClick checkPasswordLength");
                            }

                        } else {
                            AppLogs.d(tag, "onButtonSingUpClick checkTextForNotNull");
                        }
                    } catch (Exception e) {
                        AppLogs.e(tag, "Exception: " + e.toString());
                    }
                }

            });



            // Sign-in first checks connectivity, then checks that the id is a phone number or an
            // email, then requires a non-empty password of at least 3 trimmed characters. Unlike
            // sign-up, the id is sent as typed, without stripping '+', spaces or '-'.
            mButtonSignIn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {
                        if (UtilsFun.isOnline(AppSignInUpActivity.this)) {
                            try {
                                if (checkTextForNotNull()) {

                                    if (checkTextForNotNullPassword()) {
                                        if (checkPasswordLength()) {
                                            mphone = mEditTextEmailLogin.getText().toString().trim();
                                            String passcode = mEditTextPasswordLogin.getText().toString().trim();
                                            String lang = PrefreneApplication.getStringPref("language", AppSignInUpActivity.this);

                                            if (true == UtilsFun.isOnline(AppSignInUpActivity.this)) {
                                                // signInTask reads its arguments by position; the
                                                // fourth one, "0", is sent as the request's status
                                                // parameter.
                                                new signInTask().execute(mphone, passcode, lang, "0");
                                            } else {
                                                Toast.makeText(AppSignInUpActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            AppLogs.e(tag, "checkPasswordLength");
                                        }

                                    }

                                } else {
                                    AppLogs.e(tag, "checkTextForNotNull");
                                }
                            } catch (Exception e) {
                                AppLogs.e(tag, "Exception: " + e.toString());
                            }
                        } else {
                            Toast.makeText(AppSignInUpActivity.this, "" + getResources().getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Forgot password asks for an id in a dialog and, if the id is valid, requests the
            // pass code through getPassCodeTask.
            mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        String lang = PrefreneApplication.getStringPref("language", AppSignInUpActivity.this);
                        showEmailDialogue(lang);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Updates the check icons while the password is typed. Once the trimmed password
            // reaches 3 characters, its icon turns active. If the confirm field was marked as
            // matching, any edit first resets it to inactive without comparing again; otherwise
            // the two fields are compared and a match activates the confirm icon. Example:
            // password "abc" against confirm "abc" with matching false makes both icons active and
            // sets matching to true; typing "d" next resets the confirm icon because matching was
            // true.
            mEditTextPassword.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable edt) {

                    try{


                    if(mEditTextPassword.getText().toString().trim().length()>=3){


                        if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {

                            mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds( R.drawable.check_active, 0, 0, 0);


                        }else{

                            mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);


                        }


                        if(matching) {

                            if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds( R.drawable.check, 0, 0, 0);


                            }else{

                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);


                            }

                            matching=false;

                        }
                       else  if (mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {


                            if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {

                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds( R.drawable.check_active, 0, 0, 0);


                            }else{

                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);


                            }
                            matching=true;
                        }



                    }else  {

                        // Below 3 characters, both icons go back to inactive and the match flag is
                        // cleared, whatever the confirm field holds.
                        if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {

                            mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds( R.drawable.check, 0, 0, 0);
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds( R.drawable.check, 0, 0, 0);


                        }else{

                            mEditTextPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);


                        }



                        matching=false;

                    }

                    }catch (Exception e){e.printStackTrace();}

                }
            });

            // Each edit of the confirm field first clears its icon and the match flag. It sets
            // them again only when both trimmed fields have at least 3 characters and are equal,
            // so "ab"/"ab" stays inactive while "abc"/"abc" turns active.
            mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    try{


                        if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {

                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds( R.drawable.check, 0, 0, 0);


                        }else{

                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);


                        }



                        matching=false;

                        if(mEditTextPassword.getText().toString().trim().length()>=3){


                            if( mEditTextConfirmPassword.getText().toString().trim().length()>=3 &&  mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {

                                if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {
                                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);


                                } else {

                                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);


                                }
                                matching = true;
                            }

                        }


                    }catch (Exception e){e.printStackTrace();}

                }
            });

        } catch (Exception ex) {
            AppLogs.e(tag, "init exception :" + ex.toString());
            return;
        }


        // Prefill step: when no phone number is stored, the hint client is set up, on Android M
        // and later only. When a number is stored, both id fields are filled with it and made
        // focusable and clickable.
        try {
            if (UtilsFun.getPhoneNumber(AppSignInUpActivity.this).equals("")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setupHintMobileNumber();
                }

            } else {

                AppLogs.e(tag, "phoneNumber :" + UtilsFun.getPhoneNumber(AppSignInUpActivity.this));

                // Because these fields are then no longer empty, setupFouceView does not open the
                // hint picker for them.
                mEditTextEmailLogin.setText(UtilsFun.getPhoneNumber(AppSignInUpActivity.this));
                mEditTextEmailSignUp.setText(UtilsFun.getPhoneNumber(AppSignInUpActivity.this));

                mEditTextEmailLogin.setFocusable(true);
                mEditTextEmailLogin.setFocusableInTouchMode(true);
                mEditTextEmailLogin.setClickable(true);

                mEditTextEmailSignUp.setFocusable(true);
                mEditTextEmailSignUp.setFocusableInTouchMode(true);
                mEditTextEmailSignUp.setClickable(true);
            }
        }catch (Exception ex){}
    }




    /**
     * The up arrow is shown only when the "isBack" preference is true; initGlobleApp may have just
     * written that preference from the isAlreadyUser extra.
     */
    public void setupActionbar() {
        AppLogs.e(tag, "setupActionbar");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.app_name));


        if (!PrefreneApplication.getBooleanPref("isBack",this)) {
            AppLogs.e(tag,"setupActionbar false");
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else {
            AppLogs.e(tag,"setupActionbar true");
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }




    /**
     * A single non-cancelable dialog is shared by signInTask and the show and dismiss helpers;
     * every other task builds its own dialog.
     */
    public void initializeDialog() {
        try {
            mProgressDialog = new ProgressDialog(AppSignInUpActivity.this);
            mProgressDialog.setMessage(getString(R.string.please_wait));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the dialog first if it was never built, then shows it; any failure is ignored.
     */
    public void showProgressDialog() {
        try {
            AppLogs.e(tag, "show progress dialod finish");
            if (mProgressDialog != null) {
                mProgressDialog.show();
            } else {
                initializeDialog();
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }
        } catch (Exception ex) {
        }

    }


    /**
     * Used for pass-code replies. The keys are checked in a fixed order, so when both spellings
     * are present the lowercase "result" and "error" win over "Result" and "Error". Keys that are
     * absent leave mMessage and mErrorCode at their earlier values.
     */
    public void readJSONData(JSONObject object) {
        try {

            if (object.has("Result")) {
                mMessage = object.getString("Result");
            }

            if (object.has("result")) {
                mMessage = object.getString("result");
            }

            if (object.has("Error")) {
                mErrorCode = object.getInt("Error");
            }
            if (object.has("error")) {
                mErrorCode = object.getInt("error");
            }


        } catch (Exception e) {
            AppLogs.e(tag, "Exception: " + e.getMessage());
        }
    }

    /**
     * Shows msg in a plain dialog whose single OK button only closes it.
     */
    void alert(String msg) {
        try {

            AlertDialog.Builder bld = new AlertDialog.Builder(AppSignInUpActivity.this);
            bld.setMessage(msg);
            bld.setNeutralButton(getString(R.string.ok), null);
            bld.create().show();

        } catch (Exception e) {
            AppLogs.e(tag, "Exception: " + e.getMessage());
        }
    }


    /**
     * Sign-in request. onPreExecute shows the shared dialog, doInBackground builds the Login query
     * and fetches the JSON reply, and onPostExecute reads error and status through
     * readJSONDataSinIn to choose one of three paths: UpdateLogin, a success dialog, or an error
     * alert.
     */
    public class signInTask extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Filled from the arguments in doInBackground so that the success dialog and UpdateLogin
         * can reuse the number and password once the request has finished.
         */
        String email = "", phoneNumb = "", passcode = "", lang = "", type = "";

        @Override
        protected void onPreExecute() {

            AppLogs.e(tag, "signInTask onPreExecute");
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            AppLogs.d(tag, "signUpTask doInBackground");

            // The arguments are, in order, the id, the password, the language and the status flag.
            passcode = params[1];
            phoneNumb = params[0];
            lang = params[2];
            type = "signin";


            // The id and password are URL-encoded with OneTimePasswordActivity.encodeParam. The
            // language and the device and account values from UtilsFun are appended exactly as
            // they are returned.
            String url = "https://api.backend.example/SecretBox/Apis/Login?apisource=0&packageid=com.brivetra.boxspace&platformId=1" + "&type=" + type + "&email=" + OneTimePasswordActivity.encodeParam(params[0]) + "&password=" + OneTimePasswordActivity.encodeParam(params[1]) + "&language=" + params[2]+"&isPremium=" +UtilsFun.isUserPremium(AppSignInUpActivity.this)+"&isOrganic=" +UtilsFun.isOrganic()+"&status=" +params[3]  + "&version=2"+"&gpsAdid="+UtilsFun.getAdvertisingID(AppSignInUpActivity.this)+"&model="+ UtilsFun.getModel()+"&flowName="+ UtilsFun.getFlowName()+"&deviceId="+UtilsFun.getDeviceIdFromDevice(AppSignInUpActivity.this)+"&subPhoneNumber="+UtilsFun.getSubscribePhoneNumber(AppSignInUpActivity.this) + "&loginPhoneNumber="+UtilsFun.getPhoneNumber(AppSignInUpActivity.this)+"&isUnlocked="+UtilsFun.getPremiumSDK(AppSignInUpActivity.this)+"&isMobSDKPremium="+UtilsFun.isMobSDKPremium(AppSignInUpActivity.this);
            // the password is masked before the url is logged
            AppLogs.e(tag, "signInTask url: " + url.replace("&password=" + OneTimePasswordActivity.encodeParam(params[1]), "&password=***"));
            email = params[0];
            JSONParser parser = new JSONParser(AppSignInUpActivity.this);
            // A null return is treated in onPostExecute as a retrieval error.
            return HttpPostClient.getJsonFromUrl(url);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {

                AppLogs.e(tag, "signInTask: onPostExecute, result: " + result);

                // The shared dialog is closed before the result is handled, so the alerts that
                // follow are not covered by it.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    AppLogs.e(tag, "onPostExecute not null");
                    mProgressDialog.dismiss();
                }

                if (result != null) {

                    try {
                        // readJSONDataSinIn sets mErrorCode, mMessage and possibly status from
                        // this reply. A reply without "error" counts as failure code 1.
                        readJSONDataSinIn(result);
                        if (mErrorCode == 0) {
                            // Status 0 chains into UpdateLogin, using the folder preference value
                            // as the user id. When the reply has no userId, whatever folder value
                            // was stored earlier is used. In this path the credentials are saved
                            // only if that second request succeeds.
                            if(status == 0){
                                if(result.has("userId")) {
                                    int userId = 0;
                                    try {
                                        userId = result.getInt("userId");
                                        UtilsFun.saveUserId(mContext,userId);
                                        PrefreneApplication.setStringPref("amazon_folder",AppSignInUpActivity.this,""+userId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                                new UpdateLogin(phoneNumb).execute(PrefreneApplication.getStringPref("amazon_folder",mContext)+"",passcode);
                            }
                            else {

                                // In this path nothing is stored until the user presses OK on the
                                // success dialog. The click saves the password, the number and the
                                // pass-key flag, sets isBack to true and sign_out to false, and
                                // copies userId and foldersize into preferences.
                                android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(AppSignInUpActivity.this);
                                bld.setMessage(getString(R.string.successfull_login));
                                bld.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UtilsFun.savePassword(mContext, passcode);
                                        UtilsFun.savePhoneNumber(mContext, phoneNumb);
                                        UtilsFun.setPassKey(AppSignInUpActivity.this, true);

                                        PrefreneApplication.setBooleanPref("isBack", AppSignInUpActivity.this,true);

                                        PrefreneApplication.setBooleanPref("sign_out", AppSignInUpActivity.this, false);

                                        int userId = 0;
                                        // userId becomes both the saved user id and the folder
                                        // preference. If it cannot be read as an int, the saved id
                                        // is 0.
                                        if (result.has("userId")) {
                                            try {
                                                userId = result.getInt("userId");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            AppLogs.e(tag, "user Id: " + userId);

                                            UtilsFun.saveUserId(mContext, userId);
                                            PrefreneApplication.setStringPref("amazon_folder", AppSignInUpActivity.this, "" + userId);
                                        }

                                        // If foldersize cannot be read as a string, the preference
                                        // is written with null.
                                        if (result.has("foldersize")) {
                                            String folderSize = null;
                                            try {
                                                folderSize = result.getString("foldersize");
                                            } catch (JSONException e) {

                                            }
                                            AppLogs.d(tag, "folderSize: " + folderSize);
                                            PrefreneApplication.setStringPref("uploaded_files_size", AppSignInUpActivity.this, folderSize);
                                        }

                                        // When a StartUpActivity instance exists, it is told that
                                        // verification succeeded and this screen closes. Otherwise
                                        // a launch that is not free starts StartUpActivity with
                                        // CLEAR_TOP, and a free launch simply finishes.
                                        if (StartUpActivity.getInstance() != null) {
                                            AppLogs.e(tag, "Splash instance");
                                            StartUpActivity.getInstance().isVerificationSuccess(true);
                                            finish();
                                        } else {
                                            if (!isFree) {
                                                Intent intent_list = new Intent(AppSignInUpActivity.this, StartUpActivity.class);
                                                intent_list.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent_list);
                                                finish();
                                            } else {
                                                finish();
                                            }

                                        }
                                    }
                                });

                                bld.create().show();
                            }
                        } else {

                            // On failure, when a phone number is stored, isBack is cleared, so the
                            // back key and the home item no longer close this screen.
                            if (UtilsFun.getPhoneNumber(AppSignInUpActivity.this) != null && !UtilsFun.getPhoneNumber(AppSignInUpActivity.this).equals("")) {

                                PrefreneApplication.setBooleanPref("isBack", AppSignInUpActivity.this, false);

                            }

                            // Shows the server's "result" text. If that key is missing, getString
                            // throws and the catch below shows the generic wrong-credentials
                            // message instead.
                            UtilsFun.alert(mContext, getString(R.string.error), result.getString("result"));
                            AppLogs.e(tag, "Login error message:  " + result.getString("result"));

                        }
                    } catch (Exception e) {
                        dismissProgressDialog();
                        AppLogs.d(tag, e.getLocalizedMessage());
                        UtilsFun.alert(AppSignInUpActivity.this, getString(R.string.error), getString(R.string.username_pass_wrong));
                    }
                } else {
                    // A null reply gets the retrieval-error alert.
                    dismissProgressDialog();
                    UtilsFun.alert(AppSignInUpActivity.this, getString(R.string.error), getString(R.string.error_retrieving_user));
                }
                super.onPostExecute(result);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sign-in version of readJSONData. "result" overrides "errordescription" for the message, a
     * missing "error" key forces mErrorCode to 1 with the no-connection text, and status changes
     * only when the reply carries it.
     */
    public void readJSONDataSinIn(JSONObject object) {
        try {

            if (object.has("errordescription")) {
                mMessage = object.getString("errordescription");
            }
            if (object.has("result")) {
                mMessage = object.getString("result");
            }
            if (object.has("error")) {
                mErrorCode = object.getInt("error");
            } else {
                mErrorCode = 1;
                mMessage = getString(R.string.no_internet_cnx_found);
            }
            if (object.has("status")) {
                status = object.getInt("status");

            }

        } catch (Exception e) {
            AppLogs.e(tag, "Exception: " + e.getMessage());
        }
    }


    /**
     * Checks the login id through editTextHaveMobileNumberOrEmail with checking turned on; any
     * exception counts as invalid.
     */
    protected boolean checkTextForNotNull() {
        try {
            if (!editTextHaveMobileNumberOrEmail(mEditTextEmailLogin, true)) {
                return false;
            } else {
                return true;
            }

        } catch (Exception ex) {
            AppLogs.e(tag, "Check Text For Null: " + ex.toString());
        }

        return false;
    }


    /**
     * Returns false with a toast only for an empty trimmed password. If the string resource is
     * missing, the exception is logged and the method still returns true.
     */
    protected boolean checkTextForNotNullPassword() {
        try {
            if (mEditTextPasswordLogin.getText().toString().trim().length() == 0) {
                Toast.makeText(this, getResources().getString(R.string.please_enter_password), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Returns true when the field holds a phone number by Patterns.PHONE or, failing that, an
     * email by Patterns.EMAIL_ADDRESS, and sets or clears the field's error to match. Text that is
     * not a phone number but parses as an int gets the invalid-mobile error and false. Text that
     * does not parse as an int is tested as an email, so "abc" gets the email error. Empty or
     * whitespace-only text gets the required-field error. With secondFlag false, non-empty text
     * returns false without any error.
     */
    public boolean editTextHaveMobileNumberOrEmail(EditText mEditText, boolean secondFlag) {
        Editable mEditable = mEditText.getText();
        boolean mReturn = false;
        if (mEditable != null && mEditText.getText().toString().trim().length() > 0) {
            if (secondFlag) {
                try {
                    if (!(isValidMobileNumber(mEditText.getText().toString()))) {
                        mReturn = false;
                        mEditText.setError(getString(R.string.invalid_mobile));
                        try {
                            int d = Integer.parseInt(mEditText.getText().toString());
                            AppLogs.i(tag, d + " is a number");
                        } catch (NumberFormatException e) {
                            AppLogs.i(tag, mEditText.getText().toString() + " is not a number");
                            if (!(isValidEmail(mEditText.getText().toString()))) {
                                mEditText.setError("" + getString(R.string.please_enter_valid_email));
                                return mReturn;
                            } else {
                                mReturn = true;
                                mEditText.setError(null);
                            }
                        }

                    } else {
                        mReturn = true;
                        mEditText.setError(null);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            mEditText.setError("" + getString(R.string.this_field_is_required));
            mReturn = false;
        }
        return mReturn;
    }


    /**
     * Makes the same decision as editTextHaveMobileNumberOrEmail but returns text for the outcome:
     * "Done" on success, otherwise the error string that is also set on the field. Here emptiness
     * is tested on the untrimmed text, so only a zero-length field gets the required-field
     * message. With secondFlag false, non-empty text returns an empty string.
     */
    public String editTextHaveMobileNumberOrEmailMsg(EditText mEditText, boolean secondFlag) {


        Editable mEditable = mEditText.getText();
        String mReturn = "";
        if (mEditable != null && mEditText.getText().length() > 0) {
            if (secondFlag) {
                try {
                    if (!(isValidMobileNumber(mEditText.getText().toString()))) {
                        mEditText.setError(getString(R.string.invalid_mobile));
                        mReturn = getString(R.string.invalid_mobile);
                        try {
                            int d = Integer.parseInt(mEditText.getText().toString());
                            AppLogs.i(tag, d + " is a number");
                        } catch (NumberFormatException e) {
                            AppLogs.i(tag, mEditText.getText().toString() + " is not a number");
                            if (!(isValidEmail(mEditText.getText().toString()))) {
                                mEditText.setError("" + getString(R.string.please_enter_valid_email));
                                mReturn = getString(R.string.please_enter_valid_email);
                                return mReturn;
                            } else {
                                mEditText.setError(null);
                                mReturn = "Done";
                            }

                        }
                    } else {
                        mEditText.setError(null);
                        mReturn = "Done";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            mEditText.setError("" + getString(R.string.this_field_is_required));
            mReturn = getString(R.string.this_field_is_required);
        }
        return mReturn;
    }


    /**
     * Matches against Patterns.EMAIL_ADDRESS; null returns false without any matching.
     */
    private boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Because && binds tighter than ||, this returns true for an empty string and otherwise
     * requires a full Patterns.PHONE match. Both callers reach it only with non-empty text.
     */
    private static boolean isValidMobileNumber(String s_mobileno) {
        return s_mobileno.length() <= 0 || !TextUtils.isEmpty(s_mobileno)
                && Patterns.PHONE.matcher(s_mobileno).matches();
    }


    /**
     * The login password must have at least 3 characters after trimming; otherwise a toast states
     * the minimum and the method returns false.
     */
    protected boolean checkPasswordLength() {

        try {
            if (mEditTextPasswordLogin.getText().toString().trim().length() >= 3) {

                return true;
            } else {
                Toast.makeText(this, getResources().getString(R.string.please_enter_minimum_three_digit), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception ex) {
            AppLogs.e(tag, "checkPasswordLength: " + ex.toString());
        }
        return false;
    }


    /**
     * The OK handler captures lang and passes it, with the id, to getPassCodeTask. On OK the id is
     * checked with editTextHaveMobileNumberOrEmailMsg, so an invalid id shows its error text as a
     * toast instead of starting the request.
     */
    protected void showEmailDialogue(String lang) {
        //Declare a new AlertDialog.Builder
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //Set its title
        builder.setTitle(getString(R.string.enteremail));

        //Create an EditText for the email or phone number
        final EditText input = new EditText(this);

        //Set the builder's view to the new EditText that you just created
        builder.setView(input);

        //So that the user can't click away from the dialog until they make a selection
        builder.setCancelable(false);

        //"Ok" validates the input and requests the pass code from the server
        builder.setPositiveButton(getString(R.string.ok_dialog), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {


                    String email_PhoneNb = input.getText().toString();


                    if (true == UtilsFun.isOnline(AppSignInUpActivity.this)) {

                        String msg = editTextHaveMobileNumberOrEmailMsg(input, true);
                        // Only the "Done" result from the checker starts the request; any other
                        // returned text is an error message meant for the toast.
                        if (msg.equalsIgnoreCase("Done")) {
                            dialog.dismiss();
                            new getPassCodeTask().execute(email_PhoneNb, lang);

                        } else {
                            Toast.makeText(AppSignInUpActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(AppSignInUpActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();

                    }

                }catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }
            }
        });

        //"Cancel" only closes the dialog
        builder.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               dialog.dismiss();
            }
        });

        //Tell the builder to create and show its Dialog window
        builder.show();
    }


    /**
     * Pass-code recovery request. It shows its own dialog, sends the id and the language to the
     * restorepincode endpoint, and shows the server's message through readJSONData and alert.
     */
    public class getPassCodeTask extends AsyncTask<String, Integer, JSONObject> {


        ProgressDialog pd;

        String deviceId;

        @Override
        protected void onPreExecute() {

            try {
                // Uses its own dialog rather than the shared one, so this task leaves
                // mProgressDialog untouched.
                pd = new ProgressDialog(AppSignInUpActivity.this);
                pd.setMessage(getString(R.string.processing_msg));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception ex) {
                AppLogs.e(tag, "Exception: " + ex.toString());
            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Any exception while building or sending the request leaves jsonObject null, and
            // onPostExecute reports that with a connection-error toast.
            JSONObject jsonObject = null;
            try {
                JSONParser parser = new JSONParser(AppSignInUpActivity.this);
                // The id is URL-encoded; the language and the device values are appended as they
                // are returned.
                String getPinCodeURL = "https://api.backend.example/SecretBox/Apis/restorepincode?apisource=0&packageid=com.brivetra.boxspace&platformId=1" + "&email=" + OneTimePasswordActivity.encodeParam(params[0]) + "&language=" + params[1]+"&isPremium="+UtilsFun.isUserPremium(AppSignInUpActivity.this)+"&isOrganic="+UtilsFun.isOrganic()+"&version=2"+"&gpsAdid="+UtilsFun.getAdvertisingID(AppSignInUpActivity.this)+"&model="+ UtilsFun.getModel()+"&flowName="+ UtilsFun.getFlowName()+"&deviceId="+UtilsFun.getDeviceIdFromDevice(AppSignInUpActivity.this)+"&subPhoneNumber="+UtilsFun.getSubscribePhoneNumber(AppSignInUpActivity.this) + "&loginPhoneNumber="+UtilsFun.getPhoneNumber(AppSignInUpActivity.this)+"&isUnlocked="+UtilsFun.getPremiumSDK(AppSignInUpActivity.this)+"&isMobSDKPremium="+UtilsFun.isMobSDKPremium(AppSignInUpActivity.this);

                AppLogs.e(tag, "Verify PincodeURL: " + getPinCodeURL);

                jsonObject = HttpPostClient.getJsonFromUrl(getPinCodeURL);
            } catch (Exception ex) {
                AppLogs.e(tag, "Exception: " + ex.toString());
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                // pd is built in onPreExecute. If that build failed, this dismiss throws and the
                // catch skips the handling of the result.
                pd.dismiss();

                if (null != result) {
                    // The alert shows mMessage as it stands after the read. If this reply carries
                    // neither result key, the text is whatever an earlier read stored.
                    readJSONData(result);
                    alert(mMessage);
                } else {
                    Toast.makeText(AppSignInUpActivity.this, getString(R.string.api_connection_error_msg), Toast.LENGTH_LONG).show();
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Highlights the login header, shows the login form and hides the sign-up form, then focuses
     * the login field, which may open the hint picker.
     */
    protected void loginViewSetup() {
        AppLogs.e(tag, "loginviewsetup");
        try {
            mLayoutLoginBG.setBackgroundColor(getResources().getColor(R.color.primary700));
            mLayoutSignUpBG.setBackgroundColor(getResources().getColor(R.color.white));
            mLayoutLogin.setVisibility(View.VISIBLE);
            mLayoutSignUpMain.setVisibility(View.GONE);
            setSignInPhoneNumberLoginView();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of loginViewSetup for the sign-up tab; it focuses the sign-up id field, which may
     * open the phone picker.
     */
    protected void signUpViewSetup() {

        try {

            AppLogs.e(tag, "signUpViewSetup ");
            mLayoutLoginBG.setBackgroundColor(getResources().getColor(R.color.white));
            mLayoutSignUpBG.setBackgroundColor(getResources().getColor(R.color.primary700));
            mLayoutLogin.setVisibility(View.GONE);
            mLayoutSignUpMain.setVisibility(View.VISIBLE);
            setSignUpPhoneNumberView();
        }catch (Resources.NotFoundException e)
        {
            AppLogs.e(tag, "signUpViewSetup e :"+e.toString());
        }

    }

    /**
     * Makes the sign-up id field focusable by touch and clickable, then passes it to
     * setupFouceView; any exception is ignored.
     */
    public void setSignUpPhoneNumberView()
    {
        try {
            mEditTextEmailSignUp.setFocusable(true);
            mEditTextEmailSignUp.setFocusableInTouchMode(true);
            mEditTextEmailSignUp.setClickable(true);

            setupFouceView(mEditTextEmailSignUp);
        }catch (Exception ex){}
    }

    /**
     * Same steps as setSignUpPhoneNumberView, applied to the login id field.
     */
    public void setSignInPhoneNumberLoginView()
    {

        try {
            mEditTextEmailLogin.setFocusable(true);
            mEditTextEmailLogin.setFocusableInTouchMode(true);
            mEditTextEmailLogin.setClickable(true);

            setupFouceView(mEditTextEmailLogin);
        }catch (Exception ex){}
    }

    /**
     * Enables and focuses the field. A picker opens only when the field is empty and the device
     * runs Android M or later.
     */
    public void setupFouceView(EditText mEditText)
    {
        try {

            mEditText.setEnabled(true);
            mEditText.requestFocus();

            if(TextUtils.isEmpty(mEditText.getText().toString()))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {

                    // The sign-up field gets the phone-only picker; any other field gets the
                    // picker that also offers email addresses.
                    if(mEditText.getId() == R.id.edittext_email_signup)
                    {
                        showHintPhone(mEditText);
                    }
                    else
                    {
                        showHintPhoneEmail();
                    }
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /************************* google Autothentication   ********************************/


    private void showHintPhone(final EditText mEditText) {
        // Opens the phone-number hint picker. Any exception while hiding the keyboard or building
        // the intent ends the method without showing the picker, and a failure to launch the
        // picker is ignored.
        PendingIntent intent ;
        try {
            hideKeyboard(mEditText);
            HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder()
                            .setShowCancelButton(true)
                            .build())
                    .setPhoneNumberIdentifierSupported(true)
                    .build();

            intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);
        }catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        try {
            // The choice comes back to onActivityResult under RC_HINT_PHONE.
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT_PHONE, null, 0, 0, 0);
        } catch (Exception e) {

        }
    }


    /**
     * Same flow as showHintPhone, but the request also allows email addresses and the keyboard is
     * hidden for the login field; the choice returns under RC_HINT_PHONE_EMAIL.
     */
    private void showHintPhoneEmail() {
        PendingIntent intent ;
        try {
            hideKeyboard(mEditTextEmailLogin);
            HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder()
                            .setShowCancelButton(true)
                            .build())
                    .setPhoneNumberIdentifierSupported(true)
                    .setEmailAddressIdentifierSupported(true)
                    .build();

            intent = Auth.CredentialsApi.getHintPickerIntent(mGoogleApiClient, hintRequest);
        }catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        try {
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT_PHONE_EMAIL, null, 0, 0, 0);
        } catch (Exception e) {

        }
    }



    /**
     * The three connection callbacks take no action; the pickers only ask the client for an
     * intent.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Posts a delayed task that focuses the field and asks the InputMethodManager to show the soft
     * keyboard implicitly. It depends on the handler and manager created by setupHintMobileNumber.
     */
    public void showKeyboard(final EditText mEditText) {
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    mEditText.requestFocus();
                    manager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, POST_DELAY);
    }

    /**
     * Hides the soft keyboard only when the given field is the view that holds focus.
     */
    public void hideKeyboard(EditText mEditText) {
        View view = getCurrentFocus();
        if (view.equals(mEditText)) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are matched by request code. A cancelled picker, or a credential without an id,
        // falls back to focusing the field and showing the keyboard. The superclass is called
        // after both checks.
        try {

            AppLogs.e(tag,"onActivityResult");
            if (requestCode == RC_HINT_PHONE) {
                if (resultCode == RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                    if (credential.getId() != null)
                    {
                        String mPhoneNumber = credential.getId();

                        // Picked phone ids are stripped the same way as typed sign-up numbers, so
                        // "+12 345-678" becomes "12345678", before they fill the sign-up field.
                        if (mPhoneNumber.contains("+")) {
                            mPhoneNumber = mPhoneNumber.replace("+", "");
                        }
                        if (mPhoneNumber.contains(" ")) {
                            mPhoneNumber = mPhoneNumber.replace(" ", "");
                        }
                        if (mPhoneNumber.contains("-")) {
                            mPhoneNumber = mPhoneNumber.replace("-", "");
                        }

                        mEditTextEmailSignUp.setText(mPhoneNumber);

                    } else {
                        showKeyboard(mEditTextEmailSignUp);
                    }

                } else {
                    showKeyboard(mEditTextEmailSignUp);
                }
            }


            if (requestCode == RC_HINT_PHONE_EMAIL)
            {
                if (resultCode == RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                   if(credential.getId() != null)
                    {
                        String id_name = credential.getId();
                        boolean willBeInt = false;

                        // An id that contains '@' is treated as an email and kept unchanged;
                        // anything else has '+', spaces and '-' removed before it fills the login
                        // field.
                        willBeInt = id_name.contains("@");

                        if (!willBeInt) {

                            if (id_name.contains("+")) {
                                id_name = id_name.replace("+", "");
                            }
                            if (id_name.contains(" ")) {
                                id_name = id_name.replace(" ", "");
                            }
                            if (id_name.contains("-")) {
                                id_name = id_name.replace("-", "");
                            }

                        }

                      mEditTextEmailLogin.setText(id_name);

                    } else {
                        showKeyboard(mEditTextEmailLogin);
                    }
                } else {
                    showKeyboard(mEditTextEmailLogin);
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*********************** google Autothentication  ends ********************************/

    /********************** existing user update update  ********************************/

    public class UpdateLogin extends AsyncTask<String, Integer, JSONObject> {

        /**
         * PhoneNo comes from the constructor and password from the second argument. Both are saved
         * only after the server accepts the update.
         */
        String PhoneNo, password;

        ProgressDialog pd;

        public UpdateLogin(String PhoneNo) {

            this.PhoneNo = PhoneNo;


        }

        protected void onPreExecute() {

            // Built from mContext, so onCreate must have set that field before this task runs.
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            super.onPreExecute();
        }

        /**
         * data[0] is the user id sent as the id parameter and data[1] is the password. The phone
         * number, the id and the language go into the query without encoding.
         */
        protected JSONObject doInBackground(String... data) {
            String lang = PrefreneApplication.getStringPref("language", AppSignInUpActivity.this);
            this.password = data[1];
            String url_build = "https://api.backend.example/SecretBox/Apis/UpdateSignin?apisource=0&packageid=com.brivetra.boxspace&platformId=1" + "&" + "Id".toLowerCase() + "=" + data[0] + "&PhoneNumber=" + PhoneNo+"&language="+lang+"&version=2"+"&gpsAdid="+UtilsFun.getAdvertisingID(AppSignInUpActivity.this)+"&model="+ UtilsFun.getModel()+"&deviceId="+UtilsFun.getDeviceIdFromDevice(AppSignInUpActivity.this)+"&subPhoneNumber="+UtilsFun.getSubscribePhoneNumber(AppSignInUpActivity.this) + "&loginPhoneNumber="+UtilsFun.getPhoneNumber(AppSignInUpActivity.this)+"&isPremium="+UtilsFun.isUserPremium(AppSignInUpActivity.this)+"&flowName="+ UtilsFun.getFlowName()+"&isOrganic="+UtilsFun.isOrganic()+"&isUnlocked="+UtilsFun.getPremiumSDK(AppSignInUpActivity.this)+"&isMobSDKPremium="+UtilsFun.isMobSDKPremium(AppSignInUpActivity.this);
            JSONParser parser = new JSONParser(AppSignInUpActivity.this);
            AppLogs.e(tag, "UpdateLogin : "+url_build);

            return HttpPostClient.getJsonFromUrl(url_build);
        }

        protected void onPostExecute(JSONObject result) {
           try
           {

               AppLogs.e(tag, "UpdateLogin result: " + result);
               if (pd != null && pd.isShowing()) {
                   pd.dismiss();
               }
               // Parses the reply the way readJSONDataSinIn does, but into local variables, so
               // mErrorCode and mMessage stay untouched. "result" wins over "errordescription",
               // and a missing "error" key means failure with the no-connection text.
               if (result != null) {
                   String message = "";
                   int error = 0;
                   try {
                       if (result.has("errordescription")) {
                           message = result.getString("errordescription");
                       }

                       if (result.has("result")) {
                           message = result.getString("result");
                       }

                       if (result.has("error")) {
                           error = result.getInt("error");
                       } else {
                           error = 1;
                           message = getString(R.string.no_internet_cnx_found);
                       }
                       // On success it saves the number, the password and the pass-key flag,
                       // clears sign_out, and copies foldersize and userId into preferences, then
                       // the screen finishes. Unlike the success-dialog path, it neither starts
                       // StartUpActivity nor sets isBack.
                       if (error == 0) {

                           UtilsFun.savePhoneNumber(AppSignInUpActivity.this, PhoneNo);
                           UtilsFun.savePassword(AppSignInUpActivity.this, password);
                           UtilsFun.setPassKey(mContext, true);
                           PrefreneApplication.setBooleanPref("sign_out", AppSignInUpActivity.this, false);


                           if (result.has("foldersize")) {
                               String folderSize = result.getString("foldersize");
                               AppLogs.d(tag, "folderSize: " + folderSize);
                               PrefreneApplication.setStringPref("uploaded_files_size", AppSignInUpActivity.this, folderSize);
                           }
                           if (result.has("userId")) {
                               String  folderName = result.getString("userId");
                               AppLogs.e(tag, "foldername: "+folderName);
                               PrefreneApplication.setStringPref("amazon_folder",AppSignInUpActivity.this,""+folderName);
                           }
                           finish();
                       } else {
                           UtilsFun.alert(mContext, getString(R.string.error), message);
                           AppLogs.e(tag, "Login error message:  "+message);
                       }
                   } catch (Exception e) {
                       UtilsFun.alert(mContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                   }
               } else {
                   UtilsFun.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
               }

               super.onPostExecute(result);
           }catch (Exception e){
               e.printStackTrace();
           }

        }
    }

    /*********************** existing user update update  ends  ********************************/


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is consumed whether or not it acts; it closes the screen only when the
        // "isBack" preference is true.
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            if(PrefreneApplication.getBooleanPref("isBack",AppSignInUpActivity.this)){
                onBackPressed();
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back closes the screen only when "isBack" is true. Otherwise the press is ignored,
        // because the superclass is not called.
        if(PrefreneApplication.getBooleanPref("isBack",AppSignInUpActivity.this))
        finish();
    }



    /***********************  UnityAdsListener  *****************************/

    @Override
    public void onUnityAdsReady(String s) {
        // A ready placement triggers a new banner check.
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

    /************ validation start **************/
    private boolean checkTextForNotNullSignUp() {
        // Checks run in order and stop at the first failure. An empty id toasts the field's hint.
        // An id of 1 to 5 trimmed characters, such as "12345", toasts invalid-mobile, while
        // "123456" passes. An empty password and an empty confirmation then get their own toasts.
        // Only the id's length is checked here, not its content.
        try {
            if (mEditTextEmailSignUp.getText().toString().trim().length() == 0) {
                Toast.makeText(AppSignInUpActivity.this, "" + mEditTextEmailSignUp.getHint().toString(), Toast.LENGTH_LONG).show();
                return false;
            } else if (mEditTextEmailSignUp.getText().toString().trim().length() > 0
                    && mEditTextEmailSignUp.getText().toString().trim().length() < 6) {
                Toast.makeText(AppSignInUpActivity.this, "" + getString(R.string.invalid_mobile), Toast.LENGTH_LONG).show();
                return false;
            } else if (mEditTextPassword.getText().toString().trim().length() == 0) {
                Toast.makeText(AppSignInUpActivity.this, getResources().getString(R.string.please_enter_password), Toast.LENGTH_LONG).show();
                return false;
            } else if (mEditTextConfirmPassword.getText().toString().trim().length() == 0) {
                Toast.makeText(AppSignInUpActivity.this, getResources().getString(R.string.please_enter_confirm_password), Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            AppLogs.e(tag, "Exception: " + e.toString());
        }

        return false;
    }

    /**
     * Passes when either trimmed field has at least 3 characters. Combined with the exact-match
     * check that follows, any accepted password has at least 3 characters; for example "ab" with
     * "abc" passes here but fails the match check.
     */
    private boolean checkPasswordLengthSignUp() {
        try {
            if (mEditTextPassword.getText().toString().trim().length() >= 3) {

                return true;
            } else if (mEditTextConfirmPassword.getText().toString().trim().length() >= 3) {

                return true;
            } else {
                Toast.makeText(AppSignInUpActivity.this, getResources().getString(R.string.please_enter_minimum_three_digit), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception ex) {
            AppLogs.d(tag, "checkPasswordLength: " + ex.toString());
        }
        return false;
    }

    /**
     * Compares the trimmed password and confirmation exactly, including case; a mismatch shows the
     * not-matching toast.
     */
    private boolean checkPasswordMatchSignUp() {
        try {
            if (mEditTextPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {

                return true;
            } else {
                Toast.makeText(AppSignInUpActivity.this, getResources().getString(R.string.access_code_didnot_match), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception ex) {
            AppLogs.d(tag, "Check password Match: " + ex.toString());
        }
        return false;
    }
    /************ validations ends **************/


    /*********************** CheckUser  ********************************/



    public class CheckUser extends AsyncTask<String, Integer, JSONObject> {

        String email_PhoneNb = "", passcode = "", lang = "";

        ProgressDialog pd;

        /**
         * Sign-up check request. It shows its own dialog and sends the id and password to
         * CheckUser. On an error-free reply it stores userId as the folder preference and moves on
         * to OneTimePasswordActivity.
         */
        protected void onPreExecute() {

            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            super.onPreExecute();
            AppLogs.e(tag, "Login onPreExecute");
        }

        protected JSONObject doInBackground(String... data) {
            AppLogs.e(tag, "Check User doInBackground");
            // The id and password are URL-encoded, and the id is sent as the username parameter.
            // The logged copy swaps the encoded password for asterisks, so the log lines show
            // asterisks in its place.
            String url_build = "https://api.backend.example/SecretBox/Apis/CheckUser?apisource=0&packageid=com.brivetra.boxspace&platformId=1" + "&" + "UserName".toLowerCase() + "=" + OneTimePasswordActivity.encodeParam(data[0]) + "&password=" + OneTimePasswordActivity.encodeParam(data[1]) + "&language=" + data[2] + "&version=2"+"&gpsAdid="+UtilsFun.getAdvertisingID(AppSignInUpActivity.this)+"&model="+ UtilsFun.getModel()+"&flowName="+ UtilsFun.getFlowName()+"&deviceId="+UtilsFun.getDeviceIdFromDevice(AppSignInUpActivity.this)+"&subPhoneNumber="+UtilsFun.getSubscribePhoneNumber(AppSignInUpActivity.this) + "&loginPhoneNumber="+UtilsFun.getPhoneNumber(AppSignInUpActivity.this)+"&isPremium="+UtilsFun.isUserPremium(AppSignInUpActivity.this)+"&isOrganic="+UtilsFun.isOrganic()+"&isUnlocked="+UtilsFun.getPremiumSDK(AppSignInUpActivity.this)+"&isMobSDKPremium="+UtilsFun.isMobSDKPremium(AppSignInUpActivity.this);
            // the password is masked before the url is logged
            String loggedUrl = url_build.replace("&password=" + OneTimePasswordActivity.encodeParam(data[1]), "&password=***");
            AppLogs.e(tag, "Login url: " + loggedUrl);

            JSONParser parser=new JSONParser(AppSignInUpActivity.this);
            AppLogs.e(tag, "url : "+loggedUrl);

            return HttpPostClient.getJsonFromUrl(url_build);
        }

        protected void onPostExecute(JSONObject result) {
            try {

                AppLogs.e(tag, "Login result: " + result);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (result != null) {
                    try {
                        // getInt throws when "error" is missing or not numeric, and the catch
                        // below then shows the wrong-credentials alert.
                        int error_code = result.getInt("error");

                        if (error_code == 0) {
                            String folderName="";
                            if(result.has("userId")) {

                                folderName = result.getString("userId");
                                AppLogs.e(tag, "foldername: "+folderName);
                                PrefreneApplication.setStringPref("amazon_folder",AppSignInUpActivity.this,""+folderName);

                            }

                            // OneTimePasswordActivity receives viewType "1" and the tabType value.
                            // This screen then finishes, so it leaves the back stack.
                            Intent intent = new Intent(AppSignInUpActivity.this, OneTimePasswordActivity.class);
                            intent.putExtra("viewType", "1");
                            intent.putExtra("tab_type",tabType);
                            startActivity(intent);
                            finish();

                        } else {
                            // A non-zero error shows the server's "result" text under the alert
                            // title; if that key is missing, the catch shows the wrong-credentials
                            // message instead.
                            UtilsFun.alert(mContext, getString(R.string.alert), result.getString("result"));
                            AppLogs.e(tag, "Login error message:  "+result.getString("result"));
                        }
                    } catch (Exception e) {
                        UtilsFun.alert(mContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                    }
                } else {
                    UtilsFun.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                }

                super.onPostExecute(result);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /*********************** CheckUser  ends ********************************/
}
