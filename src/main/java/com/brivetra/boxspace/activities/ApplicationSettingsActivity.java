/*
 * Builds the settings screen and keeps its switches in step with stored preferences and with the
 * user's premium and active status. onCreate applies the stored language before inflating the
 * layout. initGlobals then wires every row, the language spinner and three toggles: hidden app
 * icon, alarm and biometric. onResume redraws which rows are visible through updateSBUI. Each
 * toggle checks premium status first, then works through a chain of runtime permissions, overlay
 * access or a manufacturer auto-start screen, and resumes from onRequestPermissionsResult or
 * onActivityResult. Both permission requests use code 1, so the isAlert field tells the result
 * handler whether the alarm flow or the hide-icon flow asked.
 */
package com.brivetra.boxspace.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_services.AppService;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.xxtreamaws.AmazonSyncService;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Implements IUnityAdsListener so that onUnityAdsReady can rerun the banner check; the other
 * listener callbacks do nothing.
 */
public class ApplicationSettingsActivity extends AppCompatActivity implements IUnityAdsListener {

    private static final String TAG = "ApplicationSettingsActivity";
    private ActionBar mActionBar;
    private CheckedTextView checkHideAppIcon, checkAlarm;
    private Spinner spinnerLanguage;
    /**
     * True until the spinner's first selection callback, which comes from the adapter and
     * loadSBLanguage setting the stored entry rather than from the user. That callback is
     * swallowed so that opening the screen does not restart the app.
     */
    private boolean isFirstLoad = true;
    private RelativeLayout layoutSignOut;
    private RelativeLayout layoutPolicy, layoutTerms, layoutHowToUnsub, layoutShowMyAccount;
    private RelativeLayout layoutFAQ, layoutChangePassword, layoutAlarm;
    private View lineViewSignOut, lineHowToUnsub, lineAlarm, lineViewChangePassword;
    private View lineShowMyAccount, linePrivacy, lineTerms, viewFAQ;
    private TextView textviewSignOut, textviewAccountName;

    boolean isLoginOpen = false;
    /**
     * Set when the alarm toggle starts its permission flow, and read by onRequestPermissionsResult
     * and showDialogPermission. The alarm's storage and camera request and the hide-icon phone
     * request both use request code 1, and this flag tells them apart. It is cleared only after
     * the alarm is switched on from a permission result.
     */
    boolean isAlert = false;

    /**
     * Request code for the overlay-permission settings screen; onActivityResult matches it to
     * resume the alarm toggle.
     */
    int REQUEST_OVERLAY_PERMISSION = 122;
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs before setContentView so that the layout is inflated with strings in the stored
            // language.
            setLocale1();
            setContentView(R.layout.application_settings_activity);
            initGlobals();
            // Runs last, once the layout holding layout_ad exists.
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is responsible for manage the UnityAds
     */
    public void setUnityAds() {
        LinearLayout layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
        // Premium users never see the banner here. Other users see it only once the banner
        // placement reports ready; until then the slot stays collapsed.
        if (UtilsFun.isUserPremium(this)) {
            layout_ad.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                layout_ad.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(layout_ad, this);
            } else {
                layout_ad.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the stored language without restarting anything, for use before inflation. On first
     * run nothing is stored, so the default locale's language code is saved instead, for example
     * "en". loadSBLanguage shows English for a code it does not list.
     */
    private void setLocale1() {
        AppLogs.e(TAG, "setLocale: ");
        try {
            String language = PrefreneApplication.getStringPref("language", this);
            AppLogs.e(TAG, "setLocale: language: " + language);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // Changes the base context's resource configuration in place, so later string
                // lookups use the chosen language without recreating the activity.
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(TAG, "setLocale: else: ");
                String locale = Locale.getDefault().getLanguage();
                PrefreneApplication.setStringPref("language", this, locale);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Looks up every view, attaches all click handlers and sets each toggle's starting state from
     * preferences. The whole body sits in one try, so an exception part way through leaves the
     * later views and handlers unset.
     */
    private void initGlobals() {
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setTitle(R.string.settings_menu);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            spinnerLanguage = (Spinner) findViewById(R.id.spinner_language);
            checkHideAppIcon = (CheckedTextView) findViewById(R.id.checked_textview_hide_icon);
            checkAlarm = (CheckedTextView) findViewById(R.id.checked_alarm_on_off);
            lineViewSignOut = findViewById(R.id.line_view_sign_out);
            textviewAccountName = (TextView) findViewById(R.id.textview_account);
            layoutSignOut = (RelativeLayout) findViewById(R.id.relative_layout_sign_out);
            layoutAlarm = (RelativeLayout) findViewById(R.id.layout_alarm_on_off);
            lineAlarm = findViewById(R.id.view_alarm);

            // The biometric row's views are looked up here, although their fields are declared at
            // the end of the class.
            layout_enable_biometric = findViewById(R.id.layout_enable_biometric);
            view_biometric = findViewById(R.id.view_biometric);
            checked_biometric = findViewById(R.id.checked_biometric);

            layoutPolicy = (RelativeLayout) findViewById(R.id.relative_layout_privacy_policy);
            layoutTerms = (RelativeLayout) findViewById(R.id.relative_layout_terms);
            layoutHowToUnsub = (RelativeLayout) findViewById(R.id.relative_how_to_unsub);
            layoutShowMyAccount = (RelativeLayout) findViewById(R.id.relative_show_my_account);
            layoutFAQ = (RelativeLayout) findViewById(R.id.relative_show_faq);
            lineHowToUnsub = (View) findViewById(R.id.view_line_how_to_unsub);
            lineShowMyAccount = (View) findViewById(R.id.view_line_show_my_account);
            linePrivacy = (View) findViewById(R.id.view_privacy_policy);
            lineTerms = (View) findViewById(R.id.view_terms);
            viewFAQ = (View) findViewById(R.id.view_line_show_faq);
            textviewSignOut = (TextView) findViewById(R.id.textview_sign_out);

            layoutHowToUnsub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no subscription phone number is stored yet, the device's phone number is
                    // saved as that number before the page opens.
                    if (UtilsFun.getSubscribePhoneNumber(ApplicationSettingsActivity.this) == null || UtilsFun.getSubscribePhoneNumber(ApplicationSettingsActivity.this).length() == 0) {
                        UtilsFun.setSubscribePhoneNumber(ApplicationSettingsActivity.this, UtilsFun.getPhoneNumber(ApplicationSettingsActivity.this));
                    }
                    Intent detailWebActivity = new Intent(ApplicationSettingsActivity.this, DetailWebActivity.class);
                    // DetailWebActivity receives only a title extra; each row here passes a
                    // different localized title string.
                    detailWebActivity.putExtra("title", getString(R.string.how_to_unsub));
                    startActivity(detailWebActivity);
                }
            });

            layoutShowMyAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UtilsFun.getSubscribePhoneNumber(ApplicationSettingsActivity.this) == null || UtilsFun.getSubscribePhoneNumber(ApplicationSettingsActivity.this).length() == 0) {
                        UtilsFun.setSubscribePhoneNumber(ApplicationSettingsActivity.this, UtilsFun.getPhoneNumber(ApplicationSettingsActivity.this));
                    }
                    Intent detailWebActivity = new Intent(ApplicationSettingsActivity.this, DetailWebActivity.class);
                    detailWebActivity.putExtra("title", getString(R.string.show_my_account));
                    startActivity(detailWebActivity);
                }
            });
            layoutFAQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailWebActivity = new Intent(ApplicationSettingsActivity.this, DetailWebActivity.class);
                    detailWebActivity.putExtra("title", getString(R.string.faq));
                    startActivity(detailWebActivity);
                }
            });

            layoutPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailWebActivity = new Intent(ApplicationSettingsActivity.this, DetailWebActivity.class);
                    detailWebActivity.putExtra("title", getString(R.string.privacy_policy));
                    startActivity(detailWebActivity);
                }
            });

            layoutTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailWebActivity = new Intent(ApplicationSettingsActivity.this, DetailWebActivity.class);
                    detailWebActivity.putExtra("title", getString(R.string.terms_of_use));
                    startActivity(detailWebActivity);
                }
            });

            layoutChangePassword = (RelativeLayout) findViewById(R.id.relative_layout_change_pwd);
            lineViewChangePassword = findViewById(R.id.line_view_change_pwd);
            layoutChangePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ApplicationSettingsActivity.this, UpdateAppPasswordActivity.class);
                    startActivity(intent);
                }
            });

            AppLogs.e(TAG, "hideIcon :" + PrefreneApplication.getBooleanPref("hide_icon", this));
            AppLogs.e(TAG, "active :" + UtilsFun.isActiveUser);

            if (PrefreneApplication.getBooleanPref("hide_icon", this) && (!UtilsFun.isActiveUser || !UtilsFun.isUserPremium(this))) {
                // Inactive or non-premium users can't keep the application icon hidden
                showAppIcon();
            } else {
                // Otherwise the box simply mirrors the stored flag.
                checkHideAppIcon.setChecked(PrefreneApplication.getBooleanPref("hide_icon", this));
            }

            // The alarm box starts ticked only when it was stored on and the user is still
            // premium. A user who is no longer premium sees it off, but the stored flag is not
            // rewritten here.
            if (PrefreneApplication.getBooleanPref("alarm", this) && UtilsFun.isUserPremium(this)) {
                checkAlarm.setChecked(true);
            } else {
                checkAlarm.setChecked(false);
            }

            // Biometric follows the same rule: it needs the stored flag plus premium, and the
            // preference is left as it was.
            if (PrefreneApplication.getBooleanPref("biometric", this) && UtilsFun.isUserPremium(this)) {
                checked_biometric.setChecked(true);
            } else {
                checked_biometric.setChecked(false);
            }


            // For a premium, active user, a ticked box is switched off at once. An unticked box is
            // switched on only after a successful biometric prompt, handled by
            // BiometricAuthCallback. An inactive user gets the recharge alert, and a non-premium
            // user gets the upgrade dialog.
            checked_biometric.setOnClickListener(view -> {

                if (UtilsFun.isUserPremium(this)) {
                    if (UtilsFun.isActiveUser) {
                        if (checked_biometric.isChecked()) {
                            checked_biometric.setChecked(false);
                            PrefreneApplication.setBooleanPref("biometric", ApplicationSettingsActivity.this, false);
                        }
                        else {
                            // BiometricPrompt is used only from API 23 up; older devices get a
                            // not-supported toast and the box stays off.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                /**
                                 * Initializing the Biometric Authentication
                                 * Its callbacks run on the main executor, so no thread is made per
                                 * tap; the callback still posts its UI work with runOnUiThread.
                                 */
                                Executor executor = ContextCompat.getMainExecutor(this);
                                // A new prompt and callback are built on every tap, and the
                                // callback holds this activity so it can update the box.
                                BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricAuthCallback(this));
                                //creating PromptInfo with title and negative button
                                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().
                                        setTitle(getString(R.string.app_name)).setNegativeButtonText(getResources().getString(R.string.cancel))
                                        .setConfirmationRequired(true)
                                        .build();
                                // Returns at once. The outcome arrives through
                                // BiometricAuthCallback, so neither the box nor the preference
                                // changes here.
                                biometricPrompt.authenticate(promptInfo);
                            } else {
                                Toast.makeText(ApplicationSettingsActivity.this, getResources().getString(R.string.not_support_hide_icon),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (checkHideAppIcon.isChecked()) {
                            checkHideAppIcon.setChecked(false);
                        }
                        UtilsFun.alertRecharge(this);
                    }
                } else {
                    if (checkHideAppIcon.isChecked()) {
                        checkHideAppIcon.setChecked(false);
                    }
                    showPremiumDialog(getString(R.string.this_feature_is_for_permium_user));
                }

            });

            checkHideAppIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Above API 26 the hide-icon toggle only shows a not-supported alert,
                        // whatever the user's status.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                            UtilsFun.alert(ApplicationSettingsActivity.this, "", getResources().getString(R.string.not_support_hide_icon));
                        } else {

                            // Checks run in order: premium, then active, then passkey, then phone
                            // permissions. The first check that fails stops the flow with its own
                            // dialog.
                            boolean isPasskeySet = UtilsFun.isPasskeySet(ApplicationSettingsActivity.this);
                            if (UtilsFun.isUserPremium(ApplicationSettingsActivity.this)) {
                                if (UtilsFun.isActiveUser) {
                                    // Without a passkey the icon cannot be toggled; the dialog
                                    // sends the user to sign in or sign up instead.
                                    if (!isPasskeySet) {
                                        alertForSetPassKey(getString(R.string.set_passkey_alert));
                                        return;
                                    }

                                    try {
                                        // READ_PHONE_STATE and CALL_PHONE must both already be
                                        // granted to continue.
                                        if (hasPermissionToReadPhoneStats()) {
                                            // On these four manufacturers the auto-start step must
                                            // also pass. hasPermissions returns false when it has
                                            // just shown its own dialog, and the toggle then waits
                                            // for the next tap.
                                            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("vivo") || Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                                                if (UtilsFun.isUserPremium(ApplicationSettingsActivity.this)) {
                                                    if (UtilsFun.isActiveUser) {
                                                        AppLogs.e(TAG, "hasPermissions onResume called");
                                                        if (hasPermissions()) {
                                                            toggleAppIcon();
                                                        }
                                                    } else {
                                                        UtilsFun.alertRecharge(ApplicationSettingsActivity.this);
                                                    }
                                                }
                                            } else {
                                                // On other devices, toggling needs no auto-start
                                                // step.
                                                toggleAppIcon();
                                            }
                                        } else {
                                            // Requests with code 1; the grant continues the
                                            // toggle in onRequestPermissionsResult.
                                            requestToReadPhoneStats();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (checkHideAppIcon.isChecked()) {
                                        checkHideAppIcon.setChecked(false);
                                    }
                                    UtilsFun.alertRecharge(ApplicationSettingsActivity.this);
                                }
                            } else {
                                if (checkHideAppIcon.isChecked()) {
                                    checkHideAppIcon.setChecked(false);
                                }
                                showPremiumDialog(getString(R.string.this_feature_is_for_permium_user));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogs.e(TAG, "Error : " + e.getMessage());
                    }
                }
            });

            // The alarm toggle needs premium and overlay access. Switching it on also needs
            // storage and camera permissions, while switching it off clears the box and the
            // preference at once.
            checkAlarm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    if (UtilsFun.isUserPremium(ApplicationSettingsActivity.this)) {
                        // Without overlay access, the overlay settings screen for this package
                        // opens. onActivityResult repeats the toggle logic only if access was
                        // granted, and does nothing if it was refused.
                        if (!Settings.canDrawOverlays(ApplicationSettingsActivity.this)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                        } else {
                            if (checkAlarm.isChecked()) {
                                checkAlarm.setChecked(false);
                                PrefreneApplication.setBooleanPref("alarm", ApplicationSettingsActivity.this, false);
                            } else {
                                // Marks the alarm flow before any permission request, so that a
                                // result on code 1 is read as the alarm's.
                                isAlert = true;
                                if (hasPermission()) {
                                    checkAlarm.setChecked(true);
                                    PrefreneApplication.setBooleanPref("alarm", ApplicationSettingsActivity.this, true);
                                } else {
                                    requestToPermission();
                                }
                            }
                        }
                    } else {
                        if (checkAlarm.isChecked()) {
                            checkAlarm.setChecked(false);
                        }
                        showPremiumDialog(getString(R.string.this_feature_is_for_permium_user));
                    }
                }
            });

            // The spinner is filled before loadSBLanguage selects the stored entry; that selection
            // fires the first callback, which isFirstLoad ignores.
            setupSpinner();
            loadSBLanguage();
        } catch (Exception e) {
        }
    }

    /**
     * Redraws the optional rows from the current status, always showing or hiding each row
     * together with its divider line. It runs from onResume and after a sign-out, so status
     * changed on another screen shows as soon as this one returns.
     */
    private void updateSBUI() {
        try {
            // The privacy policy and terms rows need premium plus their own show flag; the FAQ row
            // needs only its flag.
            if (UtilsFun.isUserPremium(ApplicationSettingsActivity.this) && UtilsFun.getShowPP(this)) {
                layoutPolicy.setVisibility(View.VISIBLE);
                linePrivacy.setVisibility(View.VISIBLE);
            } else {
                layoutPolicy.setVisibility(View.GONE);
                linePrivacy.setVisibility(View.GONE);
            }
            if (UtilsFun.isUserPremium(ApplicationSettingsActivity.this) && UtilsFun.getShowTC(this)) {
                layoutTerms.setVisibility(View.VISIBLE);
                lineTerms.setVisibility(View.VISIBLE);
            } else {
                layoutTerms.setVisibility(View.GONE);
                lineTerms.setVisibility(View.GONE);
            }
            if (UtilsFun.getShowFAQ(this)) {
                layoutFAQ.setVisibility(View.VISIBLE);
                viewFAQ.setVisibility(View.VISIBLE);
            } else {
                layoutFAQ.setVisibility(View.GONE);
                viewFAQ.setVisibility(View.GONE);
            }
            // The sign-out row has three states. A signed-in user with a passkey sees Sign out,
            // plus the phone number when one is stored. A premium user who has signed out sees
            // Sign in, with the account name hidden. Anyone else gets no row; for example, a free
            // user who has signed out fails both conditions.
            if (!PrefreneApplication.getBooleanPref("sign_out", this) && UtilsFun.isPasskeySet(this)) {
                layoutSignOut.setVisibility(View.VISIBLE);
                lineViewSignOut.setVisibility(View.VISIBLE);
                textviewSignOut.setText(getString(R.string.sign_out));
                if (UtilsFun.getPhoneNumber(this) != null) {
                    textviewAccountName.setVisibility(View.VISIBLE);
                    textviewAccountName.setText("" + UtilsFun.getPhoneNumber(this));
                }
            } else if (UtilsFun.isUserPremium(ApplicationSettingsActivity.this) && PrefreneApplication.getBooleanPref("sign_out", this)) {
                layoutSignOut.setVisibility(View.VISIBLE);
                lineViewSignOut.setVisibility(View.VISIBLE);
                textviewSignOut.setText(getString(R.string.sign_in_text));
                textviewAccountName.setVisibility(View.GONE);
            } else {
                layoutSignOut.setVisibility(View.GONE);
                lineViewSignOut.setVisibility(View.GONE);
            }

            // Changing the password needs premium and a stored user id other than 0, which is the
            // value sign-out stores.
            if (UtilsFun.isUserPremium(ApplicationSettingsActivity.this) && UtilsFun.getUserId(this) != 0) {
                layoutChangePassword.setVisibility(View.VISIBLE);
                lineViewChangePassword.setVisibility(View.VISIBLE);
            } else {
                layoutChangePassword.setVisibility(View.GONE);
                lineViewChangePassword.setVisibility(View.GONE);
            }


            // The my-account and unsubscribe rows each need their own flag, and getPremiumSDK must
            // be true.
            if (UtilsFun.isShowMyAccount(this) && UtilsFun.getPremiumSDK(this)) {
                layoutShowMyAccount.setVisibility(View.VISIBLE);
                lineShowMyAccount.setVisibility(View.VISIBLE);
            } else {
                layoutShowMyAccount.setVisibility(View.GONE);
                lineShowMyAccount.setVisibility(View.GONE);
            }

            if (UtilsFun.isShowUnsub(this) && UtilsFun.getPremiumSDK(this)) {
                layoutHowToUnsub.setVisibility(View.VISIBLE);
                lineHowToUnsub.setVisibility(View.VISIBLE);
            } else {
                layoutHowToUnsub.setVisibility(View.GONE);
                lineHowToUnsub.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogs.e(TAG, "onResume");
        try {
            // Rows are recomputed every time the screen returns, so a status change made on the
            // sign-in screen opened from here shows without reopening settings.
            updateSBUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation sets MainApplicationActivity.isOpen, as the back press does, before
        // finishing.
        if (item.getItemId() == android.R.id.home) {
            MainApplicationActivity.isOpen = true;
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the spinner to the stored code. The index order must match both the string array in
     * setupSpinner and the codes written by its listener. For example, "fr" selects index 4,
     * French, and choosing French writes "fr" back.
     */
    private void loadSBLanguage() {
        try {
            String language = PrefreneApplication.getStringPref("language", this);
            // A null preference makes no call here, so the spinner stays on the adapter's first
            // entry, Arabic.
            if (language != null) {
                if (language.equalsIgnoreCase("ar")) {
                    spinnerLanguage.setSelection(0, true);
                } else if (language.equalsIgnoreCase("en")) {
                    spinnerLanguage.setSelection(1, true);
                } else if (language.equalsIgnoreCase("fa")) {
                    spinnerLanguage.setSelection(2, true);
                } else if (language.equalsIgnoreCase("es")) {
                    spinnerLanguage.setSelection(3, true);
                } else if (language.equalsIgnoreCase("fr")) {
                    spinnerLanguage.setSelection(4, true);
                } else if (language.equalsIgnoreCase("pl")) {
                    spinnerLanguage.setSelection(5, true);
                } else if (language.equalsIgnoreCase("pt")) {
                    spinnerLanguage.setSelection(6, true);
                } else if (language.equalsIgnoreCase("tr")) {
                    spinnerLanguage.setSelection(7, true);
                } else if (language.equalsIgnoreCase("ru")) {
                    spinnerLanguage.setSelection(8, true);
                } else if (language.equalsIgnoreCase("el")) {
                    spinnerLanguage.setSelection(9, true);
                } else if (language.equalsIgnoreCase("nl")) {
                    spinnerLanguage.setSelection(10, true);
                } else if (language.equalsIgnoreCase("it")) {
                    spinnerLanguage.setSelection(11, true);
                } else if (language.equalsIgnoreCase("sv")) {
                    spinnerLanguage.setSelection(12, true);
                } else if (language.equalsIgnoreCase("ga")) {
                    spinnerLanguage.setSelection(13, true);
                } else if (language.equalsIgnoreCase("no")) {
                    spinnerLanguage.setSelection(14, true);
                } else if (language.equalsIgnoreCase("da")) {
                    spinnerLanguage.setSelection(15, true);
                } else if (language.equalsIgnoreCase("bg")) {
                    spinnerLanguage.setSelection(16, true);
                } else if (language.equalsIgnoreCase("fi")) {
                    spinnerLanguage.setSelection(17, true);
                } else {
                    // Unknown codes, such as a default language not in the list, show English.
                    spinnerLanguage.setSelection(1, true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks before hiding the icon. The hide button starts AppService, ticks the box and stores
     * hide_icon true. The show-password button rewrites the message to include the stored password
     * and relabels the hide button OK; that button still hides the icon when tapped.
     */
    public void alertForHideIcon() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_hide_application_icon, null);
        builder.setView(view);

        final TextView mTextDetail = (TextView) view.findViewById(R.id.textview_detail);
        final TextView mTextHideIcon = (TextView) view.findViewById(R.id.textview_hide_app_icon);
        final TextView mTextShowPassword = (TextView) view.findViewById(R.id.textview_show_pwd);
        TextView textviewCancel = (TextView) view.findViewById(R.id.textview_cancel);
        final AlertDialog alertDialog = builder.create();

        mTextHideIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starts AppService before the box and preference change. An exception skips
                    // the remaining steps silently and leaves the dialog open.
                    startService(new Intent(ApplicationSettingsActivity.this, AppService.class));
                    checkHideAppIcon.setChecked(true);
                    PrefreneApplication.setBooleanPref("hide_icon", ApplicationSettingsActivity.this, true);
                    alertDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        mTextShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is parsed as HTML, so this plain newline is treated as ordinary
                // whitespace.
                String messageDetail = getString(R.string.hide_icon_alert) + "\n" + getString(R.string.your_password) + UtilsFun.getPassword(ApplicationSettingsActivity.this);
                mTextDetail.setText(Html.fromHtml(messageDetail));
                mTextHideIcon.setText(getString(R.string.ok));
                mTextShowPassword.setVisibility(View.GONE);
            }
        });

        textviewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    private void setupSpinner() {
        try {
            // The order of these names fixes spinner positions 0 to 17, which loadSBLanguage and
            // the listener below rely on. Inserting a language means shifting all three in step.
            String[] languages1 = new String[]{
                    getString(R.string.Arabic),
                    getString(R.string.English),
                    getString(R.string.Persian),
                    getString(R.string.Spanish),
                    getString(R.string.French),
                    getString(R.string.Polish),
                    getString(R.string.Portuguese),
                    getString(R.string.Turkish),
                    getString(R.string.Russian),
                    getString(R.string.Greek),
                    getString(R.string.Dutch),
                    getString(R.string.Italian),
                    getString(R.string.Swedish),
                    getString(R.string.Irish),
                    getString(R.string.Norwegian),
                    getString(R.string.Danish),
                    getString(R.string.Bulgarian),
                    getString(R.string.Finnish)
            };

            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languages1);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerLanguage.setAdapter(adapter1);

            spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only the first callback is skipped; every later selection change stores a
                    // code and restarts the app.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    } else {
                        if (0 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "ar");
                        } else if (1 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "en");
                        } else if (2 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "fa");
                        } else if (3 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "es");
                        } else if (4 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "fr");
                        } else if (5 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "pl");
                        } else if (6 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "pt");
                        } else if (7 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "tr");
                        } else if (8 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "ru");
                        } else if (9 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "el");
                        } else if (10 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "nl");
                        } else if (11 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "it");
                        } else if (12 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "sv");
                        } else if (13 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "ga");
                        } else if (14 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "no");
                        } else if (15 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "da");
                        } else if (16 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "bg");
                        } else if (17 == position) {
                            PrefreneApplication.setStringPref("language", ApplicationSettingsActivity.this, "fi");
                        }
                        // Applies the newly stored code and relaunches into the main activity.
                        setLocale();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Unlike setLocale1, it does nothing when no code is stored. When a code is stored, it
     * relaunches MainApplicationActivity as a fresh task and finishes this screen, so every screen
     * is rebuilt in the new language.
     */
    private void setLocale() {
        try {
            String mLanguage = PrefreneApplication.getStringPref("language", ApplicationSettingsActivity.this);
            if (mLanguage != null && mLanguage.length() > 0) {
                Locale locale = new Locale(mLanguage);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                Intent intent = new Intent(this, MainApplicationActivity.class);
                // CLEAR_TASK together with NEW_TASK drops the existing back stack, so no screen
                // inflated in the old language stays behind.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Flips the hidden-icon state according to the box. A ticked box is undone at once through
     * showAppIcon; an unticked box goes through the confirmation dialog first.
     */
    private void toggleAppIcon() {
        try {
            if (checkHideAppIcon.isChecked()) {
                showAppIcon();
            } else {
                alertForHideIcon();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Undoes the hidden state wherever hide_icon is cleared: AppService stops, the box and the
     * preference are cleared and the launcher entry comes back.
     */
    private void showAppIcon() {
        stopService(new Intent(getBaseContext(), AppService.class));
        checkHideAppIcon.setChecked(false);
        PrefreneApplication.setBooleanPref("hide_icon", ApplicationSettingsActivity.this, false);
        try {
            // Re-enables StartUpActivity by its full class name; DONT_KILL_APP keeps this process
            // running while the component state changes.
            ComponentName componentName = new ComponentName(ApplicationSettingsActivity.this, "com.brivetra.boxspace.activities.StartUpActivity");
            getPackageManager().setComponentEnabledSetting(
                    componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            AppLogs.e(TAG, "Show App Icon Error : " + e.toString());
        }
    }

    /**
     * On OK, sends a user who has no passkey to AppSignInUpActivity. The two branches differ only
     * in disableSignup, which is true for a user who has signed out.
     */
    void alertForSetPassKey(String message) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (PrefreneApplication.getBooleanPref("sign_out", ApplicationSettingsActivity.this)) {
                        Intent i = new Intent(ApplicationSettingsActivity.this, AppSignInUpActivity.class);
                        i.putExtra("isFree", true);
                        i.putExtra("isAlreadyUser", true);
                        i.putExtra("tab_type", "0");
                        i.putExtra("disableSignup", true);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(ApplicationSettingsActivity.this, AppSignInUpActivity.class);
                        i.putExtra("isFree", true);
                        i.putExtra("isAlreadyUser", true);
                        i.putExtra("tab_type", "0");
                        i.putExtra("disableSignup", false);
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AppLogs.d(TAG, "Showing alert dialog: " + message);
        alertDialog.create().show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLoginOpen = false;
    }

    /**
     * The public View parameter matches the signature of a layout onClick handler. A premium user
     * who has signed out goes straight to sign-in, matching the Sign in label updateSBUI shows for
     * that case. Anyone else is asked to confirm signing out, unless getRunningSync reports 2, 3
     * or 4, in which case a wait message is shown instead.
     */
    public void onclickSignOut(View v) {
        if (UtilsFun.isUserPremium(ApplicationSettingsActivity.this) && PrefreneApplication.getBooleanPref("sign_out", this)) {
            Intent i = new Intent(this, AppSignInUpActivity.class);
            i.putExtra("isFree", true);
            i.putExtra("isAlreadyUser", true);
            i.putExtra("tab_type", "0");
            i.putExtra("disableSignup", true);
            startActivity(i);
        } else {
            int syncingType = AmazonSyncService.getRunningSync();
            AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
            // signing out is blocked while a sync is running
            if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
                Toast.makeText(this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
            } else {


                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
                // When the icon is hidden, the message warns that signing out will show it again,
                // which the Yes handler then does.
                if (PrefreneApplication.getBooleanPref("hide_icon", this)) {
                    alertDialog.setMessage(R.string.sign_out_disable_hide_icon);
                } else {
                    alertDialog.setMessage(getString(R.string.sign_out_confirmation));
                }
                alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The icon is restored first, because the steps below clear the passkey
                        // and password.
                        if (PrefreneApplication.getBooleanPref("hide_icon", ApplicationSettingsActivity.this)) {
                            showAppIcon();
                        }
                        try {
                            // Sign-out clears the phone number, passkey flag, password and folder,
                            // stores user id 0 and sets sign_out. It then redraws the rows so the
                            // sign-in and change-password rows update at once.
                            UtilsFun.savePhoneNumber(ApplicationSettingsActivity.this, "");
                            PrefreneApplication.setBooleanPref("sign_out", ApplicationSettingsActivity.this, true);
                            UtilsFun.setPassKey(ApplicationSettingsActivity.this, false);
                            PrefreneApplication.setStringPref("password", ApplicationSettingsActivity.this, null);
                            PrefreneApplication.setStringPref("amazon_folder", ApplicationSettingsActivity.this, null);
                            UtilsFun.saveUserId(ApplicationSettingsActivity.this, 0);
                            updateSBUI();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AppLogs.d(TAG, "Showing alert dialog for sign out");
                alertDialog.create().show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            AppLogs.e(TAG, "onActivityResult");
            // Handles only the overlay request, and only if access was granted; it then repeats
            // the alarm toggle from the click handler.
            if (requestCode == REQUEST_OVERLAY_PERMISSION && Settings.canDrawOverlays(this)) {
                if (checkAlarm.isChecked()) {
                    checkAlarm.setChecked(false);
                    PrefreneApplication.setBooleanPref("alarm", ApplicationSettingsActivity.this, false);
                } else {
                    isAlert = true;
                    if (hasPermission()) {
                        checkAlarm.setChecked(true);
                        PrefreneApplication.setBooleanPref("alarm", ApplicationSettingsActivity.this, true);
                    } else {
                        requestToPermission();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainApplicationActivity.isOpen = true;
    }

    /**
     * Upgrade dialog shared by all three premium toggles. Cancel has no listener, so it only
     * dismisses; Upgrade hands off to UtilsFun.openForUpgrade.
     */
    private void showPremiumDialog(String message) {
        try {

            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
            alertDialog.setMessage(message);
            alertDialog.setNegativeButton(getString(R.string.cancel_dialog), null);
            alertDialog.setPositiveButton(getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    UtilsFun.openForUpgrade(ApplicationSettingsActivity.this);
                }
            });

            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Both permissions are asked together. The hide-icon flow needs both granted, per
     * hasPermissionToReadPhoneStats; AppService also needs the dialed number to reopen the app.
     */
    private void requestToReadPhoneStats() {
        try {

            // Uses request code 1, the same code as the alarm's storage request, so the result
            // handler depends on isAlert to tell them apart.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the auto-start step, not runtime permissions. It may show a dialog and return
     * false.
     */
    private boolean hasPermissions() {
        AppLogs.e(TAG, "hasPermissions called");
        return hasAutoStartPermission(this);
    }

    /**
     * Requires these two grants only; the third permission requested alongside them does not
     * affect the result.
     */
    private boolean hasPermissionToReadPhoneStats() {
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int result1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        AppLogs.e(TAG, "onRequestPermissionsResult:" + requestCode);
        MainApplicationActivity.isOpen = true;
        // Only request code 1 is handled; for any other code, the only effect is the isOpen flag
        // set above.
        switch (requestCode) {
            case 1: {
                try {
                    // The first result is checked, and for the alarm all three permissions. An empty
                    // array, as on a cancelled request, counts as denied.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED && (!isAlert || hasPermission())) {
                        MainApplicationActivity.isOpen = true;

                        AppLogs.e(TAG, "hasPermissions onRequestPermissionsResult called");
                        // On success, the alarm branch switches the alarm on and clears isAlert.
                        // The hide-icon branch still has to pass the auto-start check before
                        // toggling.
                        if (isAlert) {
                            checkAlarm.setChecked(true);
                            PrefreneApplication.setBooleanPref("alarm", ApplicationSettingsActivity.this, true);
                            isAlert = false;
                        } else {
                            if (hasPermissions()) {
                                toggleAppIcon();
                            }
                        }
                        return;
                    } else {
                        // On denial, isAlert picks which explanation dialog appears.
                        if (isAlert) {
                            showDialogPermission(getString(R.string.read_external_storage_permission));
                        } else {
                            showDialogPermission(getString(R.string.read_phone_state_permission));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showDialogPermission(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the user must choose OK to ask again or Close to give up.
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // OK repeats the request that was denied, chosen by the same isAlert flag.
                    if (isAlert) {
                        requestToPermission();
                    } else {
                        requestToReadPhoneStats();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no auto-start step is needed, and false when it has just shown the
     * auto-start dialog. The outcome is remembered: the flag is stored for unlisted manufacturers
     * and when OK is pressed, so later calls return true at once. If the manufacturer's screen
     * cannot be resolved, it returns true without storing the flag, so the lookup repeats on the
     * next call.
     */
    public boolean hasAutoStartPermission(Context context) {
        AppLogs.e(TAG, "hasAutoStartPermission called");
        try {
            boolean hasAutoStartPermission = UtilsFun.isAutoStartPermission(context);

            if (hasAutoStartPermission == false) {
                AppLogs.e(TAG, "hasAutoStartPermission !Utility.isAutoStartPermission");
                Intent intent = new Intent();
                String manufacturer = Build.MANUFACTURER;
                // Each listed manufacturer maps to one fixed settings component. The intent is
                // only a target until the dialog's OK starts it.
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.coloros.safecenter",
                            "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                } else {
                    // Other manufacturers have no such screen, so the flag is stored and the check
                    // passes.
                    UtilsFun.setAutoStartPermission(context, true);
                    return true;
                }
                // An empty result means this device has no such screen, and the method falls
                // through to return true.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    AppLogs.e(TAG, "hasAutoStartPermission if (list.size() > 0)");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.auto_start_permission_dialog_message));
                    builder.setCancelable(false);
                    builder.setPositiveButton(context.getString(R.string.ok_dialog), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            AppLogs.e(TAG, "hasAutoStartPermission dialog.dismiss();");

                            // The flag is stored before the screen opens, so a later tap proceeds
                            // even if the user changes nothing there.
                            UtilsFun.setAutoStartPermission(context, true);

                            try {
                                MainApplicationActivity.isOpen = true;
                                startActivity(intent);
                            } catch (Exception e) {
                                ;
                            }
                        }
                    });

                    builder.create().show();
                    // Returning false stops the current toggle; the user must tap the box again
                    // after visiting the screen.
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception here counts as no step needed, and the method returns true.
            ;
        }
        AppLogs.e(TAG, "hasAutoStartPermission return true");
        return true;
    }

    /**
     * The alarm requires read storage, write storage and camera, all three granted.
     */
    private boolean hasPermission() {
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestToPermission() {
        try {
            // These three are requested together, and onRequestPermissionsResult checks all of
            // them through hasPermission before switching the alarm on.
            ActivityCompat.requestPermissions(ApplicationSettingsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IUnityAdsListener Interface overriding methods
     *
     * @param placementId
     */
    @Override
    public void onUnityAdsReady(String placementId) {
        // Reruns the banner check whenever any placement becomes ready, so a banner that was not
        // ready in onCreate can appear later.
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
     * Declared package-private, unlike the other views, so that BiometricAuthCallback can tick it.
     */
    CheckedTextView checked_biometric;
    private View view_biometric;
    private RelativeLayout layout_enable_biometric;

}
