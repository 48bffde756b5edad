/*
 * Drives the settings screen and the screens it leads to under Robolectric. Each test launches the
 * app to its main menu, opens Settings through a menu button, and checks what a tap leaves behind:
 * stored preferences, started activities and services, dialogs, toasts and the launcher
 * component's enabled state. Helpers seed the state that a signed-in premium account or a hidden
 * icon would leave, so tests start there without replaying sign-up. Dialog presses go through
 * press, which idles the main looper. Hide-icon taps go through clickOnApi26, which fakes the SDK
 * level that the row checks.
 */
package com.brivetra.boxspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivetra.boxspace.activities.AppSignInUpActivity;
import com.brivetra.boxspace.activities.ApplicationFlowActivity;
import com.brivetra.boxspace.activities.ApplicationSettingsActivity;
import com.brivetra.boxspace.activities.DetailWebActivity;
import com.brivetra.boxspace.activities.MainApplicationActivity;
import com.brivetra.boxspace.activities.StartUpActivity;
import com.brivetra.boxspace.activities.UpdateAppPasswordActivity;
import com.brivetra.boxspace.app_services.AppService;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.xxtreamaws.AmazonSyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Locale;

/**
 * The runner backs Android classes with shadows, and the tests query them through shadowOf for
 * started intents, permission requests, dialogs and component states.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application the runner created; preferences, the package manager and service starts are
     * all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default locale captured in launch and put back in restore, so a language switch made by one
     * test does not carry into others.
     */
    private Locale locale;
    /**
     * The main menu screen that open clicks on to reach Settings and the other entries.
     */
    private Activity main;

    @Before
    public void launch() throws Exception {
        locale = Locale.getDefault();
        main = AppHost.launch();
        // Asserting the first screen is the main menu makes every test start there, not at a
        // sign-in or start-up screen.
        assertEquals(MainApplicationActivity.class, main.getClass());
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
    }

    @Test
    public void languageChoiceIsStoredAndTheAppRelaunchesInIt() throws Exception {
        // The spinner offers 18 languages with English preselected; selecting index 4 stores the
        // code fr, as the next assertion shows.
        Activity settings = open("Settings");
        Spinner spinner = settings.findViewById(R.id.spinner_language);
        assertEquals(18, spinner.getCount());
        assertEquals("English", spinner.getSelectedItem());

        spinner.setSelection(4);
        // Idling the main looper lets the spinner's selection callback run before the preference
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fr", PrefreneApplication.getStringPref("language", app));
        assertTrue(settings.isFinishing());
        Intent relaunch = shadowOf(settings).getNextStartedActivity();
        // Selecting a language finishes Settings and relaunches with FLAG_ACTIVITY_CLEAR_TASK, so
        // the whole back stack is rebuilt rather than only this screen.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Starting the relaunch intent shows that the app applies the stored code on start: the
        // new main screen's configuration locale is French.
        Activity again = AppHost.start(relaunch);
        assertEquals(MainApplicationActivity.class, again.getClass());
        assertEquals("fr", again.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void hideIconRunsAppServiceWhichHidesTheLauncherAndOpensTheAppOnDialingThePassword() throws Exception {
        signedInPremium();
        Activity settings = open("Settings");
        CheckedTextView hide = settings.findViewById(R.id.checked_textview_hide_icon);

        // The row acts only while the SDK level reads 26 or lower, and its first step is a
        // permission request that includes CALL_PHONE.
        clickOnApi26(hide);
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        // Robolectric does not answer permission requests by itself, so the test grants the
        // permissions in the shadow and also delivers the result to the activity by hand.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // After the grant, a confirm dialog opens. Show password puts the stored password, 4321,
        // into the detail text, and the hide button starts AppService, checks the row and stores
        // hide_icon.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.textview_show_pwd).performClick();
        assertTrue(((TextView) confirm.findViewById(R.id.textview_detail)).getText().toString().contains("4321"));
        confirm.findViewById(R.id.textview_hide_app_icon).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppService.class.getName(), started.getComponent().getClassName());
        assertTrue(hide.isChecked());
        assertTrue(PrefreneApplication.getBooleanPref("hide_icon", app));

        // Creating the service and delivering a start command with flags 0 and start id 1 runs the
        // code that disables the StartUpActivity launcher entry.
        ServiceController<AppService> service = Robolectric.buildService(AppService.class, started).create().startCommand(0, 1);
        ComponentName launcher = new ComponentName(app, StartUpActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
        // The system sends this action as an ordered broadcast carrying the dialled number.
        // Dialling the stored password makes the app open ApplicationFlowActivity.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "4321"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApplicationFlowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second tap turns hiding off and stops AppService. After the service is destroyed, the
        // launcher entry is enabled again, the row is unchecked and hide_icon is cleared.
        clickOnApi26(hide);
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
        assertFalse(hide.isChecked());
        assertFalse(PrefreneApplication.getBooleanPref("hide_icon", app));
    }

    @Test
    public void afterARestartDialingThePasswordStillOpensTheApp() throws Exception {
        // No service is built in this test, so the call can only be handled by a receiver that
        // works without AppService running.
        signedInPremium();
        iconHidden();
        // the phone restarted: AppService is not running
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "4321");
        // With hide_icon stored as true, dialling the password opens ApplicationFlowActivity.
        app.sendOrderedBroadcast(call, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApplicationFlowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Clearing hide_icon turns the same call into nothing: no activity is started.
        PrefreneApplication.setBooleanPref("hide_icon", app, false);
        app.sendOrderedBroadcast(call, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signOutWithTheIconHiddenBringsTheLauncherEntryBack() throws Exception {
        signedInPremium();
        iconHidden();
        Activity settings = open("Settings");
        assertTrue(((CheckedTextView) settings.findViewById(R.id.checked_textview_hide_icon)).isChecked());

        // With the icon hidden, sign-out first asks with the sign_out_disable_hide_icon message.
        // Confirming stops AppService, enables the launcher entry again and clears hide_icon.
        settings.findViewById(R.id.relative_layout_sign_out).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.sign_out_disable_hide_icon), shadowOf(ask).getMessage().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);

        assertEquals(AppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, StartUpActivity.class)));
        assertFalse(PrefreneApplication.getBooleanPref("hide_icon", app));
    }

    @Test
    public void hideIconNeedsAPasskeyAndAnOldAndroid() throws Exception {
        // Premium is set but no passkey is stored, which is what the passkey alert below reacts
        // to.
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        Activity settings = open("Settings");
        CheckedTextView hide = settings.findViewById(R.id.checked_textview_hide_icon);

        // Without the SDK override, the tap only shows the not_support_hide_icon alert.
        hide.performClick();
        assertEquals(settings.getString(R.string.not_support_hide_icon), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        clickOnApi26(hide);
        AlertDialog passkey = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.set_passkey_alert), shadowOf(passkey).getMessage().toString());
        // The neutral button sends the user to AppSignInUpActivity to set a passkey; no service is
        // started and the row stays unchecked.
        press(passkey, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(AppSignInUpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(hide.isChecked());
    }

    @Test
    public void alarmAsksOverlayThenStorageAndCameraAndIsStored() throws Exception {
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        Activity settings = open("Settings");
        CheckedTextView alarm = settings.findViewById(R.id.checked_alarm_on_off);

        // With overlays not allowed, the tap first opens the system overlay settings for a result.
        ShadowSettings.setCanDrawOverlays(false);
        alarm.performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // receiveResult matches the pending request by its intent and delivers RESULT_OK, now with
        // overlays allowed; the activity then requests permissions that include CAMERA.
        shadowOf(settings).receiveResult(overlay.intent, Activity.RESULT_OK, null);

        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertFalse(PrefreneApplication.getBooleanPref("alarm", app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. With the third entry denied, alarm
        // stays off; only an all-granted result {0, 0, 0} stores it and checks the row.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, -1});
        assertFalse(PrefreneApplication.getBooleanPref("alarm", app));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});

        assertTrue(alarm.isChecked());
        assertTrue(PrefreneApplication.getBooleanPref("alarm", app));
        // A second tap turns the alarm off again with no prompts.
        alarm.performClick();
        assertFalse(PrefreneApplication.getBooleanPref("alarm", app));
    }

    @Test
    public void fingerprintTurnsOnOnlyAfterASuccessfulPrompt() throws Exception {
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        Activity settings = open("Settings");
        CheckedTextView finger = settings.findViewById(R.id.checked_biometric);

        // settle lets the biometric prompt open and its callback run. A cancelled session leaves
        // the row unchecked and biometric off.
        finger.performClick();
        AppHost.settle();
        ShadowBiometricPrompt.cancelCurrentSession();
        AppHost.settle();
        assertFalse(finger.isChecked());
        assertFalse(PrefreneApplication.getBooleanPref("biometric", app));

        finger.performClick();
        AppHost.settle();
        // Only a successful authentication checks the row and stores biometric as true.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppHost.settle();
        assertTrue(finger.isChecked());
        assertTrue(PrefreneApplication.getBooleanPref("biometric", app));
    }

    @Test
    public void signOutClearsTheAccountAndASignedOutPremiumUserGetsSignIn() throws Exception {
        signedInPremium();
        Activity settings = open("Settings");
        TextView row = settings.findViewById(R.id.textview_sign_out);
        assertEquals("Sign out", row.getText().toString());
        // The signed-in screen shows the stored phone number and a Sign out row.
        assertTrue(AppHost.visibleTexts(settings).contains("5550100"));

        settings.findViewById(R.id.relative_layout_sign_out).performClick();
        // Confirming sign-out sets sign_out, clears the passkey, phone and password to empty,
        // resets the user id to 0 and relabels the row Sign in.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        assertTrue(PrefreneApplication.getBooleanPref("sign_out", app));
        assertFalse(UtilsFun.isPasskeySet(app));
        assertEquals("", UtilsFun.getPhoneNumber(app));
        assertEquals("", UtilsFun.getPassword(app));
        assertEquals(0, UtilsFun.getUserId(app));
        assertEquals("Sign in", row.getText().toString());

        // Once signed out, the same row starts sign-in on tab 0 with sign-up disabled, and that
        // screen shows its login layout.
        settings.findViewById(R.id.relative_layout_sign_out).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals("0", login.getStringExtra("tab_type"));
        assertTrue(login.getBooleanExtra("disableSignup", false));
        Activity signIn = AppHost.start(login);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.linear_layout_login).getVisibility());
    }

    @Test
    public void signOutIsRefusedWhileACloudSyncRuns() throws Exception {
        signedInPremium();
        Activity settings = open("Settings");
        // As while AmazonSyncService uploads (type 2).
        ReflectionHelpers.setStaticField(AmazonSyncService.class, "runningSync", 2);
        try {
            settings.findViewById(R.id.relative_layout_sign_out).performClick();
        } finally {
            ReflectionHelpers.setStaticField(AmazonSyncService.class, "runningSync", 0);
        }
        // While a sync runs, sign-out only toasts backup_wait_msg; sign_out stays unset and the
        // passkey stays set.
        assertEquals(settings.getString(R.string.backup_wait_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefreneApplication.getBooleanPref("sign_out", app));
        assertTrue(UtilsFun.isPasskeySet(app));
    }

    @Test
    public void infoPagesShowTheBackendPages() throws Exception {
        signedInPremium();
        // All five show flags are on, so every info row is visible for the premium user.
        UtilsFun.setShowFAQ(app, true);
        UtilsFun.setShowPP(app, true);
        UtilsFun.setShowTC(app, true);
        UtilsFun.setIsShowUnsub(app, true);
        UtilsFun.setIsShowMyAccount(app, true);
        Activity settings = open("Settings");
        // rows and headings are parallel arrays: the row at index i must open the page whose h1 is
        // headings[i].
        int[] rows = {R.id.relative_show_faq, R.id.relative_layout_privacy_policy, R.id.relative_layout_terms,
                R.id.relative_how_to_unsub, R.id.relative_show_my_account};
        String[] headings = {"FAQ", "Privacy policy", "Terms and conditions", "How to unsubscribe", "My account"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Activity page = AppHost.start(shadowOf(settings).getNextStartedActivity());
            assertEquals(DetailWebActivity.class, page.getClass());
            // settle lets the page load its content before the HTML passed to loadDataWithBaseURL
            // is read.
            AppHost.settle();
            String html = shadowOf((WebView) page.findViewById(R.id.webview_result_dg)).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("<h1>" + headings[i] + "</h1>"));
        }
    }

    @Test
    public void aFreeUserSeesOnlyTheFaqRow() throws Exception {
        UtilsFun.setShowFAQ(app, true);
        UtilsFun.setShowPP(app, true);
        UtilsFun.setShowTC(app, true);
        UtilsFun.setIsShowUnsub(app, true);
        UtilsFun.setIsShowMyAccount(app, true);
        // A user id is stored but isPremiumSDK is not. Even with every show flag on, only FAQ
        // stays visible; the other info rows, change password and sign-out are GONE.
        UtilsFun.saveUserId(app, 42);
        Activity settings = open("Settings");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.relative_show_faq).getVisibility());
        for (int id : new int[]{R.id.relative_layout_privacy_policy, R.id.relative_layout_terms, R.id.relative_how_to_unsub,
                R.id.relative_show_my_account, R.id.relative_layout_change_pwd, R.id.relative_layout_sign_out}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
    }

    @Test
    public void changePasswordRowOpensTheChangePasswordScreen() throws Exception {
        signedInPremium();
        Activity settings = open("Settings");
        // The row starts UpdateAppPasswordActivity, whose layout has the current-password field.
        settings.findViewById(R.id.relative_layout_change_pwd).performClick();
        Activity change = AppHost.start(shadowOf(settings).getNextStartedActivity());
        assertEquals(UpdateAppPasswordActivity.class, change.getClass());
        assertNotNull(change.findViewById(R.id.edittext_current_password));
    }

    @Test
    public void premiumEntryOpensTheSubscriptionPageWhichAnswersUnpaid() throws Exception {
        // The main menu's Premium button opens ApplicationFlowActivity, which loads a page whose
        // query string is built by the app.
        AppHost.clickButton(main, "Premium");
        Activity flow = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertEquals(ApplicationFlowActivity.class, flow.getClass());
        String page = shadowOf((WebView) flow.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://flow.example/index.html?"));
        WebView web = flow.findViewById(R.id.webview);
        // The dynamic proxy implements WebResourceRequest with every method returning false, so
        // isForMainFrame reads false. An error on such a sub-resource, like an image, must leave
        // the web view visible.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(web).getWebViewClient().onReceivedError(web, image, null);
        assertEquals(View.VISIBLE, web.getVisibility());

        // follow goes on from the flow screen; it lands back on the main menu and the user is
        // still not premium, which is the unpaid answer.
        assertEquals(MainApplicationActivity.class, AppHost.follow(flow).getClass());
        assertFalse(UtilsFun.isUserPremium(app));
    }

    @Test
    public void aFreeUserIsOfferedTheUpgradeInsteadOfTheAlarm() throws Exception {
        Activity settings = open("Settings");
        // For a free user, the alarm tap offers the upgrade instead; the alarm preference stays
        // off, and the positive button opens ApplicationFlowActivity.
        settings.findViewById(R.id.checked_alarm_on_off).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.this_feature_is_for_permium_user), shadowOf(offer).getMessage().toString());
        assertFalse(PrefreneApplication.getBooleanPref("alarm", app));

        press(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals(ApplicationFlowActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The account a sign-up leaves: phone, password 4321, passkey, user id; premium bought. */
    private void signedInPremium() {
        // isPremiumSDK is the flag the tests use for bought premium; the free-user test stores
        // only the user id without it.
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        UtilsFun.savePhoneNumber(app, "5550100");
        UtilsFun.savePassword(app, "4321");
        UtilsFun.setPassKey(app, true);
        UtilsFun.saveUserId(app, 42);
    }

    /** As hiding leaves it: hide_icon set and the launcher entry disabled. */
    private void iconHidden() {
        PrefreneApplication.setBooleanPref("hide_icon", app, true);
        // DONT_KILL_APP changes the component state without stopping the app's process.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, StartUpActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private Activity open(String entry) throws Exception {
        // Clicks the named main menu button and starts the activity it launched; the entry must
        // lead to ApplicationSettingsActivity or the assertion fails.
        AppHost.clickButton(main, entry);
        Activity screen = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertEquals(ApplicationSettingsActivity.class, screen.getClass());
        return screen;
    }

    /** Dialog buttons deliver their click through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The hide-icon row acts only on API 26 or lower. */
    private static void clickOnApi26(View view) {
        // The real SDK level is saved and put back in finally, so the override covers only this
        // one click even if the click throws.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            view.performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
