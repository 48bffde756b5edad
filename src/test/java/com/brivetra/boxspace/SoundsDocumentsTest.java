/*
 * Exercises the Sounds and Documents vault screens under Robolectric, on a shared-storage root the
 * test empties around each run. Songs are written as files and registered in MediaTable, a
 * provider mounted under the media authority, so the app's MediaStore queries, inserts and deletes
 * hit an in-memory SQLite table. Tests open screens through the main menu, then check files on
 * disk, provider rows, started intents, dialog labels and toasts. Vault files carry the SBE_
 * prefix. Helpers either put a song in the media table or leave a plain file in the vault folder,
 * which the Sounds screen encrypts when it lists.
 */
package com.brivetra.boxspace;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivetra.boxspace.activities.GetHiddenDocumentActivity;
import com.brivetra.boxspace.activities.ScannedSoundActivity;
import com.brivetra.boxspace.activities.SlideShowOfImagesActivity;
import com.brivetra.boxspace.activities.SoundTabsActivity;
import com.brivetra.boxspace.activities.UpdateSelectedContactActivity;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.xtreampic.controller.AlbumController;
import com.brivetra.xtreampic.model.AlbumModel;
import com.brivetra.xtreampic.model.PhotoModel;
import com.github.clans.fab.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SoundsDocumentsTest {
    /**
     * Taken from the app's own constant, so paths built by the app and by the test agree.
     */
    private static final String ROOT = AppGlobFile.SDCARD_PATH;
    /**
     * The encrypted copy left by hiding or listing song.mp3: the Audios vault folder, with the
     * SBE_ prefix on the name.
     */
    private final File hidden = new File(ROOT + "/SecretBox/Audios/SBE_song.mp3");
    /**
     * The bytes of the current test song, compared against file contents after hiding, restoring
     * or playing; one test replaces it with a second song.
     */
    private byte[] song;

    /** The device's MediaStore audio table, as far as the app reads and deletes it. */
    public static class MediaTable extends ContentProvider {
        /**
         * create(null) gives a database with no backing file, so each provider instance starts
         * with an empty audio table.
         */
        private SQLiteDatabase db;
        /**
         * Every cursor handed out, kept so a test can check that the app closed each one.
         */
        private final List<Cursor> cursors = new ArrayList<>();

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns are the MediaStore names the app reads: _data holds the file path, and
            // the others hold display name, size, duration and date added.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, duration INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored, so every MediaStore audio uri the app queries reads this single
            // table.
            Cursor cursor = db.query("audio", projection, selection, args, null, null, sort);
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended. In the fresh table the first row
            // gets id 1, which the hide test checks.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("audio", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("audio", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The provider mounted for the current test; tearDown closes its database.
     */
    private MediaTable media;

    @Before
    public void setUp() throws Exception {
        // The vault root is read once per run: start each test on it, empty.
        UtilsFun.deleteDirectory(new File(ROOT));
        // FileProvider keeps the folders of the first test that used it; each test has a new cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, reachable only by reflection.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Shared storage points at ROOT, so public folders such as Music and Documents resolve
        // inside the root that is emptied per test.
        ShadowEnvironment.setExternalStorageDirectory(new File(ROOT).toPath());
        // Registers MediaTable under the media authority that MediaStore content uris use.
        media = Robolectric.setupContentProvider(MediaTable.class, "media");
        // Storage access is granted up front; one test later denies read to check the request
        // path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        song = new byte[40_000];
        // The fixed seed 3 gives the same 40,000 bytes on every run.
        new Random(3).nextBytes(song);
    }

    @After
    public void tearDown() {
        // Closes the in-memory database, then removes the root so no files outlive the test.
        media.db.close();
        UtilsFun.deleteDirectory(new File(ROOT));
    }

    private File putSong(String name) throws Exception {
        return putSong("Music", name);
    }

    /**
     * Writes the current song to folder/name under ROOT and adds a matching media row, as a media
     * scan would. Size is the byte count, duration is 61,000 ms, and date_added is in seconds,
     * hence the division by 1000.
     */
    private File putSong(String folder, String name) throws Exception {
        File music = new File(ROOT + "/" + folder + "/" + name);
        music.getParentFile().mkdirs();
        Files.write(music.toPath(), song);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, music.getPath());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.SIZE, song.length);
        row.put(MediaStore.Audio.Media.DURATION, 61_000);
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row));
        return music;
    }

    private int mediaRows(File file) {
        // Counts media rows whose _data equals the file's path; 0 after hiding shows the app
        // removed the media entry as well as the file.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.DATA + "=?", new String[]{file.getPath()}, null)) {
            return c.getCount();
        }
    }

    private static View row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // populateItems builds the list's child views from its adapter; without a layout pass,
        // getChildAt would return null.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** Presses a button of the dialog on screen and lets what it starts finish; returns its label. */
    private static String press(int which) throws Exception {
        Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
        button.performClick();
        AppHost.settle();
        // Returns the label read from the button, so callers can assert which choice was made,
        // such as Completely or Locally.
        return button.getText().toString();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.textview_title)).getText().toString();
    }

    /** Main menu -> Multimedia -> Sounds tab; the controller plays the screen's return to the front. */
    private ActivityController<SoundTabsActivity> openSounds() throws Exception {
        Activity menu = AppHost.launch();
        assertTrue(AppHost.clickButton(menu, "Multimedia"));
        Activity pictures = AppHost.start(shadowOf(menu).getNextStartedActivity());
        // Sounds is reached from the Multimedia screen's audio tab, and the test only checks that
        // tab's intent before building the screen itself.
        pictures.findViewById(R.id.relative_tab_audios).performClick();
        Intent next = shadowOf(pictures).getNextStartedActivity();
        assertEquals(SoundTabsActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume. Keeping the controller lets tests pause and resume
        // this same instance later.
        return Robolectric.buildActivity(SoundTabsActivity.class, next).setup();
    }

    private static void pressFab(Activity sounds) {
        // Clicks the first FloatingActionButton found inside the add menu; if there is none, it
        // returns without clicking.
        for (View v : AppHost.views(sounds.findViewById(R.id.floating_action_menu_add))) {
            if (v instanceof FloatingActionButton) {
                v.performClick();
                return;
            }
        }
    }

    /** A plain file left in the vault folder; the Sounds screen encrypts it as it lists. */
    private void straySong() throws Exception {
        new File(ROOT + "/SecretBox/Audios").mkdirs();
        Files.write(new File(ROOT + "/SecretBox/Audios/song.mp3").toPath(), song);
    }

    @Test
    public void hideSoundFromMediaStoreEndsEncryptedInTheVault() throws Exception {
        ActivityController<SoundTabsActivity> controller = openSounds();
        SoundTabsActivity sounds = controller.get();
        // The song is added after Sounds has opened, so it shows up in the scan list rather than
        // in the vault list.
        File music = putSong("song.mp3");
        pressFab(sounds);
        Intent next = shadowOf(sounds).getNextStartedActivity();
        assertEquals(ScannedSoundActivity.class.getName(), next.getComponent().getClassName());
        ScannedSoundActivity scanned = (ScannedSoundActivity) AppHost.start(next);
        View row = row(scanned, R.id.listview_audio_list, 0);
        assertEquals("song.mp3", title(row));
        // The row id is the media store's (the first row of the fresh table).
        assertEquals(1, ((ListView) scanned.findViewById(R.id.listview_audio_list)).getAdapter().getItemId(0));
        ImageView art = row.findViewById(R.id.imageview_thumb);
        // getCreatedFromResId shows the row uses the generic audio icon from ic_audio_list.
        assertEquals(R.drawable.ic_audio_list, shadowOf(art.getDrawable()).getCreatedFromResId());
        row.performClick();
        // tv is the static Hide label; one checked row makes it read Hide (1).
        assertEquals("Hide (1)", ScannedSoundActivity.tv.getText().toString());
        ScannedSoundActivity.tv.performClick();

        // Hiding finishes the scan screen, deletes the original file and its media row, and leaves
        // the vault copy.
        assertTrue(scanned.isFinishing());
        assertFalse(music.exists());
        assertEquals(0, mediaRows(music));
        byte[] stored = Files.readAllBytes(hidden.toPath());
        // ISO_8859_1 maps each byte to exactly one char, so String.contains acts as a byte search.
        // The song's first 64 bytes must not appear in the vault copy.
        assertFalse(new String(stored, ISO_8859_1).contains(new String(song, 0, 64, ISO_8859_1)));
        // Back on the Sounds screen, the vault is listed again.
        controller.pause().resume();
        assertEquals("SBE_song.mp3", title(row(sounds, R.id.listview_audio_list, 0)));
    }

    @Test
    public void twoSongsOfOneNameFromTwoFoldersBothEndInTheVault() throws Exception {
        // first keeps the seed-3 bytes. song is then replaced by a 30,000-byte seed-4 song, stored
        // under the same name in Download.
        byte[] first = song;
        File music = putSong("song.mp3");
        song = new byte[30_000];
        new Random(4).nextBytes(song);
        File download = putSong("Download", "song.mp3");
        SoundTabsActivity sounds = openSounds().get();
        pressFab(sounds);
        ScannedSoundActivity scanned = (ScannedSoundActivity) AppHost.start(shadowOf(sounds).getNextStartedActivity());
        row(scanned, R.id.listview_audio_list, 0).performClick();
        row(scanned, R.id.listview_audio_list, 1).performClick();
        ScannedSoundActivity.tv.performClick();

        assertFalse(music.exists());
        assertFalse(download.exists());
        // Both songs end under SBE_ names despite sharing the display name song.mp3, so neither
        // overwrote the other.
        File[] vault = new File(ROOT + "/SecretBox/Audios").listFiles((dir, name) -> name.startsWith("SBE_"));
        assertEquals(2, vault.length);
        int found = 0;
        for (File f : vault) {
            // Each vault file is decrypted into the same plain.mp3, which is overwritten on every
            // pass.
            File plain = new File(ROOT, "plain.mp3");
            UtilsFun.decryptionFile(plain.getPath(), f.getPath(), scanned, false);
            byte[] back = Files.readAllBytes(plain.toPath());
            // Scoring 1 for the first song and 2 for the second makes the total 3 only when the
            // files decrypt to different songs; two copies of one song would give 2 or 4.
            found += Arrays.equals(first, back) ? 1 : Arrays.equals(song, back) ? 2 : 0;
        }
        assertEquals(3, found);
    }

    @Test
    public void screensOpenedWithNoLanguageStoredKeepTheLanguageCodeAlone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Locale before = Locale.getDefault();
        try {
            for (Class<?> screen : new Class<?>[]{ScannedSoundActivity.class, SlideShowOfImagesActivity.class, UpdateSelectedContactActivity.class}) {
                Locale.setDefault(Locale.CANADA_FRENCH);
                // The language is reset to empty for each screen, so each one is tested from no
                // stored language.
                PrefreneApplication.setStringPref("language", app, "");
                AppHost.start(new Intent(app, screen));
                // With Canada French as default, the screen stores just fr, the language code
                // without the country.
                assertEquals(screen.getSimpleName(), "fr", PrefreneApplication.getStringPref("language", app));
                // the next opening applies it
                Activity again = AppHost.start(new Intent(app, screen));
                assertEquals(screen.getSimpleName(), "fr", again.getResources().getConfiguration().locale.toString());
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aCloudDeleteAnswerIsHandledOnceAfterTheScreenCameBackSeveralTimes() throws Exception {
        straySong();
        ActivityController<SoundTabsActivity> controller = openSounds();
        // Two extra pause and resume cycles. The single toast asserted below shows that the
        // broadcast answer is handled once, not once per resume.
        controller.pause().resume().pause().resume();
        SoundTabsActivity sounds = controller.get();
        shadowOf(sounds).clickMenuItem(R.id.action_edit);
        row(sounds, R.id.listview_audio_list, 0).performClick();
        shadowOf(sounds).clickMenuItem(R.id.action_delete);
        // The delete dialog's positive button is labelled Completely.
        assertEquals("Completely", press(DialogInterface.BUTTON_POSITIVE));

        // The size check's answer, as AmazonSyncService sends it: nothing of it in the cloud.
        ShadowToast.reset();
        LocalBroadcastManager.getInstance(sounds).sendBroadcast(new Intent("com.cvsbapp.awssyncsdk.AmazonSyncService")
                .putExtra("ActionComplete", true).putExtra("AmazonSyncType", 11)
                .putExtra("remote_folder_path", "1/Audios").putExtra("size_to_process", 0L));
        AppHost.settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(sounds.getString(R.string.no_audios_to_delete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenSoundsListAndEditModeSelectsAll() throws Exception {
        straySong();
        Files.write(new File(ROOT + "/SecretBox/Audios/tune.mp3").toPath(), song);
        SoundTabsActivity sounds = openSounds().get();
        assertEquals("SBE_song.mp3", title(row(sounds, R.id.listview_audio_list, 0)));
        assertEquals("SBE_tune.mp3", title(row(sounds, R.id.listview_audio_list, 1)));
        // Listing encrypted the stray file: the plain song.mp3 is gone and the vault shows
        // SBE_song.mp3 and SBE_tune.mp3 in that order.
        assertFalse(new File(ROOT + "/SecretBox/Audios/song.mp3").exists());
        Button selectAll = sounds.findViewById(R.id.button_select_all_files);
        // Select all is hidden outside edit mode.
        assertEquals(View.GONE, selectAll.getVisibility());

        shadowOf(sounds).clickMenuItem(R.id.action_edit);
        assertTrue(AppGlobFile.IS_HIDE_AUDIO_EDITING);
        assertEquals(View.VISIBLE, row(sounds, R.id.listview_audio_list, 0).findViewById(R.id.checkbox_select).getVisibility());
        // Select all checks every row, relabels the button Deselect all and sets the bar title.
        // Unchecking one row puts the label back and clears only that item in the static list.
        selectAll.performClick();
        assertEquals("Deselect all", selectAll.getText().toString());
        assertEquals("All selected", sounds.getSupportActionBar().getTitle().toString());
        CheckBox second = row(sounds, R.id.listview_audio_list, 1).findViewById(R.id.checkbox_select);
        assertTrue(second.isChecked());
        second.performClick();
        assertEquals("Select all", selectAll.getText().toString());
        assertFalse(SoundTabsActivity.mHideAudiosList.get(1).isChecked());
        assertTrue(SoundTabsActivity.mHideAudiosList.get(0).isChecked());
    }

    @Test
    public void playDecryptsToTempAndOpensAnAudioViewer() throws Exception {
        straySong();
        SoundTabsActivity sounds = openSounds().get();
        row(sounds, R.id.listview_audio_list, 0).performClick();

        Intent view = shadowOf(sounds).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        // The plain copy is in the app's private cache, none on shared storage.
        assertEquals(0, new File(ROOT + "/SecretBox/.temp/Audios").listFiles((d, n) -> n.endsWith("_SBE_song.mp3")).length);
        File[] temp = new File(sounds.getCacheDir(), "Audios").listFiles((d, n) -> n.endsWith("_SBE_song.mp3"));
        assertEquals(1, temp.length);
        assertArrayEquals(song, Files.readAllBytes(temp[0].toPath()));
        // The viewer's data uri ends with the cache copy's name, so the viewer reads that copy and
        // not the vault file.
        assertTrue(view.getData().toString().endsWith(temp[0].getName()));
        assertTrue(hidden.exists());
    }

    @Test
    public void restoreGoesToMusicAndDeleteLocallyRemovesFromTheVault() throws Exception {
        straySong();
        Files.write(new File(ROOT + "/SecretBox/Audios/tune.mp3").toPath(), song);
        SoundTabsActivity sounds = openSounds().get();
        shadowOf(sounds).clickMenuItem(R.id.action_edit);
        row(sounds, R.id.listview_audio_list, 0).performClick();
        // Restore on the song row writes the decrypted bytes to the public Music folder without
        // the SBE_ prefix, asks the media scanner to index it, removes the vault file and leaves
        // edit mode.
        shadowOf(sounds).clickMenuItem(R.id.action_restore);
        press(DialogInterface.BUTTON_POSITIVE);
        File restored = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song.mp3");
        assertArrayEquals(song, Files.readAllBytes(restored.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(restored.getPath()));
        assertFalse(hidden.exists());
        assertFalse(AppGlobFile.IS_HIDE_AUDIO_EDITING);

        // Edit mode has to be entered again after restore; tune is now the only row, at position
        // 0.
        shadowOf(sounds).clickMenuItem(R.id.action_edit);
        View tune = row(sounds, R.id.listview_audio_list, 0);
        assertEquals("SBE_tune.mp3", title(tune));
        tune.performClick();
        shadowOf(sounds).clickMenuItem(R.id.action_delete);
        // The negative button, labelled Locally, removes only the vault file, and the static list
        // ends empty.
        assertEquals("Locally", press(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(new File(ROOT + "/SecretBox/Audios/SBE_tune.mp3").exists());
        assertEquals(0, SoundTabsActivity.mHideAudiosList.size());
    }

    @Test
    public void documentsScreenFromFilesOpensRestoresAndDeletes() throws Exception {
        File docs = new File(ROOT + "/SecretBox/Documents");
        docs.mkdirs();
        Files.write(new File(docs, "a.pdf").toPath(), song);
        Files.write(new File(docs, "b.txt").toPath(), song);
        Activity menu = AppHost.launch();
        assertTrue(AppHost.clickButton(menu, "Files"));
        Activity screen = AppHost.start(shadowOf(menu).getNextStartedActivity());
        assertEquals(GetHiddenDocumentActivity.class, screen.getClass());
        // Opening the Files screen encrypted both documents in place: a.pdf is gone and SBE_a.pdf
        // is listed first.
        assertFalse(new File(docs, "a.pdf").exists());
        assertEquals("SBE_a.pdf", title(row(screen, R.id.listview_document_list, 0)));

        // Tap opens it.
        row(screen, R.id.listview_document_list, 0).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/*", view.getType());
        assertFalse(new File(ROOT + "/SecretBox/.temp/Documents").exists());
        File[] temp = new File(screen.getCacheDir(), "Documents").listFiles((d, n) -> n.endsWith("_SBE_a.pdf"));
        assertArrayEquals(song, Files.readAllBytes(temp[0].toPath()));
        assertTrue(view.getData().toString().endsWith(temp[0].getName()));

        // Edit mode: restore the first, then delete the second.
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        row(screen, R.id.listview_document_list, 0).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_restore);
        press(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(song, Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "a.pdf").toPath()));
        // Restore writes a.pdf to the public Documents folder and removes its vault copy.
        assertFalse(new File(docs, "SBE_a.pdf").exists());

        shadowOf(screen).clickMenuItem(R.id.action_edit);
        row(screen, R.id.listview_document_list, 0).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(docs, "SBE_b.txt").exists());
        // After the second document is deleted, the list is empty and the empty-state layout
        // shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_layout_empty).getVisibility());
    }

    @Test
    public void audioAlbumsFindTheirSongsAndCloseWhatTheyRead() throws Exception {
        File music = putSong("song.mp3");
        AlbumController albums = new AlbumController(RuntimeEnvironment.getApplication());
        // The controller builds its audio items from the _data paths in MediaTable.
        assertEquals(music.getPath(), albums.getCurrentForAudios().get(0).getOriginalPath());
        AlbumModel album = albums.getAlbumsForAudios().get(0);
        List<PhotoModel> songs = albums.getAlbumForAudios(album.getName(), RuntimeEnvironment.getApplication());
        assertEquals(1, songs.size());
        assertEquals(music.getPath(), songs.get(0).getOriginalPath());
        // Three cursors were opened across the three controller calls, and each one must end up
        // closed.
        assertEquals(3, media.cursors.size());
        for (Cursor cursor : media.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void nothingCheckedOrNoStoragePermissionDoesNothing() throws Exception {
        straySong();
        SoundTabsActivity sounds = openSounds().get();
        shadowOf(sounds).clickMenuItem(R.id.action_edit);
        // Delete with nothing checked only shows a toast; the vault file stays.
        shadowOf(sounds).clickMenuItem(R.id.action_delete);
        assertEquals("Please select an audio to delete.", ShadowToast.getTextOfLatestToast());
        assertTrue(hidden.exists());

        File music = putSong("other.mp3");
        pressFab(sounds);
        ScannedSoundActivity scanned = (ScannedSoundActivity) AppHost.start(shadowOf(sounds).getNextStartedActivity());
        // Hide with nothing checked only shows a toast; the scan screen stays open, and the file
        // and its media row are kept.
        ScannedSoundActivity.tv.performClick();
        assertEquals("Please select an audio to hide.", ShadowToast.getTextOfLatestToast());
        assertFalse(scanned.isFinishing());
        assertTrue(music.exists());
        assertEquals(1, mediaRows(music));

        // With read access denied, the FAB requests READ_EXTERNAL_STORAGE instead of opening the
        // scan screen; the next started intent names no component.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pressFab(sounds);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(sounds).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(sounds).getNextStartedActivity().getComponent());
    }
}
