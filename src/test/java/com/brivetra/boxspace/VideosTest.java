/*
 * Robolectric tests of the Videos tab, driven as a user would drive it. Each test starts from a
 * device prepared by PicturesTest.freshDevice and opens the tab through the Pictures screen. It
 * then acts through buttons, menu items and dialogs, and checks the files under ROOT, the
 * MediaStore video rows and the list adapter's count. putVideo sets up plain gallery videos for
 * the hiding flows. hidden writes already encrypted videos and thumbnails into SecretBox for the
 * listing, playing, restoring and deleting flows. AppHost.settle runs between an action and its
 * checks so that queued main-looper tasks have run first.
 */
package com.brivetra.boxspace;

import static com.brivetra.boxspace.PicturesTest.ROOT;
import static com.brivetra.boxspace.PicturesTest.bytes;
import static com.brivetra.boxspace.PicturesTest.read;
import static com.brivetra.boxspace.PicturesTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetra.boxspace.activities.MultiVideosTabActivity;
import com.brivetra.boxspace.activities.PicturesTabActivity;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.SecretFile;
import com.brivetra.xtreampic.ui.VideoSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    /**
     * putVideo inserts into this collection and rows(VIDEOS) counts it, so a count of 0 after
     * hiding shows that the gallery entries went away along with the files.
     */
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private Context app;

    @Before
    public void device() throws Exception {
        // Each test gets a fresh device state, and the returned context is the one vault encrypts
        // with.
        app = PicturesTest.freshDevice();
    }

    @Test
    public void hideFromGalleryEncryptsThePickedVideosWithTheirThumbnails() throws Exception {
        putVideo("VID_1.mp4");
        putVideo("VID_2.mp4");
        MultiVideosTabActivity tab = openVideos();

        tab.findViewById(R.id.floating_button_add_from_gallery).performClick();
        PicturesTest.pickAllInSelector(tab, VideoSelectorActivity.class);

        // Hiding keeps the base name and adds the SBE_ prefix, with the video keeping .mp4 and its
        // thumbnail saved as .png: VID_1.mp4 becomes SBE_VID_1.mp4 plus SBE_VID_1.png.
        for (String name : new String[]{"VID_1", "VID_2"}) {
            assertFalse(new File(ROOT + "/DCIM/Camera/" + name + ".mp4").exists());
            assertTrue(new File(ROOT + "/SecretBox/Videos/SBE_" + name + ".mp4").exists());
            assertTrue(new File(ROOT + "/SecretBox/Thumbnails/SBE_" + name + ".png").exists());
            // The list decrypts the thumbnail for its row.
            assertTrue(new File(ROOT + "/SecretBox/.temp/Thumbnails/SBE_" + name + ".png").length() > 0);
        }
        assertEquals(0, rows(VIDEOS));
        assertEquals(2, list(tab).getAdapter().getCount());
    }

    @Test
    public void recordAndHideIsForPremiumThenEncryptsTheRecordedVideo() throws Exception {
        MultiVideosTabActivity tab = openVideos();
        tab.findViewById(R.id.floating_button_add_from_camera).performClick();
        // Without the isPremiumSDK preference, the camera button starts nothing for a result and
        // only shows the premium-only message.
        assertNull(shadowOf(tab).getNextStartedActivityForResult());
        assertEquals(tab.getString(R.string.this_feature_is_for_permium_user),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Setting the flag on the open screen is enough for the next click to start the capture
        // intent, without reopening the tab.
        PrefreneApplication.setBooleanPref("isPremiumSDK", tab, true);
        tab.findViewById(R.id.floating_button_add_from_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The camera app records into the gallery and answers with the new video's URI.
        Uri recorded = putVideo("VID_REC.mp4");
        // Before the result is delivered, this checks that the app's own path lookup finds the
        // same MediaStore id, so a later failure points at the hiding step rather than the lookup.
        assertEquals(ContentUris.parseId(recorded), SecretFile.getGalleryVideoFromPath(tab, ROOT + "/DCIM/Camera/VID_REC.mp4").getId());
        // The recorded URI arrives as the camera app's reply would, and settle lets the encryption
        // finish before the files are checked.
        shadowOf(tab).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(recorded));
        AppHost.settle();

        assertFalse(new File(ROOT + "/DCIM/Camera/VID_REC.mp4").exists());
        assertTrue(new File(ROOT + "/SecretBox/Videos/SBE_VID_REC.mp4").exists());
        assertTrue(new File(ROOT + "/SecretBox/Thumbnails/SBE_VID_REC.png").exists());
        assertEquals(0, rows(VIDEOS));
        assertEquals(1, list(tab).getAdapter().getCount());
    }

    @Test
    public void aRefusedCameraGetsTheExplanationAndNoNewRequest() throws Exception {
        // Camera is denied before the screen opens, so the click leads to a permission request
        // whose answer the test supplies by hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MultiVideosTabActivity tab = openVideos();
        PrefreneApplication.setBooleanPref("isPremiumSDK", tab, true);
        tab.findViewById(R.id.floating_button_add_from_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(tab).getLastRequestedPermission();
        // storage granted, camera refused for good: Android answers at once
        tab.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The very same request object is still the last one, so the refusal did not trigger a
        // second request.
        assertSame(asked, shadowOf(tab).getLastRequestedPermission());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listShowsNameSizeAndThumbnailAndEditModeSelectsAll() throws Exception {
        hidden("A");
        hidden("B");
        MultiVideosTabActivity tab = openVideos();

        ListView list = list(tab);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("SBE_A.mp4", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("19 Kb", ((TextView) row.findViewById(R.id.textview_size)).getText().toString());
        // The row's thumbnail comes from the decrypted copy in .temp/Thumbnails, which must equal
        // the plain png byte for byte.
        assertArrayEquals(bytes("A.png"), read(ROOT + "/SecretBox/.temp/Thumbnails/SBE_A.png"));

        Button selectAll = tab.findViewById(R.id.button_select_all_files);
        // The select-all button only appears in edit mode.
        assertEquals(View.GONE, selectAll.getVisibility());
        shadowOf(tab).clickMenuItem(R.id.action_edit);
        AppHost.settle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox_select).getVisibility());
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        selectAll.performClick();
        AppHost.settle();
        // Select all checks every visible row and changes the action bar title to the all-selected
        // text.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_select)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox_select)).isChecked());
        assertEquals(tab.getString(R.string.all_selected), tab.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void tapDecryptsTheVideoToTempAndSendsItToAPlayerThroughTheFileProvider() throws Exception {
        byte[] video = hidden("A");
        MultiVideosTabActivity tab = openVideos();

        // Outside edit mode, tapping a row opens the video instead of checking it.
        list(tab).getChildAt(0).performClick();

        // The temp copy is the full plain video, decrypted before the player is started.
        assertArrayEquals(video, read(ROOT + "/SecretBox/.temp/Videos/SBE_A.mp4"));
        Intent play = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The player receives a content URI under the app's FileProvider authority rather than a
        // raw file path, and its path still ends at the temp copy.
        assertEquals("com.brivetra.boxspace.provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/SecretBox/.temp/Videos/SBE_A.mp4"));
    }

    @Test
    public void restoreDecryptsTheCheckedVideosToMoviesAndDropsTheirThumbnails() throws Exception {
        byte[] video = hidden("A");
        hidden("B");
        MultiVideosTabActivity tab = openVideos();
        // a phone with no Movies folder yet
        assertTrue(new File(ROOT + "/Movies").delete());
        shadowOf(tab).clickMenuItem(R.id.action_edit);
        // In edit mode a tap checks the row, so only A is selected for the restore.
        list(tab).getChildAt(0).performClick();
        shadowOf(tab).clickMenuItem(R.id.action_restore);
        // The positive button confirms the restore, and settle waits for it to finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        // Restoring drops the SBE_ prefix and recreates the missing Movies folder: SBE_A.mp4 comes
        // back as Movies/A.mp4.
        String restored = ROOT + "/Movies/A.mp4";
        assertArrayEquals(video, read(restored));
        // The restored path must be handed to the media scanner so the gallery lists it again.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(restored));
        assertFalse(new File(ROOT + "/SecretBox/Videos/SBE_A.mp4").exists());
        assertFalse(new File(ROOT + "/SecretBox/Thumbnails/SBE_A.png").exists());
        // Only the unchecked B is left in the list.
        assertEquals(1, list(tab).getAdapter().getCount());
    }

    @Test
    public void selectorOnAPhoneWithNoVideosOpensItsAlbumList() throws Exception {
        MultiVideosTabActivity tab = openVideos();
        tab.findViewById(R.id.floating_button_add_from_gallery).performClick();
        // The selector is built from the exact intent the tab started for a result, as Android
        // would build it.
        Activity selector = AppHost.start(shadowOf(tab).getNextStartedActivityForResult().intent);
        AppHost.settle();
        selector.findViewById(R.id.tv_album_ar).performClick();
        AppHost.settle();
        // Even with no videos on the device, the album grid shows one cell.
        assertEquals(1, ((GridView) selector.findViewById(R.id.gv_albums_ar)).getChildCount());
    }

    @Test
    public void deleteLocallyRemovesTheCheckedVideosAndThumbnailsAfterConfirmation() throws Exception {
        hidden("A");
        hidden("B");
        MultiVideosTabActivity tab = openVideos();
        shadowOf(tab).clickMenuItem(R.id.action_edit);
        list(tab).getChildAt(0).performClick();
        shadowOf(tab).clickMenuItem(R.id.action_delete);
        // "Locally"; "Completely" would also delete the cloud backup.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle();

        assertFalse(new File(ROOT + "/SecretBox/Videos/SBE_A.mp4").exists());
        assertFalse(new File(ROOT + "/SecretBox/Thumbnails/SBE_A.png").exists());
        // Deleting also clears the decrypted thumbnail in .temp, so no plain copy of A remains.
        assertFalse(new File(ROOT + "/SecretBox/.temp/Thumbnails/SBE_A.png").exists());
        // The unchecked video is left untouched.
        assertTrue(new File(ROOT + "/SecretBox/Videos/SBE_B.mp4").exists());
        assertEquals(1, list(tab).getAdapter().getCount());
    }

    /** From the main menu: Multimedia, then the Videos tab. */
    private MultiVideosTabActivity openVideos() throws Exception {
        PicturesTabActivity pictures = PicturesTest.openPicturesScreen().get();
        pictures.findViewById(R.id.relative_videos_tab).performClick();
        // The videos tab is built from the intent the Pictures screen actually started, so that
        // screen's extras reach it.
        ActivityController<MultiVideosTabActivity> screen =
                Robolectric.buildActivity(MultiVideosTabActivity.class, shadowOf(pictures).getNextStartedActivity()).setup();
        // Clearing the Pictures screen's queue keeps this already-used intent from being read
        // again later.
        shadowOf(pictures).clearNextStartedActivities();
        AppHost.settle();
        return screen.get();
    }

    private static ListView list(Activity tab) {
        return tab.findViewById(R.id.listview_videos);
    }

    /** A video in the vault as hiding leaves it, with its thumbnail bytes(base + ".png"); returns the video. */
    private byte[] hidden(String base) throws Exception {
        // Returns the plain video so tests can compare what the app decrypts against it.
        byte[] video = bytes(base);
        vault(video, "/SecretBox/Videos/SBE_" + base + ".mp4");
        vault(bytes(base + ".png"), "/SecretBox/Thumbnails/SBE_" + base + ".png");
        return video;
    }

    private void vault(byte[] plain, String path) throws Exception {
        // One scratch file is reused for every input; each call overwrites it before encrypting.
        File in = new File(ROOT + "/plain");
        Files.write(in.toPath(), plain);
        // The vault folders may not exist on a fresh device, so the parents are created before
        // encrypting.
        new File(ROOT + path).getParentFile().mkdirs();
        UtilsFun.cryptoEncryption(in.getPath(), ROOT + path, app);
    }

    /** A video on the device: the file, what the media framework reads from it, and its MediaStore row. */
    private Uri putVideo(String name) throws Exception {
        File file = new File(ROOT + "/DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes(name));
        // Robolectric's retriever only answers with metadata and frames registered for this path.
        // The frame sits at 2,500,000 µs, the middle of the 5000 ms duration, and is 320x240 to
        // match the declared size.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 2_500_000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ContentValues row = new ContentValues();
        // The DATA column holds the file path that getGalleryVideoFromPath resolves back to this
        // row. The returned URI carries the row id that test compares against.
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DURATION, 5000);
        return app.getContentResolver().insert(VIDEOS, row);
    }
}
