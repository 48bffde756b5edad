/*
 * Exercises the vault's Pictures tab end to end under Robolectric: hiding photos from the gallery
 * and the camera, browsing hidden photos, the slideshow, restoring, and deleting. Before each
 * test, freshDevice empties the storage root, grants permissions and installs MediaStoreProvider,
 * an in-memory SQLite media store. openPictures reaches the tab from the main menu and keeps its
 * controller in tabScreen, so a test can run the screen's lifecycle. hidden encrypts a file
 * straight into SecretBox/Images under an SBE_ prefix, and putPhoto leaves a plain file with a
 * media row. Expected contents come from bytes, which returns the same bytes for the same name on
 * every call.
 */
package com.brivetra.boxspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivetra.boxspace.activities.PicturesTabActivity;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.xtreampic.controller.AlbumController;
import com.brivetra.xtreampic.ui.PhotoItem;
import com.brivetra.xtreampic.ui.PhotoSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * The app's own fixed storage root, so the paths built here match the ones the app uses;
     * freshDevice also points both external storage directories at it.
     */
    static final String ROOT = AppGlobFile.SDCARD_PATH;
    /**
     * Set in device before each test; putPhoto uses it to reach the content resolver and hidden
     * passes it to the encryption call.
     */
    private Context app;
    /**
     * Kept so a test can take the tab through pause, stop and destroy itself, as the browse test
     * does before checking that .temp is gone.
     */
    private ActivityController<PicturesTabActivity> tabScreen;

    @Before
    public void device() throws Exception {
        app = freshDevice();
    }

    @Test
    public void hideFromGalleryEncryptsThePickedPhotosAndTakesThemOutOfTheGallery() throws Exception {
        byte[] one = putPhoto("IMG_1.jpg");
        byte[] two = putPhoto("IMG_2.jpg");
        PicturesTabActivity tab = openPictures();

        // The add-from-gallery button must start the photo selector for a result;
        // pickAllInSelector checks that and hands every pick back to the tab.
        tab.findViewById(R.id.floating_button_add_from_gallery).performClick();
        pickAllInSelector(tab, PhotoSelectorActivity.class);

        for (String name : new String[]{"IMG_1.jpg", "IMG_2.jpg"}) {
            // Hiding leaves nothing at the original path, and an SBE_-prefixed copy of the same
            // name sits in the vault.
            assertFalse(new File(ROOT + "/DCIM/Camera/" + name).exists());
            assertTrue(new File(ROOT + "/SecretBox/Images/SBE_" + name).exists());
        }
        // No rows left means hiding also removed the media entries that putPhoto inserted, so the
        // gallery no longer lists these photos.
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        // The grid shows both, decrypted from the vault.
        assertEquals(2, grid(tab).getAdapter().getCount());
        // The .temp copy matching the original bytes shows that the vault file decrypts back to
        // exactly what was hidden.
        assertArrayEquals(one, read(ROOT + "/SecretBox/.temp/Images/SBE_IMG_1.jpg"));
        assertArrayEquals(two, read(ROOT + "/SecretBox/.temp/Images/SBE_IMG_2.jpg"));
    }

    @Test
    public void hideFromCameraIsForPremiumThenEncryptsTheTakenPhoto() throws Exception {
        PicturesTabActivity tab = openPictures();
        tab.findViewById(R.id.floating_button_add_from_camera).performClick();
        // A user who is not premium gets no capture request; only the premium alert appears.
        assertNull(shadowOf(tab).getNextStartedActivityForResult());
        assertEquals(tab.getString(R.string.this_feature_is_for_permium_user),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With the isPremiumSDK preference set, the same click now starts the camera for a result.
        PrefreneApplication.setBooleanPref("isPremiumSDK", tab, true);
        tab.findViewById(R.id.floating_button_add_from_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera app writes the photo where the URI points: the provider's external-path "." is the storage root
        // (opened by path, as Robolectric on this JDK can't hand out the provider's file descriptor).
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must come from the app's own provider authority for the path mapping
        // below to hold.
        assertEquals("com.brivetra.boxspace.provider", output.getAuthority());
        byte[] photo = bytes("camera");
        // The URI path begins with the provider's /external segment, which stands for the storage
        // root; stripping it gives the file's place under ROOT, so /external/a/b.jpg is written to
        // ROOT/a/b.jpg.
        Files.write(Paths.get(ROOT, output.getPath().substring("/external".length())), photo);
        // The returned intent carries no data, so the photo can only be found through the output
        // URI handed to the camera.
        shadowOf(tab).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        AppHost.settle();

        String name = output.getLastPathSegment();
        // Once hidden, the camera's file no longer sits in Pictures/SecretBoxImage.
        assertFalse(new File(ROOT + "/Pictures/SecretBoxImage/" + name).exists());
        assertTrue(new File(ROOT + "/SecretBox/Images/SBE_" + name).exists());
        assertEquals(1, grid(tab).getAdapter().getCount());
        assertArrayEquals(photo, read(ROOT + "/SecretBox/.temp/Images/SBE_" + name));
    }

    @Test
    public void browseShowsTheHiddenPhotosSelectsAllInEditModeAndWipesTheDecryptedCopiesOnLeaving() throws Exception {
        byte[] a = hidden("A.jpg");
        hidden("B.jpg");
        PicturesTabActivity tab = openPictures();
        // Opening the tab lists both vault files and decrypts each into .temp, which is what the
        // grid shows.
        assertEquals(2, grid(tab).getAdapter().getCount());
        assertArrayEquals(a, read(ROOT + "/SecretBox/.temp/Images/SBE_A.jpg"));

        Button selectAll = tab.findViewById(R.id.button_select_all_files);
        // Select all stays hidden outside edit mode.
        assertEquals(View.GONE, selectAll.getVisibility());
        shadowOf(tab).clickMenuItem(R.id.action_edit);
        // Edit mode is held in a static flag on AppGlobFile, which later tests and other screens
        // see as well.
        assertTrue(AppGlobFile.IS_HIDE_IMAGE_EDITING);
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        selectAll.performClick();
        // mHideImageArray is a static list in grid order, so both entries checked means select all
        // reached every item.
        assertTrue(PicturesTabActivity.mHideImageArray.get(0).isChecked() && PicturesTabActivity.mHideImageArray.get(1).isChecked());
        assertEquals(tab.getString(R.string.all_selected), tab.getSupportActionBar().getTitle().toString());
        // a checked photo is covered by the selection overlay
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = grid(tab).getChildAt(0).findViewById(R.id.relative_selectimage);
        assertTrue(overlay.isShown() && overlay.getHeight() > 0);

        // The first home press only leaves edit mode; the second one finishes the screen.
        shadowOf(tab).clickMenuItem(android.R.id.home);
        assertFalse(AppGlobFile.IS_HIDE_IMAGE_EDITING);
        shadowOf(tab).clickMenuItem(android.R.id.home);
        assertTrue(tab.isFinishing());
        // The .temp folder is removed only once the screen is destroyed, so the lifecycle has to
        // run to destroy before the check. The vault file itself must survive.
        tabScreen.pause().stop().destroy();
        assertFalse(new File(ROOT + "/SecretBox/.temp/Images").exists());
        assertTrue(new File(ROOT + "/SecretBox/Images/SBE_A.jpg").exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAPhotoOpensTheSlideshowThereAndPlayAdvancesEveryFourSeconds() throws Exception {
        // A real 8x8 PNG is used so the slideshow can decode it; NATIVE graphics mode makes Bitmap
        // encode and decode real pixels.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        hidden("A.jpg", png.toByteArray());
        hidden("B.jpg", png.toByteArray());
        hidden("C.jpg", png.toByteArray());
        PicturesTabActivity tab = openPictures();
        // The grid lists the newest name first: C, B, A.
        tap(tab, 1);
        // Starts the activity the tap requested; at position 1 (B of C, B, A) the counter reads 2
        // of 3.
        Activity show = AppHost.start(shadowOf(tab).getNextStartedActivity());
        TextView number = show.findViewById(R.id.textview_number);
        assertEquals("2 of 3", number.getText().toString());
        // the page shows the photo, decoded from its decrypted copy
        ViewPager pager = show.findViewById(R.id.viewpager);
        // A width of 8 matches the PNG written above, so the page decoded the decrypted .temp
        // copy.
        assertEquals(8, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        // After play, four seconds of looper time moves one page, from 2 of 3 to 3 of 3.
        show.findViewById(R.id.imageview_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("3 of 3", number.getText().toString());
        show.findViewById(R.id.imageview_play).performClick();
        // After a second press on play, twelve more seconds, enough for three further steps, still
        // leave the counter at 3 of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("3 of 3", number.getText().toString());
    }

    @Test
    public void restoreDecryptsTheCheckedPhotosToPicturesForTheGallery() throws Exception {
        byte[] a = hidden("A.jpg");
        hidden("B.jpg");
        PicturesTabActivity tab = openPictures();
        shadowOf(tab).clickMenuItem(R.id.action_edit);
        // In edit mode a tap checks the item instead of opening the slideshow; position 1 is A,
        // since the grid lists B first.
        tap(tab, 1);
        shadowOf(tab).clickMenuItem(R.id.action_restore);
        // Restore asks for confirmation; the positive button starts the work, and settle lets it
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        // Restoring drops the SBE_ prefix and writes the decrypted photo into Pictures under its
        // first name.
        String restored = ROOT + "/Pictures/A.jpg";
        assertArrayEquals(a, read(restored));
        assertFalse(new File(ROOT + "/SecretBox/Images/SBE_A.jpg").exists());
        // The restored path is handed to the media scanner, which is what lets the gallery list it
        // again.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(restored));
        assertEquals(1, grid(tab).getAdapter().getCount());
        // Only B is left in the list after the reload.
        assertEquals("SBE_B.jpg", PicturesTabActivity.mHideImageArray.get(0).getNewFilename());
    }

    @Test
    public void deleteRemovesTheCheckedPhotosFromTheVaultAfterConfirmation() throws Exception {
        hidden("A.jpg");
        hidden("B.jpg");
        // B doesn't decrypt (damaged): browsing shows it as it is and must leave it whole.
        Path b = Paths.get(ROOT, "SecretBox/Images/SBE_B.jpg");
        byte[] damaged = Files.readAllBytes(b);
        // Flipping one bit at byte 100 makes B fail to decrypt while the file keeps its full
        // length.
        damaged[100] ^= 1;
        Files.write(b, damaged);
        PicturesTabActivity tab = openPictures();
        shadowOf(tab).clickMenuItem(R.id.action_edit);
        tap(tab, 1);
        shadowOf(tab).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Up to the dialog's dismissal the delete itself has run, not the reload it starts: it took A off the grid.
        while (confirm.isShowing()) {
            // One task at a time, so the grid can be checked before the reload posted by the
            // delete starts.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A is already gone from the grid before any reload.
        assertEquals(1, grid(tab).getAdapter().getCount());
        AppHost.settle();

        assertFalse(new File(ROOT + "/SecretBox/Images/SBE_A.jpg").exists());
        assertFalse(new File(ROOT + "/SecretBox/.temp/Images/SBE_A.jpg").exists());
        // The damaged B must be byte for byte the same after browsing and the reload have read it.
        assertArrayEquals(damaged, Files.readAllBytes(b));
        assertEquals(1, grid(tab).getAdapter().getCount());
        assertEquals("SBE_B.jpg", PicturesTabActivity.mHideImageArray.get(0).getNewFilename());
    }

    @Test
    public void galleryAlbumQueriesCloseWhatTheyRead() throws Exception {
        putPhoto("a.jpg");
        // A video row pointing at the same file gives the video queries one hit in the Camera
        // bucket as well.
        ContentValues video = new ContentValues();
        video.put(MediaStore.MediaColumns.DATA, ROOT + "/DCIM/Camera/a.jpg");
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // Drops any cursors recorded earlier, so the count below covers only the six album calls.
        MediaStoreProvider.CURSORS.clear();
        AlbumController albums = new AlbumController(app);
        assertEquals(1, albums.getCurrentForImages().size());
        assertEquals(1, albums.getAlbumsForImages().size());
        assertEquals(1, albums.getAlbumForImages("Camera").size());
        assertEquals(1, albums.getCurrentForVideos().size());
        assertEquals(1, albums.getAlbumsForVideos().size());
        assertEquals(1, albums.getAlbumForVideos("Camera", app).size());
        // Six cursors for six calls means each call ran one query, and each of those cursors must
        // be closed by the time it returns.
        assertEquals(6, MediaStoreProvider.CURSORS.size());
        for (Cursor cursor : MediaStoreProvider.CURSORS) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void restoreAndDeleteWithNothingCheckedOnlyAskForASelection() throws Exception {
        hidden("A.jpg");
        PicturesTabActivity tab = openPictures();
        shadowOf(tab).clickMenuItem(R.id.action_edit);
        shadowOf(tab).clickMenuItem(R.id.action_restore);
        // With nothing checked, restore only shows a toast asking for a selection.
        assertEquals(tab.getString(R.string.please_select_image_to_restore), ShadowToast.getTextOfLatestToast());
        shadowOf(tab).clickMenuItem(R.id.action_delete);
        assertEquals(tab.getString(R.string.please_select_image_to_delete), ShadowToast.getTextOfLatestToast());
        // The latest dialog is not showing, so neither action opened a confirmation.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(ROOT + "/SecretBox/Images/SBE_A.jpg").exists());
    }

    /** A device with empty storage, a media store, and storage and camera permissions granted. */
    static Context freshDevice() throws Exception {
        // One storage, as on a phone: the app's fixed root also holds the public folders.
        Path root = Paths.get(ROOT);
        // The root is a real host directory that outlives each test, so whatever earlier tests
        // left there is cleared first.
        if (Files.exists(root)) {
            try (Stream<Path> all = Files.walk(root)) {
                // Reverse order puts deeper paths before their parents, so each directory is empty
                // when its own delete runs.
                all.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(root);
        // Both the storage root and the public folders point at the same directory, matching the
        // app's fixed root.
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        // Granted up front so no permission prompt blocks the screens under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers MediaStoreProvider under the media authority, so MediaStore content URIs
        // resolve to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return RuntimeEnvironment.getApplication();
    }

    /** From the app's start: the main menu's Multimedia button. */
    static ActivityController<PicturesTabActivity> openPicturesScreen() throws Exception {
        Activity menu = AppHost.launch();
        // Clicks the main menu's Multimedia button; the activity it asks for is built next with
        // the same intent.
        AppHost.clickButton(menu, "Multimedia");
        ActivityController<PicturesTabActivity> screen =
                Robolectric.buildActivity(PicturesTabActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        // Cleared so a later look at the menu's started activities does not find this intent
        // again.
        shadowOf(menu).clearNextStartedActivities();
        AppHost.settle();
        return screen;
    }

    private PicturesTabActivity openPictures() throws Exception {
        tabScreen = openPicturesScreen();
        return tabScreen.get();
    }

    /** In the selector the tab opened: pick every item, then Done; its result goes back to the tab as Android hands it. */
    static void pickAllInSelector(Activity tab, Class<?> selectorClass) throws Exception {
        // The tab's pending request names the activity it started and the intent the result must
        // answer.
        ShadowActivity.IntentForResult request = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(selectorClass.getName(), request.intent.getComponent().getClassName());
        Activity selector = AppHost.start(request.intent);
        AppHost.settle();
        // Every PhotoItem in the selector's view tree is clicked, which picks all of them.
        for (View v : AppHost.views(selector.getWindow().getDecorView())) {
            if (v instanceof PhotoItem) {
                v.performClick();
            }
        }
        selector.findViewById(R.id.btn_done_ar).performClick();
        // Returns the selector's own result code and intent to the tab as the answer to its
        // request.
        shadowOf(tab).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        AppHost.settle();
    }

    private static GridView grid(Activity tab) {
        return tab.findViewById(R.id.gridview_images_grid);
    }

    private static void tap(Activity tab, int position) {
        GridView grid = grid(tab);
        // performItemClick needs the child view at that position; the id argument is the position
        // too.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    static byte[] bytes(String seed) {
        // The Random is seeded from the name's hashCode, so the same name gives the same 20000
        // bytes on every call, and a test can compare against them later.
        byte[] bytes = new byte[20_000];
        new Random(seed.hashCode()).nextBytes(bytes);
        return bytes;
    }

    static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** A photo already in the vault, as hiding leaves it. */
    private byte[] hidden(String name) throws Exception {
        return hidden(name, bytes(name));
    }

    private byte[] hidden(String name, byte[] bytes) throws Exception {
        File plain = new File(ROOT + "/DCIM/" + name);
        plain.getParentFile().mkdirs();
        new File(ROOT + "/SecretBox/Images").mkdirs();
        Files.write(plain.toPath(), bytes);
        // Uses the same encryption call as hiding, but skips the UI and the media store.
        UtilsFun.cryptoEncryption(plain.getPath(), ROOT + "/SecretBox/Images/SBE_" + name, app);
        return bytes;
    }

    /** A photo on the device: a file and its MediaStore row, as the camera app leaves it. */
    private byte[] putPhoto(String name) throws Exception {
        // The Camera folder becomes the bucket name that the album queries look up.
        File file = new File(ROOT + "/DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        byte[] bytes = bytes(name);
        // The file is written before its row, because the provider's insert reads name, folder and
        // size from the file.
        Files.write(file.toPath(), bytes);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return bytes;
    }

    static int rows(Uri table) {
        // The cursor is closed by the try block once the count is read.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** The device's media store: a row per file, with name, folder and size read from the file as the scanner does. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;
        /**
         * Every cursor query returns is recorded, so a test can check that each one was closed; it
         * is static and shared across instances and tests.
         */
        static final List<Cursor> CURSORS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database, so rows live only as long as this provider
            // instance.
            db = SQLiteDatabase.create(null);
            // One table per media kind, named as the second URI segment so table() can pick it
            // straight from the URI.
            for (String table : new String[]{"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                        + " bucket_display_name TEXT, _size INTEGER, date_added INTEGER, duration INTEGER)");
            }
            return true;
        }

        // content://media/external/<images|video>/media[/<id>]
        private static String table(Uri uri) {
            // In external/images/media, segment 1 is images; in external/video/media, it is video.
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // More than three segments means an id was appended, as in external/images/media/5, so
            // the query is narrowed to that row and the caller's selection is replaced.
            if (uri.getPathSegments().size() > 3) {
                selection = "_id=?";
                args = new String[]{uri.getLastPathSegment()};
            }
            Cursor cursor = db.query(table(uri), projection, selection, args, null, null, sort);
            CURSORS.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row's name, folder and size come from the file at the DATA path; DATE_ADDED is
            // in seconds.
            File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
