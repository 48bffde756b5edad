/*
 * Runs the cloud backup screens end to end under Robolectric, against the S3 bucket reached
 * through AmazonUtil's client and the HTTP backend named by the boxspace.backend property. Most
 * tests first write the sign-in prefs and hide encrypted files in the vault folders. They then
 * open CloudStoreActivity and pick an action and a media row through choose. Next they loop in
 * runUntil, which turns queued service intents into AmazonSyncService runs and settles the main
 * looper until the test's condition holds. Results are checked in S3 objects, notifications,
 * toasts, dialogs and the app's contacts database.
 */
package com.brivetra.boxspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.brivetra.boxspace.activities.AppSignInUpActivity;
import com.brivetra.boxspace.activities.ApplicationFlowActivity;
import com.brivetra.boxspace.activities.CloudStoreActivity;
import com.brivetra.boxspace.activities.PicturesTabActivity;
import com.brivetra.boxspace.activities.SoundTabsActivity;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.PrivateContacts;
import com.brivetra.boxspace.applications_objects.SecretFile;
import com.brivetra.xxtreamaws.AmazonSyncService;
import com.brivetra.xxtreamaws.AmazonUtil;
import com.brivetra.xxtreamaws.FileSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Cloud backup against the pom's s3rver and backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudTest.ParcelingContextImpl.class)
public class CloudTest {
    /**
     * Bucket that every S3 helper reads and writes; inside it, each test's keys begin with its
     * user id.
     */
    private static final String BUCKET = "secretbox1";
    /**
     * Saved by signIn and expected back as the account name on the cloud screen.
     */
    private static final String PHONE = "+15550100";
    private Application app;
    /** The service intents runUntil started, in order. */
    private final List<Intent> sent = new ArrayList<>();
    /**
     * 100000 + nextInt(900000) falls in 100000..999999, so the id always has six digits and parses
     * as an int in signIn. It is the remote folder, the user id and part of the hidden file names.
     */
    private String user;
    /**
     * Clear bytes written by the latest hide call; each call replaces them, so only the last
     * hidden file can be checked against them.
     */
    private byte[] plain;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so the app can read and write the vault and
        // download folders under the SD card path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a fresh remote folder for each test
        user = String.valueOf(100000 + new Random().nextInt(900000));
    }

    @Test
    public void accountViewFromTheMainMenuInvitesThenShowsAccountAndUsage() throws Exception {
        Activity menu = AppHost.launch();
        CloudStoreActivity cloud = openFromMenu(menu);
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.relative_cloud_invite).getVisibility());
        assertEquals(View.GONE, cloud.findViewById(R.id.linear_layout_sync).getVisibility());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.button_sign_up).getVisibility());
        cloud.findViewById(R.id.linear_layout_log_in).performClick();
        Intent login = shadowOf(cloud).getNextStartedActivity();
        assertEquals(AppSignInUpActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("0", login.getStringExtra("tab_type"));

        // as the log-in screen leaves it, with the size its reply gave
        signIn();
        // 250000000000 bytes is about 232.8 GiB (divided by 1024³), shown as "232 GB", with the
        // limit bar at 25.
        PrefreneApplication.setStringPref("uploaded_files_size", app, "250000000000");
        // Reopening from the same menu rereads the prefs, so the invite panel gives way to the
        // sync panel.
        cloud = openFromMenu(menu);
        assertEquals(View.GONE, cloud.findViewById(R.id.relative_cloud_invite).getVisibility());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.linear_layout_sync).getVisibility());
        assertEquals(PHONE, text(cloud, R.id.textview_account_name));
        assertEquals("232 GB " + cloud.getString(R.string.tb_cloud_storage), text(cloud, R.id.textview_limit));
        assertEquals(25, ((ProgressBar) cloud.findViewById(R.id.progressbar_limit)).getProgress());
    }

    @Test
    public void backUpAllUploadsEachFolderAndRefreshesUsage() throws Exception {
        signIn();
        // With the premium flag set, Upload starts services; without it, the screen leaves for
        // ApplicationFlowActivity, as the sign-in and premium test shows.
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        File photo = hide("Images", "IMG_" + user + ".jpg");
        File song = hide("Audios", "song_" + user + ".mp3");
        CloudStoreActivity cloud = openCloud();

        // Row 0 of the media dialog sends every folder, so both the photo and the song go up.
        choose(cloud, "Upload", 0);
        // Done when no sync runs, something is stored, and the uploaded_files_size pref equals the
        // sum of object sizes under the user's prefix, which shows usage was refreshed after the
        // uploads.
        runUntil(() -> AmazonSyncService.getRunningSync() == 0
                && String.valueOf(storedBytes()).equals(PrefreneApplication.getStringPref("uploaded_files_size", app))
                && storedBytes() > 0);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), s3Bytes(user + "/Images/" + photo.getName()));
        assertArrayEquals(Files.readAllBytes(song.toPath()), s3Bytes(user + "/Audios/" + song.getName()));
        // The limit text begins with the stored size as UtilsFun.getFileSize formats it, then a
        // space and the storage label.
        assertTrue(text(cloud, R.id.textview_limit).startsWith(UtilsFun.getFileSize(storedBytes()) + " "));

        // all of it is in the cloud now
        choose(cloud, "Upload", 1);
        // Row 1 again with nothing new to send, so the app shows the no-media dialog and uploads
        // nothing.
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && cloud.getString(R.string.no_media_to_upload).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void uploadNeedsSignInAndPremium() throws Exception {
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        CloudStoreActivity cloud = openCloud();
        // Not signed in yet, so Upload only raises the set-passkey alert.
        AppHost.button(cloud, "Upload").performClick();
        assertTrue(visibleDialogText().contains(cloud.getString(R.string.set_passkey_alert)));

        // Signed in but not premium: Upload must open ApplicationFlowActivity, finish this screen
        // and queue no service.
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, false);
        signIn();
        cloud = openCloud();
        AppHost.button(cloud, "Upload").performClick();
        assertEquals(ApplicationFlowActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cloud.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anUploadCutOffBeforeItsSizeReplyFreesTheScreenAndTheNextSendsEachFolderOnce() throws Exception {
        signIn();
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        hide("Images", "IMG_" + user + ".jpg");
        CloudStoreActivity cloud = openCloud();
        // Row 1 picks Images, where the one hidden photo waits.
        choose(cloud, "Upload", 1);
        // The live network info is kept so it can be restored; setting null makes the app see no
        // connection before its size reply.
        ShadowConnectivityManager net = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        runUntil(() -> cloud.getString(R.string.No_Internet_Connection).equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be closed after the failure, or the screen would stay blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        net.setActiveNetworkInfo(online);
        choose(cloud, "Upload", 1);
        runUntil(() -> AmazonSyncService.getRunningSync() == 0 && storedBytes() > 0);
        // sent keeps service intents in order, and the last one must list Images exactly once, so
        // the cut-off run left no folder behind to be sent twice.
        assertEquals(Arrays.asList("Images"), sent.get(sent.size() - 1).getStringArrayListExtra("folder_list"));
    }

    @Test
    public void aTransferWithNoRemoteFolderSendsToSignInAndStartsNothing() throws Exception {
        signIn();
        // An empty amazon_folder counts as no remote folder, so Download sends the user to sign-in
        // instead of starting a service.
        PrefreneApplication.setStringPref("amazon_folder", app, "");
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        CloudStoreActivity cloud = openCloud();
        choose(cloud, "Download", 1);
        assertEquals(AppSignInUpActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void restoreOnAFreshInstallBringsBackImagesThatDecrypt() throws Exception {
        signIn();
        File hidden = hide("Images", "IMG_" + user + ".jpg");
        // The encrypted bytes are kept to compare with what the restore writes back to the same
        // path.
        byte[] encrypted = Files.readAllBytes(hidden.toPath());
        backedUp("Images", hidden);
        // a new install: vault copy, prefs and loaded keys gone; the same account signs in
        assertTrue(hidden.delete());
        // deleteSharedPreferences takes the prefs name without its .xml extension, hence the
        // replace.
        for (String prefs : new File(app.getDataDir(), "shared_prefs").list()) {
            app.deleteSharedPreferences(prefs.replace(".xml", ""));
        }
        // Clearing the static key and IV means the decrypt below only works if the restore loaded
        // them again for the account.
        UtilsFun.sKey = null;
        UtilsFun.iV = null;
        signIn();
        CloudStoreActivity cloud = openCloud();

        choose(cloud, "Download", 1);
        // Notification 1051 carries the images result, and the sync count must also reach zero
        // before files are read.
        runUntil(() -> cloud.getString(R.string.download_images_successfully).equals(notificationText(1051))
                && AmazonSyncService.getRunningSync() == 0);
        assertArrayEquals(encrypted, Files.readAllBytes(hidden.toPath()));
        File restored = new File(app.getCacheDir(), "restored.jpg");
        // Decrypting with the key the app holds now and matching the plain bytes proves both the
        // file and the key came back.
        UtilsFun.decryptionFile(restored.getPath(), hidden.getPath(), app, false);
        assertArrayEquals(plain, Files.readAllBytes(restored.toPath()));

        // Starting the pictures screen fills the static mHideImageArray, which must then list the
        // restored SBE_ name.
        AppHost.start(new Intent(app, PicturesTabActivity.class));
        AppHost.settle();
        List<String> shown = new ArrayList<>();
        for (SecretFile f : PicturesTabActivity.mHideImageArray) {
            shown.add(f.getNewFilename());
        }
        assertTrue(shown.toString(), shown.contains(hidden.getName()));
    }

    @Test
    public void contactsBackupPostsThemOnceAndMarksThemUploaded() throws Exception {
        signIn();
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        CloudStoreActivity cloud = openCloud();
        // The contact is added after the screen opens, with a name and number unique to this run.
        addContact("Ann Lee " + user, "+1555" + user);

        choose(cloud, "Upload", 5);
        // Row 5 picks contacts; notification 1017 carries the contacts result.
        runUntil(() -> cloud.getString(R.string.uploaded_contacts_successfully).equals(notificationText(1017)));
        assertFalse(DatabaseFun.areContactsNotUploaded());
        // The backend's GetContacts reply for this user id must hold the name as a UserName JSON
        // field.
        String kept = get(System.getProperty("boxspace.backend") + "/SecretBox/Apis/GetContacts?userid=" + user);
        assertTrue(kept, kept.contains("\"UserName\":\"Ann Lee " + user + "\""));

        // A second upload with nothing new is checked at once, without runUntil, so the
        // already-uploaded text must be set on the main thread.
        choose(cloud, "Upload", 5);
        assertEquals(cloud.getString(R.string.contacts_already_uploaded), notificationText(1017));
    }

    @Test
    public void contactsRestoreInsertsOnlyTheMissingOnes() throws Exception {
        signIn();
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        CloudStoreActivity cloud = openCloud();
        addContact("Ann Lee " + user, "+1555" + user);
        addContact("Bob Ray " + user, "+1666" + user);
        choose(cloud, "Upload", 5);
        runUntil(() -> cloud.getString(R.string.uploaded_contacts_successfully).equals(notificationText(1017)));
        // Only Bob is removed locally, so the download must add him back and must not duplicate
        // Ann.
        DatabaseFun.deleteContact(contact("Bob Ray " + user).getId());

        choose(cloud, "Download", 5);
        runUntil(() -> cloud.getString(R.string.download_contacts_successfully).equals(notificationText(1017)));
        assertEquals("+1666" + user, contact("Bob Ray " + user).getNumber());
        int anns = 0;
        for (PrivateContacts c : DatabaseFun.getContactsInfo()) {
            anns += c.getUserName().equals("Ann Lee " + user) ? 1 : 0;
        }
        assertEquals(1, anns);
    }

    @Test
    public void deletingASoundCompletelyRemovesItsBackup() throws Exception {
        signIn();
        File hidden = hide("Audios", "song_" + user + ".mp3");
        // The remote key mirrors the vault path: user, folder, then the SBE_ file name.
        String key = user + "/Audios/" + hidden.getName();
        backedUp("Audios", hidden);
        SoundTabsActivity sounds = (SoundTabsActivity) AppHost.start(new Intent(app, SoundTabsActivity.class));
        AppHost.settle();

        // Edit mode, select all, then delete opens a confirmation about the backup; its positive
        // button asks for the remote copy to go too.
        shadowOf(sounds).clickMenuItem(R.id.action_edit);
        sounds.findViewById(R.id.button_select_all_files).performClick();
        shadowOf(sounds).clickMenuItem(R.id.action_delete);
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(sounds.getString(R.string.delete_backup_confirmation), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        runUntil(() -> sounds.getString(R.string.deleted_audios_successfully).equals(notificationText(1051))
                && AmazonSyncService.getRunningSync() == 0);
        assertFalse(hidden.exists());
        // Listing with the exact key as prefix finds nothing once the object is gone.
        assertTrue(s3().listObjects(BUCKET, key).getObjectSummaries().isEmpty());
    }

    @Test
    public void uploadKeepsWhatTheCloudHoldsAndSendsAClashUnderANewName() throws Exception {
        signIn();
        PrefreneApplication.setBooleanPref("isPremiumSDK", app, true);
        // a vault photo whose backup under its name differs, and a plain file backed up as it is
        File photo = hide("Images", "IMG_" + user + ".jpg");
        byte[] local = Files.readAllBytes(photo.toPath());
        // A 5-byte zero-filled object under the photo's name, so the cloud holds different bytes
        // for that name.
        put(user + "/Images/" + photo.getName(), 5);
        File note = new File(photo.getParent(), "note_" + user + ".jpg");
        Files.write(note.toPath(), new byte[]{1, 2, 3});
        // The plain note goes up byte for byte, so the app should see it as already backed up.
        backedUp("Images", note);
        CloudStoreActivity cloud = openCloud();

        choose(cloud, "Upload", 1);
        // Done when the sync stops and either notification 1012 has any text or 1051 shows the
        // images success text.
        runUntil(() -> AmazonSyncService.getRunningSync() == 0 && (notificationText(1012) != null
                || cloud.getString(R.string.uploaded_images_successfully).equals(notificationText(1051))));
        assertArrayEquals(new byte[]{1, 2, 3}, s3Bytes(user + "/Images/" + note.getName()));
        assertArrayEquals(new byte[5], s3Bytes(user + "/Images/" + photo.getName()));
        // The server copy is left alone, and the local photo goes up under its name with "(1)"
        // after the extension.
        assertArrayEquals(local, s3Bytes(user + "/Images/" + photo.getName() + "(1)"));
    }

    @Test
    public void deletingASoundCompletelyKeepsTheBackupOfTheOtherUnderItsStampedName() throws Exception {
        signIn();
        File gone = hide("Audios", "song_" + user + ".mp3");
        backedUp("Audios", gone);
        File kept = hide("Audios", "tune_" + user + ".mp3");
        // a backup name with a time stamp, which upload and restore take for the same file
        String keptKey = user + "/Audios/SBE_1700000000000_tune_" + user + ".mp3";
        // The kept file's local bytes go up unchanged, so the later byte comparison checks that
        // nothing rewrote them.
        s3().putObject(BUCKET, keptKey, kept);
        SoundTabsActivity sounds = (SoundTabsActivity) AppHost.start(new Intent(app, SoundTabsActivity.class));
        AppHost.settle();

        shadowOf(sounds).clickMenuItem(R.id.action_edit);
        ListView list = sounds.findViewById(R.id.listview_audio_list);
        // populateItems lays out the list rows so getChildAt can find them by title.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the row showing the deleted file's name is tapped, so the tune stays
            // unselected.
            if (gone.getName().equals(text(list.getChildAt(i), R.id.textview_title))) {
                list.getChildAt(i).performClick();
            }
        }
        shadowOf(sounds).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        runUntil(() -> sounds.getString(R.string.deleted_audios_successfully).equals(notificationText(1051))
                && AmazonSyncService.getRunningSync() == 0);
        assertTrue(kept.exists());
        assertTrue(s3().listObjects(BUCKET, user + "/Audios/" + gone.getName()).getObjectSummaries().isEmpty());
        assertArrayEquals(Files.readAllBytes(kept.toPath()), s3Bytes(keptKey));
    }

    @Test
    public void listingsAndSizeKeepToTheFolder() throws Exception {
        // keys of folders whose names start with the user's, sorting before it, then the user's own
        put(user + "-old.jpg", 1);
        put(user + "-old/a.jpg", 2);
        put(user + "/", 0);
        put(user + "/Images/SBE_b.jpg", 30);
        put(user + "/Images/c.jpg", 400);
        AmazonUtil util = new AmazonUtil(BUCKET, "", user, app);
        List<String> keys = new ArrayList<>();
        for (FileSummary f : util.getUploadedFiles()) {
            keys.add(f.getSummary().getKey());
        }
        // Keys like user-old.jpg share the id's text but not the slash after it, so the listing
        // must keep to keys under user/.
        assertEquals(Arrays.asList(user + "/", user + "/Images/SBE_b.jpg", user + "/Images/c.jpg"), keys);
        assertEquals(2, FileSummary.getImagesList(util.getUploadedFiles()).size());
        // Only c.jpg lacks the SBE_ prefix, giving one unencrypted file.
        assertEquals(1, util.getUnEncryptedFileList().size());
        // 0 + 30 + 400 = 430; the 1 and 2 bytes under the -old keys are left out. Scoping to
        // user/Images gives the same 430 because the folder marker is 0 bytes.
        assertEquals(430, util.getAmazonFolderSize());
        assertEquals(430, new AmazonUtil(BUCKET, "", user + "/Images", app).getAmazonFolderSize());
    }

    // ---- helpers

    /** Android hands each started service a copy of the intent; the screens reuse one for every folder. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class ParcelingContextImpl extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            // Copies each intent before it is queued, so later edits to the screen's one intent do
            // not change those already recorded in sent.
            return super.startService(new Intent(service));
        }
    }

    /** The prefs the log-in screens store. */
    private void signIn() {
        UtilsFun.setPassKey(app, true);
        UtilsFun.savePhoneNumber(app, PHONE);
        PrefreneApplication.setStringPref("amazon_folder", app, user);
        // The six-digit user parses as an int, so the saved user id matches the remote folder
        // name.
        UtilsFun.saveUserId(app, Integer.parseInt(user));
    }

    /** A file hidden in the vault folder as the media screens hide it (encrypted, "SBE_" name). */
    private File hide(String folder, String name) throws Exception {
        // The clear file goes under Download, the encrypted copy under SecretBox/<folder> with the
        // SBE_ prefix.
        File plain = new File(AppGlobFile.SDCARD_PATH + "/Download/" + name);
        File hidden = new File(AppGlobFile.SDCARD_PATH + "/SecretBox/" + folder + "/SBE_" + name);
        plain.getParentFile().mkdirs();
        hidden.getParentFile().mkdirs();
        // 20000 fresh random bytes per call, kept in the plain field for later comparison.
        this.plain = new byte[20_000];
        new Random().nextBytes(this.plain);
        Files.write(plain.toPath(), this.plain);
        UtilsFun.cryptoEncryption(plain.getPath(), hidden.getPath(), app);
        return hidden;
    }

    /**
     * What a backup leaves on S3: the file and the folder marker AmazonUtil.createFolder writes
     * (s3rver refuses createFolder's createBucket with 409, so it never gets one).
     */
    private void backedUp(String folder, File file) {
        ObjectMetadata empty = new ObjectMetadata();
        empty.setContentLength(0);
        // A zero-length object whose key ends in a slash serves as the folder marker.
        s3().putObject(BUCKET, user + "/" + folder + "/", new ByteArrayInputStream(new byte[0]), empty);
        s3().putObject(BUCKET, user + "/" + folder + "/" + file.getName(), file);
    }

    private void put(String key, int size) {
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentLength(size);
        // The content length tells the SDK the stream's size ahead of the upload.
        s3().putObject(BUCKET, key, new ByteArrayInputStream(new byte[size]), meta);
    }

    private void addContact(String name, String number) {
        // The database is opened first, since the DatabaseFun calls below use it; the image is the
        // text "null" and the phone contact id "0".
        DatabaseFun.openDB(app);
        PrivateContacts c = new PrivateContacts();
        c.setUserName(name);
        c.setNumber(number);
        c.setImage("null");
        c.setPhoneContactId("0");
        DatabaseFun.saveContactInfo(c);
    }

    /**
     * Returns the first contact with this exact name, or null when there is none.
     */
    private PrivateContacts contact(String name) {
        for (PrivateContacts c : DatabaseFun.getContactsInfo()) {
            if (c.getUserName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    private CloudStoreActivity openFromMenu(Activity menu) throws Exception {
        // Taps Cloud Backup on the launched menu and builds the activity that tap started.
        AppHost.button(menu, "Cloud Backup").performClick();
        return (CloudStoreActivity) AppHost.start(shadowOf(menu).getNextStartedActivity());
    }

    private CloudStoreActivity openCloud() throws Exception {
        return (CloudStoreActivity) AppHost.start(new Intent(app, CloudStoreActivity.class));
    }

    /** Presses Upload or Download, ticks one row of the media-type dialog and confirms. */
    private void choose(Activity cloud, String action, int row) throws Exception {
        AppHost.button(cloud, action).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Clicking the row with its own id ticks it in the dialog's list before the positive
        // button confirms.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the confirm handler's posted work has run before the caller checks
        // or waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the services the app asked for, as Android would, and delivers what they send. */
    private void runUntil(BooleanSupplier done) throws Exception {
        // Each round drains every queued service intent, records it in sent, creates the service
        // and runs onStartCommand with start id 1, then settles. After two minutes the assertion
        // fails the test.
        long end = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                sent.add(next);
                Robolectric.buildService(AmazonSyncService.class, next).create().startCommand(0, 1);
            }
            AppHost.settle();
        }
    }

    private String notificationText(int id) {
        // The text is null when no notification has this id or the notification has no EXTRA_TEXT.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        CharSequence text = n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }

    private String visibleDialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Reads the shown message of the latest dialog through android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private AmazonS3Client s3() {
        // Each call builds a new AmazonUtil, so the helpers talk to S3 with the app's own client
        // setup.
        return new AmazonUtil(BUCKET, "", user, app).getAmazonS3Client();
    }

    private byte[] s3Bytes(String key) throws Exception {
        try (InputStream in = s3().getObject(BUCKET, key).getObjectContent()) {
            return in.readAllBytes();
        }
    }

    private long storedBytes() {
        long sum = 0;
        // Sums object sizes under user/, the figure the app should store as uploaded_files_size.
        for (S3ObjectSummary s : s3().listObjects(BUCKET, user + "/").getObjectSummaries()) {
            sum += s.getSize();
        }
        return sum;
    }

    private static String get(String url) throws Exception {
        // Reads the whole reply as UTF-8; openStream throws on an HTTP error status, failing the
        // test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
