/*
 * Shows a PIN-pad sign-in screen that opens MainApplicationActivity when the typed code matches
 * the stored password, or through a biometric prompt when that preference is on and the user is
 * premium. Digit buttons build the code in the text field and enable OK from the third digit. On a
 * wrong code with the alarm preference on, OK starts CameraService on the first miss and
 * AlertService on later ones. The forgot link runs a background request whose reply supplies a
 * message to show and a replacement password that the next OK press is checked against.
 */
package com.brivetra.boxspace.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_services.AlertService;
import com.brivetra.boxspace.app_services.CameraService;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.HttpPostClient;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;

import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class AppSignInActivity extends AppCompatActivity {

    public static final String TAG = "AppSignInActivity";

    /**
     * Message text taken from the forgot-password reply and shown in the dialog; it keeps its
     * previous value when a reply has neither result key.
     */
    private String mMessage;
    /**
     * Replacement password from the forgot-password reply; it stays null until a reply holds a
     * "password" key, and OK only checks against it once the forgot link has been pressed.
     */
    String PasswordSet = null;
    private EditText edittextPassword;
    private Button buttonOk;
    private TextView textviewForgotPassword;
    private LinearLayout linearLayoutFingerPrint;
    /**
     * Set by the forgot link and never cleared here, so from then on OK checks against PasswordSet
     * whenever a reply has filled it in.
     */
    private boolean clickForgetPassword = false;
    /**
     * Static, so wrong-code count survives new instances of this screen within the process;
     * nothing in this class resets it, so only the first miss ever takes the CameraService branch.
     */
    public static int logintry = 0;
    /**
     * Static open flag: onCreate sets it, back press clears it, and onResume finishes any instance
     * that finds it cleared, re-arming it for the next one.
     */
    public static boolean isOpenBaseLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale must be applied before the layout is inflated so that the strings load in the
        // chosen language; any failure here leaves the screen without a layout because the outer
        // catch is silent.
        try {
            setLocale();
            isOpenBaseLogin = true;
            MainApplicationActivity.isOpen = true;
            // requestWindowFeature has to run before setContentView, which is why the window setup
            // sits between the locale and the layout.
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            } catch (Exception e) {

            }
            setContentView(R.layout.app_signin_activity);
            initViews();

            showHideForgotPasswordButton();

        } catch (Exception e) {
        }
    }

    /**
     * Applies the saved "language" code to the default locale and to the base context's resources;
     * with no saved code it stores the device's current language instead, so later reads, such as
     * the language sent in the forgot request, find a value.
     */
    private void setLocale() {
        try {
            String currentLanguageCode = PrefreneApplication.getStringPref("language", AppSignInActivity.this);
            if (null != currentLanguageCode && currentLanguageCode.length() > 0) {
                Locale locale = new Locale(currentLanguageCode);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                String defaultLang = Locale.getDefault().getLanguage();

                PrefreneApplication.setStringPref("language", this, defaultLang);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Binds the views, starts OK disabled and grey until three digits are typed, and wires the
     * biometric prompt when both the "biometric" preference and premium status hold.
     */
    private void initViews() {
        try {
            buttonOk = (Button) findViewById(R.id.button_get_pincode);
            textviewForgotPassword = (TextView) findViewById(R.id.textview_forgot_password);
            edittextPassword = (EditText) findViewById(R.id.edittext_password);
            linearLayoutFingerPrint = findViewById(R.id.linearLayoutFingerPrint);
            buttonOk.setEnabled(false);
            buttonOk.setTextColor(getResources().getColor(R.color.background_grey));

            if (PrefreneApplication.getBooleanPref("biometric", AppSignInActivity.this) && UtilsFun.isUserPremium(AppSignInActivity.this)) {
                // BiometricPrompt is only set up on API 23 or higher; older devices get a toast
                // and keep the PIN pad alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayoutFingerPrint.setVisibility(View.VISIBLE);
                    final Executor executor = ContextCompat.getMainExecutor(AppSignInActivity.this);
                    final BiometricPrompt fingerprintPrompt = new BiometricPrompt(AppSignInActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(final int errorCode, final CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            // Missing or unavailable hardware, no enrolled biometrics and user
                            // cancel each get their own toast; any other error code is dropped
                            // silently and the PIN pad stays usable.
                            if (errorCode == BiometricPrompt.ERROR_HW_NOT_PRESENT || errorCode == BiometricPrompt.ERROR_HW_UNAVAILABLE) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AppSignInActivity.this, getResources().getString(R.string.device_not_have_hardware), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AppSignInActivity.this, getResources().getString(R.string.please_enroll_fingerprint), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                if (BiometricPrompt.ERROR_USER_CANCELED == errorCode) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AppSignInActivity.this, getResources().getString(R.string.operation_cancelled), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onAuthenticationSucceeded(
                                final BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            // Success skips the PIN check entirely: any running AlertService is
                            // stopped first, then the home screen opens and this one finishes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stopPlaying();
                                    startHomeActivity();
                                }
                            });
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                        }
                    });

                    BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(getString(R.string.app_name))
                            .setNegativeButtonText(getResources().getString(R.string.cancel))
                            .setConfirmationRequired(true)
                            .build();
                    // The prompt opens as soon as the screen is built; the fingerprint row reopens
                    // the same prompt and info if the user dismissed it.
                    fingerprintPrompt.authenticate(promptInfo);

                    linearLayoutFingerPrint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fingerprintPrompt.authenticate(promptInfo);
                        }
                    });
                } else {
                    Toast.makeText(this, getResources().getString(R.string.not_support_hide_icon), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Any non-null "fromWhere" extra hides the forgot link; INVISIBLE keeps its space in the
     * layout so the pad does not shift.
     */
    private void showHideForgotPasswordButton() {
        try {
            String callFromWhere = null;
            if (getIntent().hasExtra("fromWhere")) {
                callFromWhere = getIntent().getStringExtra("fromWhere");
            }
            if (callFromWhere != null) {
                textviewForgotPassword.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Scans the running services for one whose class name equals the given class's name; used so a
     * second AlertService start is not issued while one is still running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the typed code, trimmed of spaces. After the forgot link has filled PasswordSet, only
     * that value is accepted and a match is saved as the new password; otherwise the code is
     * compared with UtilsFun.getPassword.
     */
    public void onButtonOkClick(View view) {
        try {
            if (clickForgetPassword && PasswordSet != null) {

                if (PasswordSet.equals(edittextPassword.getText().toString().trim())) {
                    UtilsFun.savePassword(this, PasswordSet);
                    stopPlaying();
                    startHomeActivity();
                } else {

                    buttonOk.setEnabled(false);
                    buttonOk.setTextColor(getResources().getColor(R.color.background_grey));
                    Toast.makeText(this, getResources().getString(R.string.please_enter_correct_access_code), Toast.LENGTH_LONG).show();
                    edittextPassword.setText("");
                }
            } else {
                if (UtilsFun.getPassword(this).equals(edittextPassword.getText().toString().trim())) {
                    stopPlaying();
                    startHomeActivity();
                } else {
                    // First wrong attempt starts the camera service, later ones sound the alert for 20 seconds
                    if (PrefreneApplication.getBooleanPref("alarm", AppSignInActivity.this)) {
                        // Example: with the alarm on, miss one makes logintry 1 and starts
                        // CameraService; miss two makes it 2 and starts AlertService unless it is
                        // already running.
                        logintry = logintry + 1;
                        if (logintry == 1) {

                            // Skips starting the service if the activity is already closing.
                            if (!isFinishing()) {
                                startService(new Intent(this, CameraService.class));
                            }
                        } else {
                            // Only one stop timer is scheduled per start, because further misses
                            // while AlertService runs skip this block.
                            if (!isMyServiceRunning(AlertService.class)) {
                                startService(new Intent(this, AlertService.class));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent stopIntent = new Intent(AppSignInActivity.this, AlertService.class);
                                        stopService(stopIntent);
                                    }
                                }, 20000);

                            }
                        }
                    }

                    // Every wrong code, alarm or not, clears the field and disables OK so at least
                    // three new digits must be typed before the next try.
                    buttonOk.setEnabled(false);
                    buttonOk.setTextColor(getResources().getColor(R.color.background_grey));
                    Toast.makeText(this, getResources().getString(R.string.please_enter_correct_access_code), Toast.LENGTH_LONG).show();
                    edittextPassword.setText("");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * finish() removes the sign-in screen so Back from the home screen does not return to it.
     */
    private void startHomeActivity() {
        try {
            Intent intent = new Intent(AppSignInActivity.this, MainApplicationActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the forgot flag before the request starts, so OK switches to the reply's password even
     * if the request fails; THREAD_POOL_EXECUTOR runs it in parallel with other AsyncTasks.
     */
    public void onButtonForgotPinClick(View view) {
        try {
            clickForgetPassword = true;
            new getPassCode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one digit and enables OK once the code reaches three characters; all ten digit
     * handlers follow this pattern, for example "12" plus "1" gives "121", length 3, so OK turns
     * blue.
     */
    public void onButton1Click(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value + "1";
            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {

        }
    }

    public void onButton2Click(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value + "2";
            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onButton3Click(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value + "3";
            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {

        }

    }

    public void onButton4Click(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value + "4";
            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {

        }
    }

    public void onButton5Click(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value + "5";
            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {

        }
    }

    public void onButton6Click(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value + "6";
            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {

        }
    }

    public void onButton7Click(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value + "7";
            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {

        }
    }

    public void onButton8Click(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value + "8";
            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {

        }
    }

    public void onButton9Click(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value + "9";
            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {

        }
    }

    public void onButton0Click(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value + "0";
            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Drops the last character and re-evaluates OK: "123" becomes "12" and OK is disabled again.
     * On an empty field substring throws and the catch leaves everything unchanged.
     */
    public void onButtonDelClick(View view) {
        try {
            String value = edittextPassword.getText().toString();
            value = value.substring(0, value.length() - 1);

            edittextPassword.setText("" + value);
            if (value.length() > 2) {
                buttonOk.setEnabled(true);
                buttonOk.setTextColor(getResources().getColor(R.color.blue_menu));
            } else {
                buttonOk.setEnabled(false);
                buttonOk.setTextColor(getResources().getColor(R.color.background_grey));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clears the whole code and returns OK to its disabled grey state.
     */
    public void onButtonExitClick(View view) {
        try {
            edittextPassword.setText("");
            buttonOk.setEnabled(false);
            buttonOk.setTextColor(getResources().getColor(R.color.background_grey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a message in a dialog whose only button just closes it.
     */
    void alert(String msg) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(AppSignInActivity.this);
            alert.setMessage(msg);
            alert.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            alert.create().show();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the reply's keys; "result" is read after "Result", so if both appear the lowercase one
     * wins, and a "password" key sets the value OK will accept next.
     */
    private void readJSONData(JSONObject jObject) {
        try {
            if (jObject.has("Result")) {
                mMessage = jObject.getString("Result");
            }
            if (jObject.has("result")) {
                mMessage = jObject.getString("result");
            }
            if (jObject.has("password")) {
                PasswordSet = jObject.getString("password");
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public class getPassCode extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Progress dialog shown for the whole request; it cannot be cancelled by Back or an
         * outside touch, so it stays until onPostExecute dismisses it.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            try {

                pd = new ProgressDialog(AppSignInActivity.this);
                pd.setMessage(getResources().getString(R.string.processing_msg));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();

            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                String lang = PrefreneApplication.getStringPref("language", AppSignInActivity.this);

                // Builds a GET query from stored preferences and device details; only the login
                // phone number sent as "email" goes through encodeParam, the other values are
                // appended as they are.
                String url = "https://api.example/SecretBox/Apis/restorepincode?apisource=0&packageid=com.brivetra.boxspace&platformId=1&email=" + OneTimePasswordActivity.encodeParam(UtilsFun.getPhoneNumber(AppSignInActivity.this)) + "&language=" + lang + "&isPremium=" + UtilsFun.isUserPremium(AppSignInActivity.this) + "&isOrganic=" + UtilsFun.isOrganic() + "&version=2&gpsAdid=" + UtilsFun.getAdvertisingID(AppSignInActivity.this) + "&adjustId=" + UtilsFun.getAdjustId(AppSignInActivity.this) + "&model=" + UtilsFun.getModel() + "&flowName=" + UtilsFun.getFlowName() + "&deviceId=" + UtilsFun.getDeviceIdFromDevice(AppSignInActivity.this) + "&subPhoneNumber=" + UtilsFun.getSubscribePhoneNumber(AppSignInActivity.this) + "&loginPhoneNumber=" + UtilsFun.getPhoneNumber(AppSignInActivity.this) + "&isUnlocked=" + UtilsFun.getPremiumSDK(AppSignInActivity.this) + "&isMobSDKPremium=" + UtilsFun.isMobSDKPremium(AppSignInActivity.this);

                AppLogs.e(TAG, "forget password url :" + url);

                // Any exception, whether building the URL or fetching, yields null, which
                // onPostExecute turns into a connection-error toast.
                return HttpPostClient.getJsonFromUrl(url);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Dismiss runs first so the dialog closes on both the success and the error path.
            pd.dismiss();
            if (null != jsonObject) {
                try {
                    readJSONData(jsonObject);
                    // The dialog shows whatever mMessage holds, so a reply with no result key
                    // repeats the previous message, or shows an empty dialog the first time.
                    alert(mMessage);

                } catch (Exception e) {

                }
            } else {
                Toast.makeText(AppSignInActivity.this, getString(R.string.api_connection_error_msg), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(jsonObject);
        }
    }

    /**
     * Clears the open flag before finishing, so onResume of the next instance that finds the flag
     * cleared closes itself.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isOpenBaseLogin = false;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the flag was cleared by a back press, the resumed instance closes immediately and
        // sets the flag again so the next one stays.
        if (!isOpenBaseLogin) {
            isOpenBaseLogin = true;
            finish();
        }
        AppLogs.e(TAG, "OnResume");
    }

    /**
     * Stops AlertService; called before each successful entry so an alert started by earlier wrong
     * codes does not keep running after sign-in.
     */
    public void stopPlaying() {
        Intent stopIntent = new Intent(AppSignInActivity.this, AlertService.class);
        stopService(stopIntent);
    }
}
