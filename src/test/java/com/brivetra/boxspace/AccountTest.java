/*
 * Robolectric tests drive the account screens flow by flow: sign-up, one-time code, sign-in,
 * forgotten password and PIN, change password, the launch PIN, the intruder alarm, fingerprint,
 * automatic accounts and the phone hint picker. The server comes from the boxspace.backend system
 * property. Some tests start their own backend process and read its printed lines as the SMS
 * texts; server-down cases point the property at a port just closed. Helpers follow each started
 * intent with next and AppHost.start, and read results from dialogs, toasts and saved preferences.
 */
package com.brivetra.boxspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetra.boxspace.activities.AppSignInActivity;
import com.brivetra.boxspace.activities.AppSignInUpActivity;
import com.brivetra.boxspace.activities.CloudStoreActivity;
import com.brivetra.boxspace.activities.MainApplicationActivity;
import com.brivetra.boxspace.activities.OneTimePasswordActivity;
import com.brivetra.boxspace.activities.StartUpActivity;
import com.brivetra.boxspace.activities.UpdateAppPasswordActivity;
import com.brivetra.boxspace.app_services.AlertService;
import com.brivetra.boxspace.app_services.CameraService;
import com.brivetra.boxspace.app_utils.HttpPostClient;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.google.android.gms.auth.api.credentials.Credential;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;
    /**
     * The property as it was before the test, so restoreBackend can put it back.
     */
    private String backend;
    /**
     * Set only by startOwnBackend; null in tests that use the configured server.
     */
    private Process ownBackend;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        // Tests override this property to choose their server, so its starting value is saved
        // here.
        backend = System.getProperty("boxspace.backend");
        // Statics start as in a freshly started app.
        AppSignInActivity.logintry = 0;
        // Static fields survive between tests run in the same JVM, so they are reset before each
        // one.
        StartUpActivity.startUpScreen = null;
    }

    @After
    public void restoreBackend() {
        // The saved value is put back only when one existed before the test.
        if (backend != null) {
            System.setProperty("boxspace.backend", backend);
        }
        if (ownBackend != null) {
            // Ends the backend process this test started, if any.
            ownBackend.destroy();
        }
    }

    // Job 1: from the main menu, Cloud backup's sign-up entry, then CheckUser.
    @Test
    public void signUpFromCloudBackupGoesOnToTheOtpScreen() throws Exception {
        Activity main = AppHost.launch();
        // Sign-up is for premium users: the purchase, set by the test only.
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        AppHost.clickButton(main, "Cloud Backup");
        // next(main) is the intent the click started; AppHost.start opens that screen.
        Activity cloud = AppHost.start(next(main));
        cloud.findViewById(R.id.button_sign_up).performClick();
        Activity signUp = AppHost.start(next(cloud));
        type(signUp, R.id.edittext_email_signup, "+1 555-0101");
        type(signUp, R.id.edittext_password_signup, "2468");
        type(signUp, R.id.edittext_repassword, "2468");
        signUp.findViewById(R.id.button_signup).performClick();
        // Lets the sign-up request and its callbacks run before the results are read.
        AppHost.settle();

        Intent otp = next(signUp);
        assertEquals(OneTimePasswordActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("1", otp.getStringExtra("viewType"));
        // The number typed as "+1 555-0101" is saved with only its digits.
        assertEquals("15550101", UtilsFun.getPhoneNumber(app));
        assertEquals("2468", UtilsFun.getPassword(app));
        // Before an account exists the saved folder is "0"; once an account is made it becomes the
        // user id, as the tests below check.
        assertEquals("0", UtilsFun.getAmazonFolder(app));
    }

    // Job 2: the code is sent at once, resend stays locked 30 s, the right code makes the account.
    @Test
    public void otpCodeFromTheSmsCreatesTheAccount() throws Exception {
        // This test's own backend is needed so the code in the SMS can be read back.
        List<String> sms = startOwnBackend();
        UtilsFun.savePhoneNumber(app, "15550102");
        UtilsFun.savePassword(app, "1357");
        PrefreneApplication.setStringPref("amazon_folder", app, "0");
        Activity otp = AppHost.start(new Intent(app, OneTimePasswordActivity.class)
                .putExtra("viewType", "1").putExtra("tab_type", 1));
        AppHost.settle();
        Button resend = otp.findViewById(R.id.button_resend);
        // Right after the screen opens, resend is off, although no send button was clicked.
        assertFalse(resend.isEnabled());

        // The first SMS, sent while the screen opened.
        type(otp, R.id.editText_code, code(sms, 1));
        otp.findViewById(R.id.button_confirm).performClick();
        AppHost.settle();

        assertTrue(otp.isFinishing());
        assertTrue(UtilsFun.isPasskeySet(app));
        assertTrue(UtilsFun.getUserId(app) > 0);
        // The saved folder becomes the new user id as text.
        assertEquals("" + UtilsFun.getUserId(app), UtilsFun.getAmazonFolder(app));
        assertTrue(resend.isEnabled());
    }

    @Test
    public void otpRefusesAWrongCodeAndWrongNumberGoesBackToSendMode() throws Exception {
        UtilsFun.savePhoneNumber(app, "15550112");
        UtilsFun.savePassword(app, "1357");
        Activity otp = AppHost.start(new Intent(app, OneTimePasswordActivity.class).putExtra("viewType", "1"));
        AppHost.settle();
        type(otp, R.id.editText_code, "0000");
        otp.findViewById(R.id.button_confirm).performClick();
        AppHost.settle();
        // A wrong code leaves the screen open and sets no passkey.
        assertEquals("The verification code is wrong", dialogMessage());
        assertFalse(otp.isFinishing());
        assertFalse(UtilsFun.isPasskeySet(app));

        otp.findViewById(R.id.textview_wrong_number).performClick();
        // Opened with a focused view, as on a device, so the send mode builds as it would there.
        Activity again = startFocused(next(otp));
        // send mode shows the number field only, not the code's
        assertTrue(again.findViewById(R.id.editText_phoneNo).isShown());
        assertFalse(again.findViewById(R.id.editText_code).isShown());
    }

    // Job 3: Cloud backup's log-in entry; a wrong password shows the server's message.
    @Test
    public void signInRefusesAWrongPasswordThenSignsIn() throws Exception {
        // The password contains '+', which account encodes so the server receives it unchanged.
        account("+15550103", "86+2");
        Activity cloud = AppHost.start(new Intent(app, CloudStoreActivity.class));
        cloud.findViewById(R.id.linear_layout_log_in).performClick();
        // The log-in entry starts the sign-in screen through an intent, which next picks up.
        Activity signIn = AppHost.start(next(cloud));
        // sign-up is off here: only the sign-in form shows
        assertTrue(signIn.findViewById(R.id.edittext_login).isShown());
        assertFalse(signIn.findViewById(R.id.edittext_email_signup).isShown());
        type(signIn, R.id.edittext_login, "+15550103");
        type(signIn, R.id.edittext_password, "1111");
        signIn.findViewById(R.id.button_signin).performClick();
        AppHost.settle();
        // The message shown is the server's text, not an app string.
        assertEquals("Wrong username or password", dialogMessage());
        assertFalse(UtilsFun.isPasskeySet(app));

        type(signIn, R.id.edittext_password, "86+2");
        signIn.findViewById(R.id.button_signin).performClick();
        AppHost.settle();
        assertEquals(app.getString(R.string.successfull_login), dialogMessage());
        // button3 is the dialog's neutral button; closing it finishes the sign-in screen.
        clickDialog(android.R.id.button3);

        assertTrue(UtilsFun.isPasskeySet(app));
        assertEquals("86+2", UtilsFun.getPassword(app));
        assertEquals("+15550103", UtilsFun.getPhoneNumber(app));
        assertEquals("" + UtilsFun.getUserId(app), UtilsFun.getAmazonFolder(app));
        assertTrue(signIn.isFinishing());
    }

    // Job 4: the forgot dialogs of sign-in and change password, then forgot PIN with the SMS code.
    @Test
    public void forgotPasswordAndPinRestoreThroughTheSmsCode() throws Exception {
        List<String> sms = startOwnBackend();
        account("+15550104", "1111");
        // All three forgot paths must show this same message with the number.
        String sent = "A new password was sent to +15550104";
        // The sign-in tab (tab_type "0") and then the change-password screen each send one SMS
        // through their forgot dialog.
        forgotDialog(AppHost.start(new Intent(app, AppSignInUpActivity.class).putExtra("tab_type", "0")), "+15550104");
        assertEquals(sent, dialogMessage());
        forgotDialog(AppHost.start(new Intent(app, UpdateAppPasswordActivity.class)), "+15550104");
        assertEquals(sent, dialogMessage());

        UtilsFun.savePhoneNumber(app, "+15550104");
        // The PIN screen needs a saved number and a passkey to offer forgot PIN.
        UtilsFun.setPassKey(app, true);
        Activity pin = AppHost.start(new Intent(app, AppSignInActivity.class));
        pin.findViewById(R.id.textview_forgot_password).performClick();
        AppHost.settle();
        assertEquals(sent, dialogMessage());
        // The third SMS, since the two forgot dialogs above sent the first two.
        String code = code(sms, 3);
        enterPin(pin, code);

        // The code from the SMS becomes the saved PIN, and entering it opens the main menu.
        assertEquals(code, UtilsFun.getPassword(app));
        assertEquals(MainApplicationActivity.class.getName(), next(pin).getComponent().getClassName());
    }

    // Job 5.
    @Test
    public void changePasswordUpdatesTheAccount() throws Exception {
        // The account exists on the server, and the same credentials are saved locally, as after a
        // sign-in.
        account("15550105", "1234");
        UtilsFun.savePhoneNumber(app, "15550105");
        UtilsFun.savePassword(app, "1234");
        Activity change = AppHost.start(new Intent(app, UpdateAppPasswordActivity.class));
        changePassword(change, "1234", "5678", "5678");
        AppHost.settle();

        assertEquals(app.getString(R.string.password_reset_sucessfully), dialogMessage());
        assertEquals("5678", UtilsFun.getPassword(app));
        // Closing the success dialog with its neutral button ends the screen.
        clickDialog(android.R.id.button3);
        assertTrue(change.isFinishing());
    }

    @Test
    public void changePasswordChecksRefuseBeforeAnyRequest() throws Exception {
        UtilsFun.savePhoneNumber(app, "15550115");
        UtilsFun.savePassword(app, "1234");
        Activity change = AppHost.start(new Intent(app, UpdateAppPasswordActivity.class));
        // Each row holds the current, new and confirm values and the toast they must raise: a
        // wrong current password, a new one under three digits, a new one equal to the current,
        // and a confirm that differs.
        String[][] cases = {
                {"9999", "5678", "5678", app.getString(R.string.current_pwd_not_match)},
                {"1234", "56", "56", app.getString(R.string.please_enter_minimum_three_digit)},
                {"1234", "1234", "1234", app.getString(R.string.wrong_pwd_msg)},
                {"1234", "5678", "5679", app.getString(R.string.confirm_pwd_not_match)}};
        for (String[] c : cases) {
            changePassword(change, c[0], c[1], c[2]);
            // All rows run on the same screen, and the latest toast is read after each click.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The saved password is still the old one, so no row got as far as saving.
        assertEquals("1234", UtilsFun.getPassword(app));
    }

    // HttpPostClient failure: with the server down the change is refused and nothing is saved.
    @Test
    public void changePasswordWithTheServerDownSavesNothing() throws Exception {
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("boxspace.backend", "http://127.0.0.1:" + closed.getLocalPort());
        }
        UtilsFun.savePhoneNumber(app, "15550125");
        UtilsFun.savePassword(app, "1234");
        Activity change = AppHost.start(new Intent(app, UpdateAppPasswordActivity.class));
        changePassword(change, "1234", "5678", "5678");
        AppHost.settle();

        // Only the success text is ruled out, since the failure message is not fixed here.
        assertNotEquals(app.getString(R.string.password_reset_sucessfully), dialogMessage());
        assertEquals("1234", UtilsFun.getPassword(app));
        assertFalse(change.isFinishing());
    }

    // Job 6: premium with a passkey, the launch ends on the PIN screen.
    @Test
    public void pinAtLaunchRefusesAWrongPinAndOpensTheMainMenu() throws Exception {
        UtilsFun.savePhoneNumber(app, "15550106");
        UtilsFun.savePassword(app, "7890");
        UtilsFun.setPassKey(app, true);
        // No extra query, so the paid launch ends on the PIN screen because a passkey is set.
        Activity pin = launchPaid("");
        assertEquals(AppSignInActivity.class, pin.getClass());
        // every key sits inside the phone's window, big enough for a finger
        View window = pin.getWindow().getDecorView();
        float dp = app.getResources().getDisplayMetrics().density;
        // All twelve keys, including Del and Clear, are found by their labels.
        for (String key : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "Del", "0", "Clear"}) {
            Rect r = new Rect();
            // At least 40 dp each way, e.g. 80 px at density 2.0, and the rectangle's right and
            // bottom edges stay within the window.
            assertTrue(key, AppHost.button(pin, key).getGlobalVisibleRect(r) && r.width() >= 40 * dp && r.height() >= 40 * dp
                    && r.bottom <= window.getHeight() && r.right <= window.getWidth());
        }

        enterPin(pin, "1111");
        assertEquals(app.getString(R.string.please_enter_correct_access_code), ShadowToast.getTextOfLatestToast());
        // A wrong PIN clears the field and opens no screen.
        assertEquals("", ((EditText) pin.findViewById(R.id.edittext_password)).getText().toString());
        assertEquals(null, next(pin));
        // forgot PIN with the server down: the stored PIN still opens
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("boxspace.backend", "http://127.0.0.1:" + closed.getLocalPort());
        }
        pin.findViewById(R.id.textview_forgot_password).performClick();
        AppHost.settle();

        // The stored PIN is still checked locally while the server is unreachable.
        enterPin(pin, "7890");
        assertEquals(MainApplicationActivity.class.getName(), next(pin).getComponent().getClassName());
    }

    // Job 7: a photo on the first wrong PIN, the alarm on the next for 20 s, a warning once in Main.
    @Test
    public void alarmTakesAnIntruderPhotoThenRingsAndMainWarnsOnce() throws Exception {
        UtilsFun.savePassword(app, "2580");
        UtilsFun.setPassKey(app, true);
        PrefreneApplication.setBooleanPref("alarm", app, true);
        // Created first, because File.list returns null for a missing folder and the count below
        // would fail.
        new File(AppGlobFile.SDCARD_PATH + "/SecretBox/Images").mkdirs();
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The back camera is id 0 and the front id 1, so the assertion on id 1 means the front
        // camera took the photo.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // The ringtone is given 30 s of playback, longer than the 20 s wait, so the stop must come
        // from the service and not from the end of the sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30_000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player created, so the alarm's player can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity pin = AppHost.start(new Intent(app, AppSignInActivity.class));

        enterPin(pin, "1111");
        Intent camera = shadowOf(app).getNextStartedService();
        assertEquals(CameraService.class.getName(), camera.getComponent().getClassName());
        // Runs the service the first wrong PIN asked for, as the system would.
        Robolectric.buildService(CameraService.class, camera).create().startCommand(0, 1);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Exactly one file with the intruder prefix, so one photo for one wrong PIN.
        assertEquals(1, new File(AppGlobFile.SDCARD_PATH + "/SecretBox/Images").list((d, n) -> n.startsWith("SBE_Intruder_")).length);

        // The second wrong PIN starts the alert service instead of the camera.
        enterPin(pin, "2222");
        Intent alarm = shadowOf(app).getNextStartedService();
        ServiceController<AlertService> ringing = Robolectric.buildService(AlertService.class, alarm).create().startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // Moves the main looper 20 s ahead; the service must stop itself in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(AlertService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ringing.destroy();
        // Destroying the service puts its player in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        enterPin(pin, "2580");
        AppHost.start(next(pin));
        // The correct PIN opens the main menu, which shows the intrusion warning.
        assertEquals(app.getString(R.string.alert_message), dialogMessage());
        Dialog warning = ShadowDialog.getLatestDialog();
        AppHost.start(new Intent(app, MainApplicationActivity.class));
        // Opening the main menu again shows no new dialog, so the warning appears only once.
        assertSame(warning, ShadowDialog.getLatestDialog());
    }

    // Job 8.
    @Test
    public void fingerprintOpensTheMainMenu() throws Exception {
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        // Biometric sign-in is offered only with both the premium and biometric flags on.
        PrefreneApplication.setBooleanPref("biometric", app, true);
        UtilsFun.savePassword(app, "2580");
        UtilsFun.setPassKey(app, true);
        Activity pin = AppHost.start(new Intent(app, AppSignInActivity.class));
        AppHost.settle();
        // Succeeds the prompt the PIN screen opened, with no digits entered.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppHost.settle();
        assertEquals(MainApplicationActivity.class.getName(), next(pin).getComponent().getClassName());
    }

    // Job 9: the paid page gives the number and password; the main menu makes the account.
    @Test
    public void automaticAccountShowsTheCredentialsAndOffersChangePassword() throws Exception {
        // The query carries the number and password the paid page gives back.
        Activity main = launchPaid("&MSISDN=15550109&password=4321");
        assertEquals(MainApplicationActivity.class, main.getClass());
        AppHost.settle();

        assertTrue(UtilsFun.isPasskeySet(app));
        assertTrue(UtilsFun.getUserId(app) > 0);
        assertEquals("" + UtilsFun.getUserId(app), UtilsFun.getAmazonFolder(app));
        String shown = dialogMessage();
        // The dialog must show both the number and the password.
        assertTrue(shown, shown.contains("15550109") && shown.contains("4321"));
        // button1 is the positive button, which opens the change-password screen.
        clickDialog(android.R.id.button1);
        assertEquals(UpdateAppPasswordActivity.class.getName(), next(main).getComponent().getClassName());
    }

    // Job 10: the hint picker opens on the empty phone field and its pick fills it.
    @Test
    public void phoneHintPickerFillsTheEmptySignUpField() throws Exception {
        // tab_type "1" opens the sign-up tab, focused as on a device.
        Activity signUp = startFocused(new Intent(app, AppSignInUpActivity.class).putExtra("tab_type", "1"));
        EditText phone = signUp.findViewById(R.id.edittext_email_signup);
        shadowOf(signUp).setCurrentFocus(phone);
        // A click on the focused, empty phone field sends the hint picker request.
        phone.performClick();
        ShadowActivity.IntentSenderRequest hint = shadowOf(signUp).getLastIntentSenderRequest();
        Intent picked = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+1 555-0110").build());
        // onActivityResult is protected, so it is called by reflection with the request code the
        // picker used.
        ReflectionHelpers.callInstanceMethod(signUp, "onActivityResult", ClassParameter.from(int.class, hint.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, picked));
        // As in sign-up, "+1 555-0110" is kept as digits only.
        assertEquals("15550110", phone.getText().toString());
    }

    // ---- helpers

    /**
     * The launcher's route as AppHost.launch follows it, but the subscription page answers paid: the
     * purchase, played by the test only (the stand-in page always answers unpaid, which clears premium).
     */
    private Activity launchPaid(String query) throws Exception {
        // Resolves the app's launcher activity just as the system would for a launcher tap.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launcher.setComponent(app.getPackageManager().resolveActivity(launcher, 0).activityInfo.getComponentName());
        Activity start = AppHost.start(launcher);
        // Settles at most ten times until the start screen has started something.
        for (int i = 0; i < 10 && shadowOf(start).peekNextStartedActivity() == null; i++) {
            AppHost.settle();
        }
        Activity flow = AppHost.start(next(start));
        WebView page = flow.findViewById(R.id.webview);
        // Hands the result URL to the page's WebViewClient as if the page had navigated; the query
        // is added after the fixed parameters.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "brivetra://appstore?result=SUCCESS&lookupStatus=0" + query);
        AppHost.settle();
        return AppHost.start(next(flow));
    }

    /** Starts a backend of this test's own and points the app at it; returns what it prints (the SMS). */
    private List<String> startOwnBackend() throws Exception {
        int port;
        // Picks a free port for the backend by binding port 0 and closing again.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs the Java source file with the port and a new temporary folder; its error output is
        // dropped.
        ownBackend = new ProcessBuilder("java", "stubs/backend/Backend.java", "" + port,
                Files.createTempDirectory("s3").toString()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(ownBackend.getInputStream()));
        // Blocks until the backend prints its first line and discards it, so the list holds only
        // later lines.
        out.readLine();
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        // Collects every later line on another thread; the list is synchronized because code reads
        // it from the test thread.
        new Thread(() -> out.lines().forEach(lines::add)).start();
        System.setProperty("boxspace.backend", "http://127.0.0.1:" + port);
        return lines;
    }

    /** The code the n-th SMS carries. */
    private static String code(List<String> sms, int n) throws InterruptedException {
        // Waits up to 50 × 100 ms = 5 s for the n-th line; if it never comes, get below throws.
        for (int i = 0; i < 50 && sms.size() < n; i++) {
            Thread.sleep(100);
        }
        String text = sms.get(n - 1);
        // The code is the last four characters, e.g. a line ending in 4821 gives "4821".
        return text.substring(text.length() - 4);
    }

    /** An existing account on the backend. */
    private static void account(String phone, String password) {
        // Uri.encode escapes '+' as %2B; otherwise a query would read it as a space and
        // "+15550103" would lose its sign.
        HttpPostClient.getJsonFromUrl("https://api.example/Apis/Login?type=signup&status=1&email=" + Uri.encode(phone) + "&password=" + Uri.encode(password));
    }

    /** Robolectric keeps no window focus (getCurrentFocus is null); on a device a building screen has one. */
    private Activity startFocused(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // Focus is set on the activity before setup, so onCreate and the later lifecycle steps
        // already see a focused view.
        shadowOf(screen.get()).setCurrentFocus(new View(app));
        return screen.setup().get();
    }

    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Screens started through the application context are recorded on the application, not the
        // activity.
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void enterPin(Activity pin, String digits) {
        // One click per digit, on the key labelled with that character, then the confirm button.
        for (char c : digits.toCharArray()) {
            AppHost.clickButton(pin, String.valueOf(c));
        }
        pin.findViewById(R.id.button_get_pincode).performClick();
    }

    private static void changePassword(Activity change, String current, String fresh, String confirm) {
        type(change, R.id.edittext_current_password, current);
        type(change, R.id.edittext_new_password, fresh);
        type(change, R.id.edittext_confirm_password, confirm);
        change.findViewById(R.id.button_save_data).performClick();
    }

    private static void forgotDialog(Activity screen, String phone) throws InterruptedException {
        screen.findViewById(R.id.textview_forgot_password).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Fills every EditText in the dialog with the number.
        for (View v : AppHost.views(ask.getWindow().getDecorView())) {
            if (v instanceof EditText) {
                ((EditText) v).setText(phone);
            }
        }
        ask.findViewById(android.R.id.button1).performClick();
        AppHost.settle();
    }

    private static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Runs the main-looper work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        // Reads the message of the latest dialog, whichever screen opened it.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
