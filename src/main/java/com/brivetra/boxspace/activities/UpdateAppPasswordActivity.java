/*
 * Lets the user change the app passcode, and request a forgotten one, through a remote account
 * service. onCreate applies the saved language, inflates the layout and wires the views. Two text
 * watchers keep the check icons on the new and confirm fields in step through the shared matching
 * flag. The save button runs a fixed chain of local checks before starting ResetPasskeyApi, and
 * the forgot-password link opens a dialog that validates a phone number or e-mail before starting
 * getPassCode. Both background tasks parse the server reply through readJSONData into mMessage and
 * mErrorCode, which their onPostExecute methods then read on the UI thread.
 */
package com.brivetra.boxspace.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.HttpPostClient;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;

import java.util.Locale;

import org.json.JSONObject;

public class UpdateAppPasswordActivity extends AppCompatActivity {
    private ActionBar mActionBar;
    private Context mContext;
    /**
     * True while the confirm field shows the active check icon. Both text watchers read and reset
     * it, so it records what the confirm icon currently shows rather than the result of a fresh
     * comparison.
     */
    private boolean matching = false;
    private Button mButtonSave;
    private EditText mEditTextCurrentPassword, mEditTextNewPassword, mEditTextConfirmPassword;
    private TextView mTextViewForgotPassword;
    /**
     * Log tag for the AppLogs calls made while validating input.
     */
    private String tag = UpdateAppPasswordActivity.class.getSimpleName();
    /**
     * Stored passcode, read from the "password" preference on each save click; the typed current
     * passcode must equal it exactly.
     */
    String currentPassword;
    /**
     * Raw, untrimmed field text captured on each save click. The length checks use trimmed text,
     * but the equality checks and the values sent to the server use these raw strings.
     */
    String curPass = null, newPass = null, confirmPass = null;
    /**
     * Language code read in onCreate. "ar" or "fa", in any case, puts the check icons on the left
     * and aligns the text to the right.
     */
    String mLanguage = "";
    /**
     * Last "Result" or "result" text copied by readJSONData; it is shown to the user as the
     * server's message.
     */
    private String mMessage;
    /**
     * Filled from UtilsFun.getPhoneNumber on each save click and sent as the email parameter of
     * the update request.
     */
    String email;

    /**
     * Server error code copied by readJSONData. ResetPasskeyApi treats 0, which is also the
     * starting value, as success.
     */
    private int mErrorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The locale is applied before setContentView so that strings in the inflated layout
            // and the title resolve in the saved language.
            setLocale();
            setContentView(R.layout.update_app_password_activity);
            this.mContext = this;
            // Read after setLocale, which stores the device language when none was saved, so on a
            // first run this holds the device language.
            mLanguage = PrefreneApplication.getStringPref("language", this);
            // Any exception during setup is printed and swallowed, which can leave the screen only
            // partly wired.
            initViews();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Applies the language saved under "language" as the default Locale and to the base context's
     * resources. When nothing is saved it stores the device's current language instead, so later
     * calls and onCreate find a value. Errors are ignored, and the locale that was active stays in
     * place.
     */
    private void setLocale() {
        try {
            String lang = PrefreneApplication.getStringPref("language", this);
            if (lang != null && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the action bar title and up arrow, skipping both if there is no action bar. It then
     * looks up the views, places the icons for the text direction and attaches the four listeners.
     * It must run after setContentView and after mLanguage is set, because the view lookups and
     * the icon placement depend on them.
     */
    public void initViews() {
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setTitle(getString(R.string.change_password));
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {

        }
        mButtonSave = (Button) findViewById(R.id.button_save_data);
        mEditTextCurrentPassword = (EditText) findViewById(R.id.edittext_current_password);
        mEditTextNewPassword = (EditText) findViewById(R.id.edittext_new_password);
        mEditTextConfirmPassword = (EditText) findViewById(R.id.edittext_confirm_password);
        mTextViewForgotPassword = (TextView) findViewById(R.id.textview_forgot_password);
        // For Arabic or Persian the check icon is the left drawable and text is aligned right;
        // every other language gets the icon on the right with left alignment. Every later icon
        // update repeats this same choice.
        if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {
            mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
            mEditTextNewPassword.setGravity(Gravity.RIGHT);
            mEditTextConfirmPassword.setGravity(Gravity.RIGHT);
            mEditTextCurrentPassword.setGravity(Gravity.RIGHT);

        } else {
            mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
            mEditTextNewPassword.setGravity(Gravity.LEFT);
            mEditTextConfirmPassword.setGravity(Gravity.LEFT);
            mEditTextCurrentPassword.setGravity(Gravity.LEFT);
        }

        mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The language is reread from preferences at click time and passed to the
                    // restore request unchanged.
                    String mLan = PrefreneApplication.getStringPref("language", UpdateAppPasswordActivity.this);
                    showEmailDialog(mLan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Marks the new field's icon active while its trimmed text has at least 3 characters, and
        // updates the confirm icon from the matching flag.
        mEditTextNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Take a confirm field holding "abc" that already matched. Typing "abcd" into the
                // new field takes the matching branch: it greys the confirm icon and clears the
                // flag. Deleting back to "abc" then finds the flag false and the texts equal, so
                // the confirm icon turns active again.
                if (mEditTextNewPassword.getText().toString().trim().length() >= 3) {
                    if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {
                        mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                    } else {
                        mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);

                    }
                    // When matching is true the confirm icon is greyed without comparing texts, so
                    // any edit to a matched new passcode clears the match. The texts are compared
                    // only on the next change.
                    if (matching) {
                        if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                        } else {
                            mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                        }
                        matching = false;
                    } else {
                        if (mEditTextNewPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                            if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
                            } else {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
                            }
                            matching = true;
                        }
                    }
                } else {
                    // With fewer than 3 trimmed characters both icons go grey and the match is
                    // cleared, whatever the confirm field holds.
                    if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {
                        mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                    } else {
                        mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                        mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                    }
                    matching = false;
                }


            }
        });

        // This watcher always greys its own icon and clears matching first. It turns the icon
        // active only when both trimmed texts have at least 3 characters and are equal, so its
        // result never depends on the earlier flag. For example, new "abc" with confirm "ab" stays
        // grey, and typing "c" makes the icon active and sets matching.
        mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {
                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
                } else {
                    mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
                }
                matching = false;
                if (mEditTextNewPassword.getText().toString().trim().length() >= 3) {
                    if (mEditTextConfirmPassword.getText().toString().trim().length() >= 3)
                        if (mEditTextNewPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {
                            if (mLanguage.equalsIgnoreCase("ar") || mLanguage.equalsIgnoreCase("fa")) {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);

                            } else {
                                mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);

                            }
                            matching = true;

                        }
                }

            }
        });

        // The checks run in a fixed order, and the first one that fails stops with its own
        // message. In order: online, current field not empty, more than 2 trimmed characters,
        // equal to the stored passcode, new field not empty and longer than 2, different from the
        // current passcode, confirm field not empty, confirm equal to new. Only then is the update
        // request started.
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read fresh on each click rather than cached in a field at startup.
                currentPassword = PrefreneApplication.getStringPref("password", UpdateAppPasswordActivity.this);
                email = UtilsFun.getPhoneNumber(UpdateAppPasswordActivity.this);
                curPass = mEditTextCurrentPassword.getText().toString();
                newPass = mEditTextNewPassword.getText().toString();
                confirmPass = mEditTextConfirmPassword.getText().toString();

                if (UtilsFun.isOnline(UpdateAppPasswordActivity.this)) {
                    // A field that is empty after trimming gets an inline error, while a too-short
                    // one gets a toast. For example, "  ab " trims to "ab" with length 2 and fails
                    // the "> 2" check.
                    if (mEditTextCurrentPassword.getText().toString().trim().length() != 0) {
                        if (mEditTextCurrentPassword.getText().toString().trim().length() > 2) {

                            // This compares the raw, untrimmed text, so spaces typed around the
                            // current passcode make the match fail even after the trimmed length
                            // check passed.
                            if (currentPassword.equals(curPass)) {
                                if (mEditTextNewPassword.getText().toString().trim().length() != 0) {
                                    if (mEditTextNewPassword.getText().toString().trim().length() > 2) {

                                        // A new passcode identical to the current one is rejected
                                        // with wrong_pwd_msg before the confirm field is examined.
                                        if (!curPass.equals(newPass)) {
                                            if (mEditTextConfirmPassword.getText().toString().length() != 0) {
                                                // mathPassword compares untrimmed text, while the
                                                // watchers trim. So "abc " and "abc" show matching
                                                // icons but still fail here with the
                                                // confirm_pwd_not_match toast.
                                                if (mathPassword()) {
                                                    // The arguments go in the order email, current, new;
                                                    // ResetPasskeyApi reads them by position as
                                                    // params[0], params[1] and params[2].
                                                    new ResetPasskeyApi().execute(email, curPass, newPass);
                                                } else {
                                                    Toast.makeText(UpdateAppPasswordActivity.this, R.string.confirm_pwd_not_match, Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                mEditTextConfirmPassword.setError(getString(R.string.required) + " " + mEditTextConfirmPassword.getHint());
                                            }
                                        } else {
                                            Toast.makeText(UpdateAppPasswordActivity.this, R.string.wrong_pwd_msg, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(UpdateAppPasswordActivity.this, getResources().getString(R.string.please_enter_minimum_three_digit), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    mEditTextNewPassword.setError(getString(R.string.required) + " " + mEditTextNewPassword.getHint());

                                }

                            } else {
                                Toast.makeText(UpdateAppPasswordActivity.this, R.string.current_pwd_not_match, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(UpdateAppPasswordActivity.this, getResources().getString(R.string.please_enter_minimum_three_digit), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        mEditTextCurrentPassword.setError(getString(R.string.required) + " " + mEditTextCurrentPassword.getHint());
                    }
                } else {
                    Toast.makeText(UpdateAppPasswordActivity.this, getString(R.string.No_Internet_Connection), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Exact, case-sensitive equality of the untrimmed new and confirm text. Two empty fields count
     * as equal, but the save path checks for emptiness before calling this.
     */
    private boolean mathPassword() {
        if (mEditTextNewPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {
            return true;
        } else
            return false;
    }

    /**
     * Builds a non-cancelable dialog with one text field. OK validates the entry with
     * editTextHaveMobileNumberOrEmailMsg and, when the device is online and the entry is valid,
     * starts getPassCode with the raw entry and the given language.
     */
    protected void showEmailDialog(final String lan) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.enteremail));
        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        alert.setView(input);
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.ok_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int whichButton) {
                // Only Resources.NotFoundException is caught here; any other exception from the
                // click is not handled in this listener.
                try {
                    String value = input.getText().toString();
                    if (UtilsFun.isOnline(UpdateAppPasswordActivity.this)) {
                        // The helper returns the literal "Done" on success. Otherwise it returns
                        // the error text it also set on the field, and that text is shown as a
                        // toast.
                        String mResult = editTextHaveMobileNumberOrEmailMsg(input, true);
                        if (mResult.equalsIgnoreCase("Done")) {
                            dialog.dismiss();
                            new getPassCode().execute(value, lan);
                        } else {
                            Toast.makeText(UpdateAppPasswordActivity.this, "" + mResult, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(UpdateAppPasswordActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        alert.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Copies the message and error code from a server reply. Lowercase keys are read after
     * capitalised ones, so if both appear the lowercase value wins. Absent keys leave the fields
     * as they were. A non-numeric error value makes getInt throw a JSONException, which is
     * swallowed and leaves any message already read in place.
     */
    private void readJSONData(JSONObject obj) {
        try {
            if (obj.has("Result")) {
                mMessage = obj.getString("Result");
            }
            if (obj.has("result")) {
                mMessage = obj.getString("result");
            }
            if (obj.has("Error")) {
                mErrorCode = obj.getInt("Error");
            }
            if (obj.has("error")) {
                mErrorCode = obj.getInt("error");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a message with a single OK button whose listener does nothing; the builder's button
     * closes the dialog by itself. Any failure to build or show the dialog is ignored.
     */
    void alert(String message) {
        try {
            AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
            bld.setMessage(message);
            bld.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                }
            });
            bld.create().show();
        } catch (Exception e) {

        }
    }

    /**
     * Returns "Done" when the text matches Patterns.PHONE or, failing that, is a valid e-mail;
     * otherwise it returns an error string and sets the same error on the field. Empty text gets
     * the required-field error. With isEmailRequired false, a non-empty field returns "" and the
     * field is left untouched.
     */
    public String editTextHaveMobileNumberOrEmailMsg(EditText editText, boolean isEmailRequired) {
        String result = "";
        if (editText.getText() != null && editText.getText().length() > 0) {
            if (isEmailRequired) {
                try {

                    if (isValidMobileNumber(editText.getText().toString())) {
                        editText.setError(null);
                        return "Done";
                    }
                    editText.setError(getString(R.string.invalid_mobile));
                    result = getString(R.string.invalid_mobile);

                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
                // not a valid mobile number: a plain number keeps the mobile error, anything else must be an e-mail
                try {
                    try {
                        int ab = Integer.parseInt(editText.getText().toString());
                        AppLogs.i(tag, ab + " is a number");
                        return result;
                    } catch (NumberFormatException nfe) {
                        AppLogs.i(tag, editText.getText().toString() + " is not a number");
                    }

                    if (isValidEmail(editText.getText().toString())) {
                        editText.setError(null);
                        return "Done";
                    } else {
                        editText.setError("" + getString(R.string.please_enter_valid_email));
                        return "" + getString(R.string.please_enter_valid_email);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }

            } else {
                return result;
            }
        } else {
            editText.setError("" + getString(R.string.this_field_is_required));
            return getString(R.string.this_field_is_required);
        }
    }

    /**
     * Null gives false; otherwise Android's Patterns.EMAIL_ADDRESS must match the whole text.
     */
    private boolean isValidEmail(final CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * An empty string counts as valid here. Callers pass only non-empty text, so for them the
     * result comes from Patterns.PHONE matching the whole string.
     */
    private static boolean isValidMobileNumber(String phone) {
        boolean check = false;
        if (phone.length() <= 0) {
            check = true;
        } else {
            if (!TextUtils.isEmpty(phone) && android.util.Patterns.PHONE.matcher(phone).matches()) {
                check = true;
            } else {
                check = false;
            }
        }
        return check;
    }

    /**
     * Sends the passcode change. onPreExecute shows a blocking progress dialog on the UI thread.
     * doInBackground builds the request URL and calls HttpPostClient.getJsonFromUrl off the UI
     * thread. onPostExecute dismisses the dialog and reports the outcome.
     */
    class ResetPasskeyApi extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        /**
         * Task-local copies of the email and new passcode from the execute arguments;
         * doInBackground sets them and onPostExecute reads them to store the credentials.
         */
        String email = "", newpass = "";

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(UpdateAppPasswordActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // The language is appended unencoded, while the email and both passcodes go through
            // OneTimePasswordActivity.encodeParam. The remaining query values come straight from
            // UtilsFun.
            String lan = PrefreneApplication.getStringPref("language", UpdateAppPasswordActivity.this);
            String url = "https://api.example/SecretBox/Apis/UpdateUser?apisource=0&packageid=com.brivetra.boxspace&platformId=1&email="
                    + OneTimePasswordActivity.encodeParam(params[0]) + "&oldpasscode=" + OneTimePasswordActivity.encodeParam(params[1]) + "&newpasscode=" + OneTimePasswordActivity.encodeParam(params[2])
                    + "&language=" + lan
                    + "&isPremium=" + UtilsFun.isUserPremium(UpdateAppPasswordActivity.this)
                    + "&isOrganic=" + UtilsFun.isOrganic()
                    + "&version=2"
                    + "&gpsAdid=" + UtilsFun.getAdvertisingID(UpdateAppPasswordActivity.this)
                    + "&model=" + UtilsFun.getModel() + "&flowName=" + UtilsFun.getFlowName()
                    + "&deviceId=" + UtilsFun.getDeviceIdFromDevice(UpdateAppPasswordActivity.this)
                    + "&subPhoneNumber=" + UtilsFun.getSubscribePhoneNumber(UpdateAppPasswordActivity.this)
                    + "&loginPhoneNumber=" + UtilsFun.getPhoneNumber(UpdateAppPasswordActivity.this)
                    + "&isUnlocked=" + UtilsFun.getPremiumSDK(UpdateAppPasswordActivity.this)
                    + "&isMobSDKPremium=" + UtilsFun.isMobSDKPremium(UpdateAppPasswordActivity.this);
            // passcodes are kept out of the log
            AppLogs.e("url", url.replace("&oldpasscode=" + OneTimePasswordActivity.encodeParam(params[1]), "").replace("&newpasscode=" + OneTimePasswordActivity.encodeParam(params[2]), ""));
            email = params[0];
            newpass = params[2];
            return HttpPostClient.getJsonFromUrl(url);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // A null reply shows error_retrieving_user, and an exception while handling a
                // reply shows problem_occured_while_resettin_password.
                if (result != null) {
                    try {
                        readJSONData(result);
                        // Error code 0 counts as success. The outer newPass goes to the "password"
                        // preference that the save click compares against, and the task's own
                        // copies are passed to UtilsFun's credential setters.
                        if (mErrorCode == 0) {

                            PrefreneApplication.setStringPref("password", UpdateAppPasswordActivity.this, newPass);
                            UtilsFun.setPassKey(UpdateAppPasswordActivity.this, true);
                            UtilsFun.savePhoneNumber(UpdateAppPasswordActivity.this, email);
                            UtilsFun.savePassword(UpdateAppPasswordActivity.this, newpass);


                            // The success dialog cannot be cancelled; its OK button is the only
                            // way out, and it finishes the activity.
                            final AlertDialog.Builder bld = new AlertDialog.Builder(UpdateAppPasswordActivity.this);
                            bld.setCancelable(false);
                            bld.setTitle(getString(R.string.Updated_successfully));
                            bld.setMessage(getString(R.string.password_reset_sucessfully));
                            bld.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            bld.create().show();
                        } else {
                            // A nonzero code shows the server's message text in an error dialog.
                            UtilsFun.alert(UpdateAppPasswordActivity.this, getString(R.string.error), mMessage);
                        }
                    } catch (Exception e) {
                        UtilsFun.alert(UpdateAppPasswordActivity.this, getString(R.string.error), getString(R.string.problem_occured_while_resettin_password));
                    }
                } else {
                    UtilsFun.alert(UpdateAppPasswordActivity.this, getString(R.string.error), getString(R.string.error_retrieving_user));
                }

                super.onPostExecute(result);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requests restoration of a forgotten passcode. execute takes the entered phone number or
     * e-mail and the language code. Unlike ResetPasskeyApi, any exception in doInBackground
     * becomes a null result.
     */
    public class getPassCode extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            try {
                // Uses mContext, which onCreate sets, so this task assumes onCreate has run. A
                // failure to show the progress dialog is ignored.
                pd = new ProgressDialog(mContext);
                pd.setMessage(mContext.getApplicationContext().getString(R.string.processing_msg));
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
                // Only the entry is encoded; the language and the UtilsFun values are appended as
                // returned. This request also sends the adjustId value, and its full URL is
                // logged.
                String url = "https://api.example/SecretBox/Apis/restorepincode?apisource=0&packageid=com.brivetra.boxspace&platformId=1&email="
                        + OneTimePasswordActivity.encodeParam(params[0]) +
                        "&language=" + params[1]
                        + "&isPremium=" + UtilsFun.isUserPremium(mContext)
                        + "&isOrganic=" + UtilsFun.isOrganic()
                        + "&version=2"
                        + "&gpsAdid=" + UtilsFun.getAdvertisingID(mContext)
                        + "&adjustId=" + UtilsFun.getAdjustId(mContext)
                        + "&model=" + UtilsFun.getModel()
                        + "&flowName=" + UtilsFun.getFlowName()
                        + "&deviceId=" + UtilsFun.getDeviceIdFromDevice(mContext)
                        + "&subPhoneNumber=" + UtilsFun.getSubscribePhoneNumber(mContext)
                        + "&loginPhoneNumber=" + UtilsFun.getPhoneNumber(mContext)
                        + "&isUnlocked=" + UtilsFun.getPremiumSDK(mContext)
                        + "&isMobSDKPremium=" + UtilsFun.isMobSDKPremium(mContext);
                AppLogs.e("Forgot Pass API", url);
                return HttpPostClient.getJsonFromUrl(url);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Any reply, success or error, is shown as the server's message in a plain dialog,
            // without checking mErrorCode. A null result shows a connection error toast instead.
            pd.dismiss();
            if (result != null) {
                try {
                    readJSONData(result);
                    alert(mMessage);
                } catch (Exception e) {

                }

            } else {
                Toast.makeText(mContext, getString(R.string.api_connection_error_msg), Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(result);
        }
    }


}
