/*
 * Launch screen that collects tracking identifiers and then routes the user on. onCreate applies
 * the saved language and tags the Adjust session with the device id. It also stores the Adjust and
 * Google advertising ids and asks Firebase for its app instance id; the asynchronous replies are
 * saved through UtilsFun. performApp then polls for the advertising id and
 * getInstanceIdBeforeLaunch for the instance id, each checking every 500 ms and giving up on the
 * third check, before navigateToHome opens ApplicationFlowActivity when online. Notification
 * extras can also open a link in a browser, and the UserVerificationLogin callback encrypts the
 * vault folders and opens sign-in or the main screen.
 */
package com.brivetra.boxspace.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.interfaces.UserVerificationLogin;
import com.brivetra.xtreampic.util.Logcat;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StartUpActivity extends AppCompatActivity implements UserVerificationLogin {
    /**
     * Set in onCreate and returned by getInstance so other code can reach this screen; it is
     * cleared just before the sign-in screen opens.
     */
    public static StartUpActivity startUpScreen;
    private static final String TAG = "StartUpActivity";
    private TextView mTextViewVersion;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setLocale();
            setContentView(R.layout.startup_activity);
            startUpScreen = this;
            // Resets the static open flags so that the isOpenBaseLogin guard in
            // checkForLoginOrMenu starts unset for this launch.
            MainApplicationActivity.isOpen = false;
            AppSignInActivity.isOpenBaseLogin = false;
            try {
                mTextViewVersion = findViewById(R.id.textview_app_version);
                mTextViewVersion.setText("V 1.4");
            } catch (Exception e) {
            }
            try {
                //used for sending deviceid to Adjust
                Adjust.addSessionCallbackParameter("App_To_Adjust_DeviceId", "" + UtilsFun.getDeviceIdFromDevice(StartUpActivity.this));

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The Adjust id is stored only while none is saved, so later launches keep the
                // first value.
                if (UtilsFun.getAdjustId(StartUpActivity.this).equals("")) { //if and only if not sent then send
                    UtilsFun.setAdjustId(StartUpActivity.this, Adjust.getAdid());

                }
            } catch (Exception e) {
            }



            try {
                // The advertising id arrives later through this callback, and performApp polls the
                // stored value to see when it has been saved.
                Adjust.getGoogleAdId(StartUpActivity.this, adid -> {
                    UtilsFun.setAdvertisingID(StartUpActivity.this, adid);
                });
            } catch (Exception e) {
            }


            //get firebaseinstance id
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // Also asynchronous. A failed task stores an empty string, which
            // getInstanceIdBeforeLaunch treats as still missing and waits out.
            mFirebaseAnalytics.getAppInstanceId()
                    .addOnCompleteListener(task -> {
                        // Save the app instance ID and pass it on to Adjust
                        String instanceId = task.isSuccessful() ? task.getResult() : null;
                        if (instanceId == null) {
                            instanceId = "";
                        }
                        UtilsFun.setAppInstanceId(this, instanceId);
                        Log.d("FirebaseInstanceId", "getInstance saved: " + instanceId);
                        Adjust.addSessionCallbackParameter("Firebase_App_InstanceId", ""+instanceId);

                    });


            // Chooses the launch path from the ids saved so far. With both saved it goes straight
            // home, with only the advertising id it waits for the instance id, and with no
            // advertising id it first waits for that.
            if (!UtilsFun.getAdvertisingID(StartUpActivity.this).equals("")) { //adid is not empty

                //get instance id or proceed after a few checks
                if (UtilsFun.getAppInstanceId(this).equals("")) {
                    Log.d("FirebaseInstanceId", "getInstance is empty but adid is not");
                    getInstanceIdBeforeLaunch();

                } else {
                    Log.d("FirebaseInstanceId", "getInstance and adid are not empty");
                    startHomeActivity();

                }

            } else {
                //adid is empty then wait for a few checks and then get any id either adid or firebase one before launching
                performApp();

            }


            // Extras are read after the navigation decision. The finish() inside startHomeActivity
            // does not end this method, so a link in the extras is still opened.
            Bundle intentBundle = getIntent().getExtras();
            if (intentBundle != null) {

                if (intentBundle.containsKey("action_id")) {
                    String actionid = intentBundle.getString("action_id");
                    // Only action "1" opens anything. A non-empty "link" wins, an empty one falls
                    // back to "deeplink", and without a "link" key "deeplink" alone is used.
                    if (actionid.equalsIgnoreCase("1")) {

                        if (intentBundle.containsKey("link")) {
                            if (!intentBundle.getString("link").isEmpty()) {

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentBundle.getString("link")));
                                // NEW_TASK together with CLEAR_TASK starts the browser in a fresh
                                // task, clearing any activities already in that task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setPackage("com.android.chrome");

                                try {
                                    StartUpActivity.this.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    // Chrome is probably not installed
                                    // Try with the default browser
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setData(Uri.parse(intentBundle.getString("link")));
                                    StartUpActivity.this.startActivity(intent);
                                }

                            } else if (!intentBundle.getString("deeplink").isEmpty()) {

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentBundle.getString("deeplink")));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setPackage("com.android.chrome");

                                try {
                                    StartUpActivity.this.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    // Chrome is probably not installed
                                    // Try with the default browser
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setData(Uri.parse(intentBundle.getString("deeplink")));
                                    StartUpActivity.this.startActivity(intent);
                                }

                            }
                        } else if (intentBundle.containsKey("deeplink")) {
                            if (!intentBundle.getString("deeplink").isEmpty()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentBundle.getString("deeplink")));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setPackage("com.android.chrome");

                                try {
                                    StartUpActivity.this.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    // Chrome is probably not installed
                                    // Try with the default browser
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setData(Uri.parse(intentBundle.getString("deeplink")));
                                    StartUpActivity.this.startActivity(intent);
                                }

                            }
                        }

                    }


                }
            }

        } catch (Exception e) {
            // Any failure in the steps above is only logged, and the screen stays as it is.
            AppLogs.e(TAG, "onCreate Exception: " + e.toString());
        }
    }



    private void startHomeActivity() {
        navigateToHome();

    }


    /**
     * opens the application flow screen when online,
     * otherwise shows an alert that closes the app
     */
    public void navigateToHome() {

        // Can be reached from the polling executors' background threads, so the offline alert goes
        // through runOnUiThread, while the online branch starts the next screen directly.
        if (UtilsFun.isOnline(this)) {
            Intent mHomeIntent = new Intent(StartUpActivity.this, ApplicationFlowActivity.class);
            startActivity(mHomeIntent);
            finish();
        }
        else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilsFun.alertForFinish(StartUpActivity.this,getString(R.string.app_name),getString(R.string.no_internet_cnx_found));
                }
            });
        }
    }

    public void makeSureFilesAreEncrypted() {

        // A single try covers all four folders, each passed with its own numeric argument, so a
        // failure in one folder skips the folders after it.
        try {
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Images", 1, this);
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Videos", 2, this);
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Audios", 3, this);
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Documents", 4, this);
        } catch (Exception mExce) {
            mExce.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * check default data exit or not to
     * select which page will be open main activity/login
     *
     * @return boolean
     */
    private boolean checkLoginDataExist() {
        // True only when a passkey is set and the user is premium. Any exception leaves it false,
        // which sends checkForLoginOrMenu to the main screen.
        boolean isLogin = false;
        try {
            if (UtilsFun.isPasskeySet(this) && UtilsFun.isUserPremium(this)) {
                isLogin = true;
            }

        } catch (Exception mExce) {

        }

        return isLogin;
    }

    private void setLocale() {
        try {
            String localeLanguag = PrefreneApplication.getStringPref("language", this);
            if (TextUtils.isEmpty(localeLanguag) || localeLanguag.length() <= 0) {
                // Stores only the language part, so "en_US" becomes "en"; so does the catch,
                // with the default language.
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().toString().substring(0, 2));
            } else {
                Locale locale = new Locale(localeLanguag);
                Locale.setDefault(locale);
                Configuration localeConfig = new Configuration();
                localeConfig.locale = locale;
                getBaseContext().getResources().updateConfiguration(localeConfig, getBaseContext().getResources().getDisplayMetrics());

            }
        } catch (Exception mExce) {
            PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());

        }

    }

    /**
     * Runs after a successful verification: it encrypts first, then opens the sign-in screen or
     * MainApplicationActivity. If sign-in data exists but the static flag says sign-in is already
     * open, nothing starts and this screen stays.
     */
    public void checkForLoginOrMenu() {
        //// make the files encrypted
        makeSureFilesAreEncrypted();

        if (checkLoginDataExist()) {
            if (!AppSignInActivity.isOpenBaseLogin) {

                startUpScreen = null;
                Intent mLoginIntent = new Intent(this, AppSignInActivity.class);
                // Set before starting so that a second call cannot open another sign-in screen.
                AppSignInActivity.isOpenBaseLogin = true;
                startActivity(mLoginIntent);
                finish();
            }

        } else {
            startActivity(new Intent(this, MainApplicationActivity.class));
            finish();

        }
    }

    public static StartUpActivity getInstance() {
        return startUpScreen;

    }

    @Override
    public void isVerificationSuccess(boolean isSuccess) {
        // A failed verification is ignored; only success moves on.
        if (isSuccess) {
            checkForLoginOrMenu();
        }




    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Only replaces the stored intent. Extras are handled only in onCreate, so a link
        // delivered here is not opened.
        setIntent(intent);


    }


    /**
     * Tick counter for performApp. It is never reset, so each activity instance gets one window of
     * three checks.
     */
    int second =0;
    ScheduledExecutorService scheduleTaskExecutor;
    public void performApp() {


         // Ticks run on this pool's threads, not on the UI thread, and so do the navigation calls
         // they make.
         scheduleTaskExecutor = Executors.newScheduledThreadPool(5);

// This schedules a runnable task every 500 milliseconds
        scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
               second++;

                Logcat.e("time : ",second+" "+UtilsFun.getAdvertisingID(StartUpActivity.this));

                // The id is filled by the Adjust callback from onCreate. Once it is seen, the
                // executor is shut down so that no later tick repeats the hand-off.
                if (!UtilsFun.getAdvertisingID(StartUpActivity.this).equals("")) {
                    try {
                        Logcat.e("inner method : ",second+" "+UtilsFun.getAdvertisingID(StartUpActivity.this));
                    scheduleTaskExecutor.shutdown();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Log.d("FirebaseInstanceId", "getInstance is empty but adid was empty now filled");

                    getInstanceIdBeforeLaunch();

                } else if (second >= 3) {
                    try {
                        scheduleTaskExecutor.shutdown();
                    }catch (Exception e){

                    }
                    //after three checks with the adid still empty, proceed the application
                    Log.d("FirebaseInstanceId", "getInstance is empty could not get adid so proceed");

                    getInstanceIdBeforeLaunch();


                }
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }

    int instanceSeconds = 0;
    ScheduledExecutorService appInstanceExecutor;
    /**
     * If the instance id is already stored, it goes home directly on the calling thread. Otherwise
     * it polls the same way as performApp and goes home once the Firebase listener has stored an
     * id or after the third 500 ms check, adding at most about one more second.
     */
    public void getInstanceIdBeforeLaunch() {
        if (UtilsFun.getAppInstanceId(this).equalsIgnoreCase("")){
            Log.d("FirebaseInstanceId", "getInstanceIdBeforeLaunch");

            // A new executor is created on each call. When performApp calls this from its own pool
            // thread, this wait follows the advertising-id wait.
            appInstanceExecutor = Executors.newScheduledThreadPool(5);

        appInstanceExecutor.scheduleAtFixedRate(() -> {
            instanceSeconds++;

            Logcat.e("time : ",instanceSeconds+" "+UtilsFun.getAdvertisingID(StartUpActivity.this));

            if (!UtilsFun.getAppInstanceId(StartUpActivity.this).equals("")) {
                try {
                    appInstanceExecutor.shutdown();
                    Log.d("FirebaseInstanceId", "getInstanceIdBeforeLaunch received");


                }catch (Exception e){
                    e.printStackTrace();
                }
                // The shutdown stops later ticks, while startHomeActivity still runs on this pool
                // thread.
                startHomeActivity();

            } else if (instanceSeconds >= 3) {
                try {
                    appInstanceExecutor.shutdown();
                }catch (Exception e){

                }
                //after three checks with the instance id still empty, proceed the application
                Log.d("FirebaseInstanceId", "getInstanceIdBeforeLaunch could not be received after 3 seconds proceed");

                startHomeActivity();


            }
        }, 0, 500, TimeUnit.MILLISECONDS);

        }
        else {
            startHomeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Shuts down both pollers so that no further scheduled check runs after the screen is
        // destroyed.
        try{
            if (scheduleTaskExecutor != null)
            scheduleTaskExecutor.shutdown();
        }catch (Exception e){

        }
        try{
            if (appInstanceExecutor != null)
                appInstanceExecutor.shutdown();
        }catch (Exception e){

        }
    }
}
