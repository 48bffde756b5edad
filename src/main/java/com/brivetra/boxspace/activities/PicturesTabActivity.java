/*
 * Keeps a vault of hidden pictures. It shows them in a grid, adds new ones from the camera or a
 * multi-select picker, and restores or deletes the ones the user selects. Adding encrypts each
 * source file into SDCARD_PATH + "/SecretBox/Images". Listing (GetImages) decrypts that whole
 * folder into "/SecretBox/.temp/Images" and puts the decrypted files, newest first, into the
 * static mHideImageArray, which the adapter, the selection, restore and delete paths all read and
 * change in place. Edit mode lives in the global flag AppGlobFile.IS_HIDE_IMAGE_EDITING and swaps
 * menu item 0 for items 1 and 2. shouldDeleteTemp and isFromImageActivity decide whether onStop
 * wipes the temp folder and whether onResume reloads it. A cloud delete counts AmazonSyncService
 * broadcasts against the requests it sent.
 */
package com.brivetra.boxspace.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.HidenPicturesAdapter;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.SecretFile;
import com.brivetra.xtreampic.model.PhotoModel;
import com.brivetra.xtreampic.ui.PhotoSelectorActivity;
import com.brivetra.xtreampic.util.CommonUtils;
import com.brivetra.xxtreamaws.AmazonSyncService;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Of the IUnityAdsListener callbacks, only onUnityAdsReady does work: it re-runs setUnityAds so
 * the banner can appear once it becomes ready.
 */
public class PicturesTabActivity extends AppCompatActivity implements IUnityAdsListener {

    private static final String TAG = "PicturesTabActivity";
    private Context mContext;

    private GridView gridView;
    private FloatingActionButton floatingAddFromCamera, floatingAddFromGallery;
    private FloatingActionMenu menuAdd;
    private RelativeLayout relativeLayoutEmpty;
    private RelativeLayout relativeLayoutTabVideos, relativeLayoutTabAudios;

    /**
     * onActivityResult uses these codes to tell a camera capture apart from a picker result; the
     * two values must stay distinct.
     */
    private static final int CAPTURE_IMAGE_REQUEST = 101;
    private static final int PHOTO_PICKER_REQUEST = 102;
    /**
     * Saved and restored through the instance state bundle, but onActivityResult reads the
     * captured file from strCameraImagePath rather than from this field.
     */
    private Uri fileUri; // file url to store image/video

    /**
     * Set just before the picker opens; onResume clears it and reloads the grid once, even though
     * shouldDeleteTemp was cleared for that launch.
     */
    private boolean isFromImageActivity = false;
    /**
     * True by default. Cleared before the camera, picker or slideshow is started, so onStop keeps
     * the decrypted temp files and the next onResume skips its reload. onResume sets it back to
     * true, and onPause sets it when another app's activity is on top.
     */
    private boolean shouldDeleteTemp = true;

    /**
     * Thumbnail size and spacing in pixels, read from dimension resources; the grid column count
     * is derived from their sum.
     */
    private int mImageThumbSize, mImageThumbSpacing;

    /**
     * Static and shared, so the same list object outlives this activity instance. A load replaces
     * it only when files are found; restore and delete change its contents in place with clear and
     * addAll. Each item's checked flag is the selection state.
     */
    public static ArrayList<SecretFile> mHideImageArray;

    private HidenPicturesAdapter adapter;

    private ActionBar mActionBar;
    private String mCustomePath;

    /**
     * True means the next toggle() checks every item; false means it unchecks every item.
     */
    private boolean selectAllToggle = true;
    public static NotificationManager mNotifyManager;
    public static NotificationCompat.Builder mBuilder;
    private Button buttonSelectAll;

    /**
     * totalIntent counts the size-check requests sent to AmazonSyncService, and intentCalls counts
     * the completion broadcasts received. When the two are equal, the receiver decides whether a
     * cloud delete is needed.
     */
    private int totalIntent = 0, intentCalls = 0;

    /**
     * One dialog created in onCreate and reused. It is shown while cloud delete sizes are
     * calculated, and the receiver dismisses it on completion or error.
     */
    ProgressDialog pd;
    Intent mainIntent;

    /*--Directory name to store image (Camera take photo) -- */
    public static final String IMAGE_DIRECTORY_NAME = "SecretBoxImage";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private Menu mMenu;
    /**
     * Remembers which add button asked for permission (1 camera, 2 gallery, 0 neither), so
     * onRequestPermissionsResult can resume that same action after a grant.
     */
    int isCameraClick = 0;
    /**
     * Filled by getOutputMediaFileUri when the camera launches. After capture, onActivityResult
     * encrypts this file; on cancel or failure it deletes it.
     */
    String strCameraImagePath = "";

    /**
     * The camera button requires a premium user, an active account, no running download, upload or
     * delete sync, and the camera permission, in that order. The gallery button requires only
     * storage permission and no running sync. The select-all button just flips the selection.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.floating_button_add_from_camera:

                    try {
                        // A non-premium user gets the upgrade dialog, and a premium user who is
                        // not active gets the recharge alert; neither gets the camera.
                        if (UtilsFun.isUserPremium(PicturesTabActivity.this)) {

                            if (UtilsFun.isActiveUser) {

                                int syncingType = AmazonSyncService.getRunningSync();
                                AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);

                                // 3, 2 and 4 mean a download, upload or delete sync is running
                                if (syncingType == 3 || syncingType == 2 || syncingType == 4) {

                                    Toast.makeText(PicturesTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();

                                } else {
                                    try {

                                        // Set before the permission check. If a permission request
                                        // is shown instead, its result handler sees 1 and launches
                                        // the camera itself.
                                        isCameraClick = 1;

                                        if (hasPermissionToCamera()) {

                                            // Cleared so that onStop, which runs while the camera
                                            // is in front, keeps the decrypted temp files.
                                            // onActivityResult then reloads the grid before
                                            // onResume runs, and onResume skips its own reload.
                                            shouldDeleteTemp = false;
                                            // capture picture
                                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                                            // Also records the target path in strCameraImagePath.
                                            // If no file can be made, this call throws, and the
                                            // catch below shows the no-camera alert.
                                            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

                                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                            menuAdd.close(true);
                                            startActivityForResult(cameraIntent, CAPTURE_IMAGE_REQUEST);
                                        } else
                                            requestToCamera();


                                    } catch (Exception e) {
                                        // Any failure here, including no app able to handle
                                        // ACTION_IMAGE_CAPTURE, is reported as no camera app
                                        // found.
                                        AppLogs.e(TAG, "Error" + e.getMessage());
                                        alert(getString(R.string.error), getString(R.string.no_camera_app_found));
                                    }
                                }
                            } else {
                                UtilsFun.alertRecharge(PicturesTabActivity.this);
                            }
                        } else {
                            showPremiumDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.floating_button_add_from_gallery:

                    try {
                        // Recorded before the permission check so a later grant continues with the
                        // picker.
                        isCameraClick = 2;


                        // For read external storage permission API 23 and above
                        if (hasPermissionToReadExternalStorage()) {

                            int syncingType = AmazonSyncService.getRunningSync();
                            AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);

                            if (syncingType == 3 || syncingType == 2 || syncingType == 4) {

                                Toast.makeText(PicturesTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();

                            } else {

                                // The picker result is encrypted by hidePhotos, which reloads when
                                // it finishes, and onResume also reloads because this flag is set.
                                isFromImageActivity = true;
                                shouldDeleteTemp = false;
                                Intent intent = new Intent(PicturesTabActivity.this, PhotoSelectorActivity.class);
                                intent.putExtra("key_max", 100);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                menuAdd.close(true);
                                startActivityForResult(intent, PHOTO_PICKER_REQUEST);
                            }
                        } else {
                            requestToReadExternalStorage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.button_select_all_files:
                    toggle();
                    break;
            }
        }
    };

    /*------LifeCycles--Start----*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout first, then paths and static service settings, then the temp folder, then
        // initViews (which starts the first load), then the ad banner. Only
        // Resources.NotFoundException is caught here; any other exception leaves onCreate.
        super.onCreate(savedInstanceState);
        AppLogs.e(TAG, "onCreate");
        try {
            setContentView(R.layout.activity_pictures_tab);

            mContext = PicturesTabActivity.this;
            // The vault folder that hidePhotos writes encrypted copies into and checks for name
            // clashes.
            mCustomePath = AppGlobFile.SDCARD_PATH + "/SecretBox/Images";
            isFromImageActivity = false;
            // The edit flag is global and can still be true from an earlier instance, so each new
            // screen starts outside edit mode.
            AppGlobFile.IS_HIDE_IMAGE_EDITING = false;

            // initialising the views
            try {
                Resources r = getResources();
                mImageThumbSize = r.getDimensionPixelSize(R.dimen.image_thumbnail_size);
                mImageThumbSpacing = r.getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
                AmazonSyncService.Clound_Sync_Title_Msg = getString(R.string.sb_cloud_sync);
                AmazonSyncService.Progressing_Msg = getString(R.string.processing);
                // Sets static fields read by AmazonSyncService; the context stored there is the
                // application's, so it does not keep this activity alive.
                AmazonSyncService.context = getApplicationContext();
                // Fixed bucket name read by AmazonSyncService for every sync started from this
                // screen.
                AmazonSyncService.BucketName = "secretbox1";
                // Created once here, because the broadcast receiver and deleteSelectedFiles both
                // call show and dismiss on this same instance.
                pd = new ProgressDialog(this);
                // Ensures the decryption target exists before initViews starts GetImages.
                UtilsFun.createDirectories("/SecretBox/.temp/Images");
                initViews();

                setUnityAds();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Premium users never see the banner. For others it is shown only when UnityAds reports the
     * banner placement ready, otherwise it is hidden. onUnityAdsReady calls this again, so a
     * banner that becomes ready later still appears.
     */
    public void setUnityAds() {
        LinearLayout layoutAd = (LinearLayout) findViewById(R.id.layout_ad);

        if (UtilsFun.isUserPremium(this)) {
            layoutAd.setVisibility(View.GONE);

        } else {

            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {

                layoutAd.setVisibility(View.VISIBLE);

                UnityAdsUtils.showBannerAd(layoutAd, this);
            } else
                layoutAd.setVisibility(View.GONE);
        }


    }


    /**
     * Asks for the single most recent task and returns true when its top activity belongs to a
     * different package. An empty task list or a SecurityException gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()
                    && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The receiver's fields live as long as the activity, so the folder lists and the size total
     * keep what earlier broadcasts added.
     */
    BroadcastReceiver mAmazonSyncServiceReceiver = new BroadcastReceiver() {

        long totalSizeToProcess = 0;

        // Four parallel lists: entry i of each describes the same cloud folder (name, notification
        // title, progress text, completion text). deleteMultiple forwards all four together.
        ArrayList<String> folderList = new ArrayList<>();
        ArrayList<String> notificationTitles = new ArrayList<>();
        ArrayList<String> notificationProgressList = new ArrayList<>();
        ArrayList<String> notificationCompleteList = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            try {


                if (intent.hasExtra("ActionProgress")) {
                    AppLogs.e(TAG, "Progress : " + intent.getIntExtra("ActionProgress", 0));
                }

                if (intent.hasExtra("ActionFiles"))
                    AppLogs.e(TAG, "Files : " + intent.getIntExtra("ActionFiles", 0));

                // Every completion broadcast increments intentCalls, whatever its sync type,
                // before the type-11 check.
                if (intent.hasExtra("ActionComplete")) {
                    intentCalls++;

                    long sizeToProcess = intent.getLongExtra("size_to_process", 0);
                    String remoteFolderPath = intent.getStringExtra("remote_folder_path");
                    int syncType = intent.getIntExtra("AmazonSyncType", 0);
                    // 11: size check before a cloud delete
                    if (syncType == 11) {

                        // Only a remote path that contains "Images" and reports a size above zero
                        // is queued for deletion; a zero size means nothing is left to delete
                        // there.
                        if (remoteFolderPath.contains("Images")) {
                            if (sizeToProcess > 0) {
                                AppLogs.e("PicturesTabActivity Result", "delete" + intent.getStringExtra("remote_folder_path"));
                                folderList.add("Images");
                                notificationTitles.add(getString(R.string.deleting_images_from_cloud));
                                notificationProgressList.add("Processing");
                                notificationCompleteList.add(getString(R.string.deleted_images_successfully));

                                // Running sum of the reported sizes across completions.
                                totalSizeToProcess += sizeToProcess;
                            } else {
                                AppLogs.e("PicturesTabActivity Result", "all Images are already synced deleted");
                            }
                        }


                        // Example: one size check was sent, so totalIntent is 1. Its completion
                        // makes intentCalls 1, which matches. An empty folderList then shows the
                        // nothing-to-delete toast; otherwise the queued folders go to
                        // deleteMultiple. Either way intentCalls is reset to 0 and the dialog
                        // closed.
                        if (intentCalls == totalIntent && folderList.size() == 0) {
                            intentCalls = 0;

                            Toast.makeText(PicturesTabActivity.this, getString(R.string.no_images_to_delete), Toast.LENGTH_LONG).show();
                            AppLogs.e(TAG, "Nothing to deleteNothing to delete from cloud");
                            pd.dismiss();

                        } else if (intentCalls == totalIntent && folderList.size() > 0) {
                            intentCalls = 0;

                            pd.dismiss();


                            deleteMultiple(folderList, notificationTitles, notificationProgressList, notificationCompleteList);


                        }
                    }


                    AppLogs.e(TAG, "Completed : " + intent.getIntExtra("AmazonSyncType", 0));
                    AppLogs.e(TAG, "Completed : " + intent.getStringExtra("remote_folder_path"));
                    AppLogs.e(TAG, "size to process in main: " + intent.getLongExtra("size_to_process", 0));

                }

                // An error from the service only closes the progress dialog; the counters are left
                // as they are.
                if (intent.hasExtra("ActionError")) {

                    AppLogs.e(TAG, "Error : " + intent.getStringExtra("ActionError"));
                    pd.dismiss();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Re-registers the sync receiver, then decides whether to reload. Reload when returning from
     * the picker, or when no launch of this screen's own cleared shouldDeleteTemp. Leave edit mode
     * if the global flag is still set.
     */
    @Override
    protected void onResume() {
        try {

            AppLogs.e(TAG, "onResume :" + AppGlobFile.IS_HIDE_IMAGE_EDITING);
            IntentFilter filter = new IntentFilter("com.cvsbapp.awssyncsdk.AmazonSyncService");
            // Registered on each resume and unregistered only in onDestroy, so broadcasts still
            // arrive while the activity is paused or stopped. The earlier registration is dropped
            // first, so each broadcast is handled once.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(mAmazonSyncServiceReceiver, filter);


            try {

                // Trace: after the picker, isFromImageActivity is true, so it reloads and clears
                // that flag. After the camera or slideshow, both flags are false, so nothing
                // reloads here. On a first or ordinary resume, shouldDeleteTemp is true, so it
                // reloads.
                if (isFromImageActivity) {
                    isFromImageActivity = false;
                    AppLogs.e(TAG, "isFromImageActivity true");
                    processImageAnalysis();
                } else if (shouldDeleteTemp) {
                    AppLogs.e(TAG, "shouldDeleteTemp true");
                    processImageAnalysis();
                }
                // Reset after the check, so the next resume reloads again unless another launch
                // clears it first.
                shouldDeleteTemp = true;

            } catch (Exception ignored) {

            }


            // Edit mode is not carried across a resume: closeClickOnActionbar restores the normal
            // menu and unchecks every item.
            if (AppGlobFile.IS_HIDE_IMAGE_EDITING) {
                closeClickOnActionbar();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            AppLogs.e(TAG, "onDestroy");
            // The decrypted temp folder is removed whenever this activity is destroyed, whatever
            // shouldDeleteTemp says.
            UtilsFun.deleteTempDirectory("/SecretBox/.temp/Images");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. Then, if the add menu is open, the menu is closed and
        // the activity is finished and restarted with its own intent, recreating the temp folder.
        // Otherwise it only finishes.
        super.onBackPressed();
        try {
            if (menuAdd.isOpened()) {
                menuAdd.close(true);
                menuAdd.setMenuButtonColorNormalResId(R.color.blue_menu);
                modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);

                mMenu.getItem(0).setVisible(true);

                Intent intent = getIntent();
                finish();
                startActivity(intent);
                UtilsFun.createDirectories("/SecretBox/.temp/Images");
            } else {
                finish();
            }

            // Set on every back press that gets this far, whichever branch ran.
            MainApplicationActivity.isOpen = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            AppLogs.e(TAG, "onStop: " + shouldDeleteTemp);
            // Wipes the decrypted copies when the activity stops, unless a camera, picker or
            // slideshow launch cleared the flag so they are still needed.
            if (shouldDeleteTemp) {
                UtilsFun.deleteTempDirectory("/SecretBox/.temp/Images");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            AppLogs.e(TAG, "onPause");
            // Sets shouldDeleteTemp when the top task's activity is from another package, so the
            // following onStop deletes the temp folder.
            if (isApplicationSentToBackground(PicturesTabActivity.this)) {
                AppLogs.e(TAG, "isApplicationSentToBackground");
                shouldDeleteTemp = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /*------LifeCycles--End----*/

    /* -- Intialize views methods start*/
    private void initViews() {

        // Builds the action bar, binds views and listeners, and starts in the empty state. It then
        // loads right away if storage permission is granted, otherwise it asks for it. Any
        // exception is swallowed, which can leave later views unbound.
        try {

            // The encrypted vault folder must exist before hidePhotos, the camera result or
            // GetImages use it.
            UtilsFun.createDirectories("/SecretBox/Images");

            try {
                mActionBar = getSupportActionBar();
                mActionBar.setElevation(0);
            } catch (Throwable ignored) {


            }


            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);

            relativeLayoutTabVideos = (RelativeLayout) findViewById(R.id.relative_videos_tab);
            relativeLayoutTabAudios = (RelativeLayout) findViewById(R.id.relative_tab_audios);


            gridView = (GridView) findViewById(R.id.gridview_images_grid);
            relativeLayoutEmpty = (RelativeLayout) findViewById(R.id.relative_layout_empty);

            // floating button menus
            menuAdd = (FloatingActionMenu) findViewById(R.id.floating_menu_add_photos);
            floatingAddFromCamera = (FloatingActionButton) findViewById(R.id.floating_button_add_from_camera);
            floatingAddFromGallery = (FloatingActionButton) findViewById(R.id.floating_button_add_from_gallery);

            buttonSelectAll = (Button) findViewById(R.id.button_select_all_files);

            /*  Settings Stat*/
            gridView.setVisibility(View.GONE);
            // The grid stays hidden behind the empty view until GetImages finds at least one file.
            relativeLayoutEmpty.setVisibility(View.VISIBLE);

            menuAdd.setClosedOnTouchOutside(true);
            menuAdd.showMenuButton(true);

            // menu button listener
            floatingAddFromCamera.setOnClickListener(clickListener);
            floatingAddFromGallery.setOnClickListener(clickListener);
            buttonSelectAll.setOnClickListener(clickListener);

            // Toggles the floating menu and recolours its button; the toggle listener below also
            // sets the colour for each open or close.
            menuAdd.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        menuAdd.toggle(true);
                        if (menuAdd.isOpened()) {
                            menuAdd.setMenuButtonColorNormalResId(R.color.blue_menu);
                        } else {
                            menuAdd.setMenuButtonColorNormalResId(R.color.white_unpressed);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Called whenever the menu is toggled
            menuAdd.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    // handle to toggle when clicked on menu

                    try {
                        // While the menu is open, the title, home button, menu item 0 and empty
                        // view are all hidden. On close they come back, and item 0 and the empty
                        // view follow whether the list has any items.
                        if (opened) {

                            menuAdd.setMenuButtonColorNormalResId(R.color.white_unpressed);

                            try {
                                mActionBar.setTitle("");
                                mActionBar.setHomeButtonEnabled(false);
                                mActionBar.setDisplayHomeAsUpEnabled(false);
                            } catch (Throwable ignored) {
                            }

                            mMenu.getItem(0).setVisible(false);
                            relativeLayoutEmpty.setVisibility(View.GONE);


                        } else {

                            menuAdd.setMenuButtonColorNormalResId(R.color.blue_menu);
                            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);

                            // A null or empty list means nothing to edit, so item 0 is hidden and
                            // the empty view shown.
                            if (mHideImageArray != null && mHideImageArray.size() > 0) {
                                mMenu.getItem(0).setVisible(true);
                                relativeLayoutEmpty.setVisibility(View.GONE);
                            } else {
                                mMenu.getItem(0).setVisible(false);
                                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The videos tab starts its activity without animation and finishes this one, so tabs
            // replace each other instead of stacking; the audios tab below does the same.
            relativeLayoutTabVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(PicturesTabActivity.this, MultiVideosTabActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            relativeLayoutTabAudios.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent intent = new Intent(PicturesTabActivity.this, SoundTabsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Without permission, the first load is left to onResume, which reloads because
            // shouldDeleteTemp starts true.
            if (hasPermissionToReadExternalStorage()) {
                processImageAnalysis();
            } else {
                requestToReadExternalStorage();
            }
        } catch (Exception ignored) {
        }


    }
    /* -- Intialize views methods end*/

/*-------------ACTION BAR MANNAGE------------------*/

    // Inflate the menu; this adds items to the action bar if it is present.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 0 is shown only when the list has items. Other code addresses the menu by index 0,
        // 1 and 2, so the item order in the menu resource matters.
        try {
            getMenuInflater().inflate(R.menu.multimedia_menu, menu);
            mMenu = menu;
            if (mHideImageArray != null && mHideImageArray.size() > 0) {
                mMenu.getItem(0).setVisible(true);
            } else {
                mMenu.getItem(0).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            // Home closes edit mode if it is active; otherwise it finishes the screen. The checks
            // below compare the same id again, so at most one of them matches.
            if (item.getItemId() == android.R.id.home) {
                if (AppGlobFile.IS_HIDE_IMAGE_EDITING) {
                    closeClickOnActionbar();
                } else {

                    MainApplicationActivity.isOpen = true;
                    finish();

                }
            }

            if (item.getItemId() == R.id.action_restore) {

                restoreClickOnActionbar();

            }
            if (item.getItemId() == R.id.action_delete) {

                actionbarDeleteClick();
            }

            // Entering edit mode is refused while a download, upload or delete sync runs, and does
            // nothing when the list is empty. A null list throws, and the outer catch swallows it.
            if (item.getItemId() == R.id.action_edit) {


                try {

                    int syncingType = AmazonSyncService.getRunningSync();
                    AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);

                    if (syncingType == 3 || syncingType == 2 || syncingType == 4) {

                        Toast.makeText(PicturesTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();

                    } else {

                        // Item 0 is swapped out for items 1 and 2, the add menu is hidden, and the
                        // select-all button is shown with its select-all label.
                        if (mHideImageArray.size() != 0) {


                            // Set before the adapter is notified, so the redraw below happens with
                            // edit mode already on.
                            AppGlobFile.IS_HIDE_IMAGE_EDITING = true;

                            try {

                                mMenu.getItem(0).setVisible(false);
                                mMenu.getItem(1).setVisible(true);
                                mMenu.getItem(2).setVisible(true);

                                menuAdd.showMenuButton(false);
                                menuAdd.setVisibility(View.GONE);
                                buttonSelectAll.setVisibility(View.VISIBLE);
                                modifyActionBar(R.string.select_photos, R.drawable.ic_appbar_close, true);
                                buttonSelectAll.setText(getString(R.string.select_all));
                            } catch (Exception e) {
                                AppLogs.e(TAG, "Hide Action bar item: " + e.toString());
                            }


                            try {
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                AppLogs.e(TAG, "onOptionsItemSelected Edit" + e.toString());
                            }


                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies selectAllToggle to every item, then flips it and the labels. Example: with 3 items
     * and the flag true, all 3 become checked, the flag becomes false and the button reads
     * deselect all; the next call unchecks all 3 and restores the labels.
     */
    private void toggle() {
        try {

            if (mHideImageArray != null) {
                for (int i = 0; i < mHideImageArray.size(); i++) {

                    mHideImageArray.get(i).setChecked(selectAllToggle);
                }
            }

            if (selectAllToggle) {
                selectAllToggle = false;
                buttonSelectAll.setText(getString(R.string.deselect_all));
                try {
                    mActionBar.setTitle(R.string.all_selected);
                } catch (Throwable ignored) {
                }
            } else {
                selectAllToggle = true;
                // DeselectAll
                buttonSelectAll.setText(getString(R.string.select_all));
                try {
                    mActionBar.setTitle(R.string.select_photos);
                } catch (Throwable ignored) {
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle key is a string resource, so onRestoreInstanceState must read it with the
        // same resource.
        outState.putParcelable(getString(R.string.file_uri), fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable(getString(R.string.file_uri));
    }

    /**
     * Encrypts each picked photo into the vault on a background thread behind a dialog that cannot
     * be cancelled. execute() uses AsyncTask's serial executor. A photo that fails is logged and
     * the loop goes on with the next one.
     */
    public void hidePhotos(final List<PhotoModel> photos) {
        AppLogs.e(TAG, "hidePhotos :" + photos.size());
        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog pd;
            String OldName;
            String NewName;
            String OldPath;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(PicturesTabActivity.this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Order per photo: choose a free "SBE_" name in the vault, encrypt the
                    // original to it, then remove the original path from the media scanner.
                    for (PhotoModel photo : photos) {
                        AppLogs.e(TAG, "photo path" + photo.getOriginalPath());

                        String fileName = UtilsFun.getFileNameFromPath(photo.getOriginalPath());

                        AppLogs.e(TAG, "file name" + fileName);

                        OldName = fileName;
                        // Hidden copies are named "SBE_" + the original name, e.g. "IMG_1.jpg"
                        // becomes "SBE_IMG_1.jpg". Restore strips this same prefix, so both places
                        // must agree on it. A name already in the vault, such as a photo of the
                        // same name from another folder, gets a number: "SBE_1_IMG_1.jpg".
                        NewName = "SBE_" + fileName;
                        for (int n = 1; new File(mCustomePath + "/" + NewName).exists(); n++) {
                            NewName = "SBE_" + n + "_" + fileName;
                        }
                        OldPath = photo.getOriginalPath();

                        try {
                            String strEncriptPathFile = mCustomePath + "/" + NewName;

                            UtilsFun.cryptoEncryption(OldPath, strEncriptPathFile, PicturesTabActivity.this);
                            UtilsFun.removeImagesFromMediaScanner(mContext, photo.getOriginalPath());
                        } catch (Exception e) {
                            AppLogs.e(TAG, "method E Exception: " + e.toString());
                        }
                    }

                } catch (Exception e) {
                    AppLogs.e(TAG, "Exception :" + e.toString());
                }
                // Always returns null; onPostExecute ignores its argument.
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                try {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // After all photos are encrypted, the gallery is refreshed and the grid is
                    // reloaded through GetImages.
                    UtilsFun.GalleryRefresh(PicturesTabActivity.this);
                    processImageAnalysis();

                    // Non-premium users get a video ad after each hide.
                    if (!UtilsFun.isUserPremium(PicturesTabActivity.this)) {

                        UnityAdsUtils.showVideoAd(PicturesTabActivity.this);

                    }

                } catch (Exception e) {
                    AppLogs.e(TAG, "hide Photo Post Exception :" + e.toString());
                }
            }
        }.execute();
    }

    /**
     * Any Throwable is ignored, which also covers a null action bar when getSupportActionBar
     * returned none.
     */
    private void modifyActionBar(int title, int resId, boolean flag) {
        try {
            mActionBar.setTitle(title);
            mActionBar.setHomeAsUpIndicator(resId);
            mActionBar.setHomeButtonEnabled(flag);
            mActionBar.setDisplayHomeAsUpEnabled(flag);
        } catch (Throwable ignored) {

        }
    }


    /**
     * Every run decrypts the whole encrypted vault into the temp folder, lists the decrypted
     * images there, sorts them with SecretFile.getSortedList, and hands the result to
     * onPostExecute on the main thread.
     */
    class GetImages extends AsyncTask<String, Void, ArrayList<SecretFile>> {

        ProgressDialog dialog;
        ArrayList<SecretFile> decryptedImages = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(PicturesTabActivity.this);
            dialog.setMessage(getString(R.string.decrypting_your_images));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SecretFile> doInBackground(String... params) {
            try {


                String encryptedImagePath = AppGlobFile.SDCARD_PATH + "/SecretBox/Images";
                String decryptedImagePath = AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Images";
                // Decryption targets the temp folder given as a relative path, while the listing
                // below reads the same folder through its absolute SDCARD_PATH form; both must
                // name the same place.
                UtilsFun.decryptFileFromGivenDirectory(encryptedImagePath, "/SecretBox/.temp/Images", AppGlobFile.IMAGE, PicturesTabActivity.this);

                // The grid lists the decrypted copies, so the vault file for an item is found by
                // its new file name, not its path.
                decryptedImages = UtilsFun.listArrayFileFromGivenDirectory(decryptedImagePath, AppGlobFile.IMAGE);
                decryptedImages = SecretFile.getSortedList(decryptedImages);
                return decryptedImages;

            } catch (Exception e) {
                AppLogs.e(TAG, "GetImages Error doInBackground: " + e.toString());
            }

            // A failure returns null, which onPostExecute treats like an empty vault.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<SecretFile> imagesArray) {
            try {
                UtilsFun.removeDialog(dialog);
                AppLogs.e(TAG, "onPostExecute :");
                if (imagesArray != null && imagesArray.size() > 0) {
                    AppLogs.e(TAG, "onPostExecute :" + imagesArray.size());

                /*Inverting images and show*/
                    mHideImageArray = new ArrayList<>();
                    // Reverses the sorted list into a new mHideImageArray. Example: sorted [a, b,
                    // c] gives i = 3, 2, 1, adding c, b, a.
                    for (int i = imagesArray.size(); i > 0; i--) {
                        mHideImageArray.add(imagesArray.get(i - 1));
                    }


                    loadGridList();
                    relativeLayoutEmpty.setVisibility(View.GONE);

                    if (mMenu != null && mMenu.getItem(0) != null) {
                        mMenu.getItem(0).setVisible(true);
                    }


                } else {
                    // An empty result hides the grid and menu item 0 but leaves mHideImageArray as
                    // it was.
                    gridView.setVisibility(View.GONE);
                    relativeLayoutEmpty.setVisibility(View.VISIBLE);

                    if (mMenu != null && mMenu.getItem(0) != null) {
                        mMenu.getItem(0).setVisible(false);
                    }


                }
            } catch (Exception e) {
                AppLogs.e(TAG, "GetImages Error : " + e.toString());
            }
            super.onPostExecute(imagesArray);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        try {
            // The picker returns its choices as a serializable list under "photos". A missing
            // intent or missing extras is ignored, and a null list throws into the silent catch
            // below.
            if (requestCode == PHOTO_PICKER_REQUEST) {
                AppLogs.e(TAG, "photo picker");
                if (intent != null && intent.getExtras() != null) {
                    AppLogs.e(TAG, "data not null");
                    // Unchecked cast; the extra must hold a List of PhotoModel.
                    List<PhotoModel> photos = (List<PhotoModel>) intent.getExtras().getSerializable("photos");
                    AppLogs.e(TAG, "phot size :" + photos.size());
                    hidePhotos(photos);
                }
            }


            // if the result is capturing Image
            if (requestCode == CAPTURE_IMAGE_REQUEST) {
                // The path comes from strCameraImagePath, set when the camera was launched, not
                // from the returned intent.
                String imagePath = strCameraImagePath;
                File imageFile = new File(imagePath);
                AppLogs.e(TAG, "Camera Image Path : " + imagePath);
                if (resultCode == RESULT_OK) {
                    try {
                        String oldFileName = imageFile.getName();
                        SecretFile.getCalculatedSize("" + imageFile.length());
                        // Camera files get only the "SBE_" prefix, with no numbered retry as in
                        // hidePhotos. Their "IMG_" + milliseconds names from getOutputMediaFile
                        // set them apart.
                        String newFileName = "SBE_" + oldFileName;
                        AppLogs.e(TAG, "Camera Image: File saved to app");
                        try {
                            String strEncriptPathFile = AppGlobFile.SDCARD_PATH + "/SecretBox/Images/" + newFileName;
                            // Encryption Here

                            UtilsFun.cryptoEncryption(imagePath, strEncriptPathFile, this);
                            UtilsFun.removeImagesFromMediaScanner(mContext, imagePath);

                        } catch (Exception e) {
                            AppLogs.e(TAG, "method E Exception: " + e.toString());
                        }
                        // Reloads the grid here because onResume skips its reload after a camera
                        // launch.
                        processImageAnalysis();
                    } catch (Exception e) {
                        // Any failure outside the encryption step deletes the captured file and
                        // shows its message in an alert.
                        removeTempImage(strCameraImagePath);
                        alert(getString(R.string.error), getString(R.string.unable_to_save_photo) + e.toString());
                    }
                } else {
                    // user cancelled Image capture
                    removeTempImage(strCameraImagePath);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes the captured file, removes any MediaStore row whose DATA column equals its path, and
     * refreshes the gallery. Every exception is ignored.
     */
    private void removeTempImage(String imagePath) {
        try {
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                imageFile.delete();
            }

            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.ImageColumns.DATA + "=?",
                    new String[]{imageFile.getPath()});
            UtilsFun.GalleryRefresh(PicturesTabActivity.this);

        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the grid, sizes its columns from the screen width, and binds a new adapter over
     * mHideImageArray. Taps select in edit mode and open the slideshow otherwise.
     */
    private void loadGridList() {

        try {
            gridView.setVisibility(View.VISIBLE);
            relativeLayoutEmpty.setVisibility(View.GONE);

            // set grid view item
            int columnWidth;
            // The division is on ints, so it already truncates. Example: width 1080, thumb 300,
            // spacing 20 gives 1080 / 320 = 3 columns, each 1080 / 3 - 20 = 340 pixels. A width
            // under 320 gives 0 columns and a fixed width of 100.
            int numColums = (int) Math.floor(CommonUtils.getWidthPixels(this)
                    / (mImageThumbSize + mImageThumbSpacing));
            if (numColums > 0) {
                columnWidth = CommonUtils.getWidthPixels(this) / numColums - mImageThumbSpacing;
            } else
                columnWidth = 100;


            // A new adapter is built over the shared list itself, so later in-place changes show
            // after notifyDataSetChanged.
            adapter = new HidenPicturesAdapter(PicturesTabActivity.this, mHideImageArray, numColums, columnWidth);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AppLogs.e(TAG, "onClick");

                    try {

                        RelativeLayout relativeLayout = (RelativeLayout) view
                                .findViewById(R.id.relative_selectimage);

                        // In edit mode a tap flips the item's checked flag and swaps the tapped
                        // cell's overlay views directly, without notifying the adapter.
                        if (AppGlobFile.IS_HIDE_IMAGE_EDITING) {

                            ImageView imgUnSelect = (ImageView) view
                                    .findViewById(R.id.imgview_uncheck);


                            if (mHideImageArray
                                    .get(position).isChecked()) {
                                mHideImageArray
                                        .get(position).setChecked(false);
                                relativeLayout
                                        .setVisibility(View.INVISIBLE);
                                imgUnSelect.setVisibility(View.VISIBLE);
                            } else {
                                mHideImageArray
                                        .get(position).setChecked(true);
                                imgUnSelect.setVisibility(View.GONE);
                                relativeLayout.setVisibility(View.VISIBLE);
                            }

                            if (mHideImageArray != null) {
                                int selectCount = 0;
                                for (int i = 0; i < mHideImageArray.size(); i++) {
                                    if (mHideImageArray.get(
                                            i).isChecked()) {
                                        selectCount += 1;
                                    }
                                }

                                // Example: 3 items with 2 checked; tapping the third gives count 3
                                // = size 3, so toggle() runs. Any uncheck has reset
                                // selectAllToggle to true, so toggle() re-checks all and switches
                                // the button to deselect all. Fewer than all checked resets the
                                // labels to select all.
                                if(selectCount==mHideImageArray.size()){
                                    toggle();
                                }else{
                                    selectAllToggle=true;
                                    buttonSelectAll.setText(getString(R.string.select_all));
                                    try {
                                        mActionBar.setTitle(R.string.select_photos);
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                        } else {
                            AppLogs.e(TAG, "onClick else");
                            // The slideshow receives an index into the static mHideImageArray.
                            // Clearing shouldDeleteTemp keeps the decrypted files through onStop
                            // and skips the reload on return.
                            shouldDeleteTemp = false;

                            Intent intent = new Intent(PicturesTabActivity.this, SlideShowOfImagesActivity.class);
                            intent.putExtra("position", position);
                            startActivity(intent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AppLogs.e(TAG, "Load Grid List : " + e.toString());
        }

    }

    /**
     * Leaves edit mode: restores the add menu and normal action bar, shows item 0, hides items 1
     * and 2, and unchecks every item. A null menu or adapter throws, and the rest of the steps are
     * skipped.
     */
    private void closeClickOnActionbar() {
        try {

            buttonSelectAll.setVisibility(View.GONE);
            mMenu.getItem(0).setVisible(true);
            mMenu.getItem(1).setVisible(false);
            mMenu.getItem(2).setVisible(false);

            menuAdd.showMenuButton(true);
            menuAdd.setVisibility(View.VISIBLE);
            AppGlobFile.IS_HIDE_IMAGE_EDITING = false;
            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
            setImageUnSelected();
            adapter.notifyDataSetChanged();


        } catch (Exception ignored) {
        }
    }

    /**
     * Only the positive button does anything: it starts restoreSelectedFiles. Cancel just closes
     * the dialog.
     */
    private void openRestoreDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.restore_photos_dialog_title));

        alertDialog.setMessage(getResources().getString(R.string.restore_photos_dialog_confirmation_message));

        alertDialog.setNegativeButton(getString(R.string.cancel_dialog),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });

        alertDialog.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restoreSelectedFiles();

                    }
                });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Decrypts each checked item back to a path next to its listed file, with the "SBE_" prefix
     * dropped. It rebuilds the list from unchecked items and failures, then leaves edit mode.
     */
    private void restoreSelectedFiles() {

        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog pd;
            ArrayList<SecretFile> updatedImagesAfterRestore;
            int count = 0;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(PicturesTabActivity.this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.restoring));
                pd.show();

            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {


                    if (mHideImageArray != null && mHideImageArray.size() > 0) {

                        updatedImagesAfterRestore = new ArrayList<>();

                        for (int i = 0; i < mHideImageArray.size(); i++) {

                            if (mHideImageArray.get(i).isChecked()) {

                                count = 1;

                                // Example: a full URL "/a/b/SBE_IMG_1.jpg" gives the folder
                                // "/a/b/" and the name "IMG_1.jpg", so the restored path is
                                // "/a/b/IMG_1.jpg". A numbered vault name "SBE_1_IMG_1.jpg"
                                // becomes "1_IMG_1.jpg".
                                String savePath = mHideImageArray
                                        .get(i).getFullUrl();
                                AppLogs.e(TAG, "savePathBeforeFixing: " + savePath);

                                String urlWithoutFileName = savePath.substring(0, savePath.lastIndexOf('/') + 1);
                                AppLogs.e(TAG, "urlWithoutFileName: " + urlWithoutFileName);
                                String fileName = savePath.substring(savePath.lastIndexOf('/') + 1);
                                AppLogs.e(TAG, "fileName: " + fileName);
                                if (fileName.startsWith("SBE_")) {
                                    fileName = fileName.substring(4);
                                }
                                AppLogs.e(TAG, "new file name: " + fileName);
                                savePath = urlWithoutFileName + fileName;

                                // The encrypted source in the vault is found by the item's new
                                // file name.
                                String filePath = AppGlobFile.SDCARD_PATH
                                        + "/SecretBox/Images/"
                                        + mHideImageArray
                                        .get(i).getNewFilename();

                                AppLogs.e(TAG, "savePath: " + savePath);
                                AppLogs.e(TAG, "filePath: " + filePath);

                                try {
                                    UtilsFun.cryptoDecryption(savePath, filePath, PicturesTabActivity.this);
                                } catch (Exception e) {
                                    // An item whose decryption throws stays in the list; a
                                    // restored item is left out of the rebuilt list.
                                    updatedImagesAfterRestore.add(mHideImageArray.get(i));
                                    AppLogs.e(TAG, "Utility.decryptionFile Exception: " + e.toString());
                                }
                                // Makes the restored file known to the media store so gallery apps
                                // can list it.
                                MediaScannerConnection.scanFile(PicturesTabActivity.this,
                                        new String[]{savePath}, null, null);

                                UtilsFun.GalleryRefresh(PicturesTabActivity.this);
                            } else {
                                AppLogs.e(TAG, "hideImageArray else");
                                updatedImagesAfterRestore.add(mHideImageArray.get(i));


                            }

                        }

                    }

                } catch (Exception ignored) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {

                try {
                    pd.dismiss();
                    AppLogs.e(TAG, "count :" + count);
                    // count is a flag here: 1 once any checked item was processed, 0 when none
                    // was.
                    if (count > 0) {
                        try {
                            buttonSelectAll.setVisibility(View.GONE);
                            mMenu.getItem(0).setVisible(true);
                            mMenu.getItem(1).setVisible(false);
                            mMenu.getItem(2).setVisible(false);

                            menuAdd.showMenuButton(true);
                            menuAdd.setVisibility(View.VISIBLE);
                            AppGlobFile.IS_HIDE_IMAGE_EDITING = false;
                            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);

                            // Contents are replaced in place so the static list keeps its
                            // identity; a new adapter over it is then bound anyway.
                            mHideImageArray.clear();
                            AppLogs.e(TAG, "mHideImageArray :" + mHideImageArray.size());
                            mHideImageArray.addAll(updatedImagesAfterRestore);
                            AppLogs.e(TAG, "after mHideImageArray :" + mHideImageArray.size());

                            // Clears the decrypted temp copies after the restore pass.
                            UtilsFun.deleteTempDirectory("/SecretBox/.temp/Images");

                            // set grid view item
                            if (mHideImageArray.size() == 0) {
                                gridView.setVisibility(View.GONE);
                                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                if (mMenu != null && mMenu.getItem(0) != null) {
                                    mMenu.getItem(0).setVisible(false);
                                }
                            }
                            int columnWidth;
                            int numColums = (int) Math.floor(CommonUtils.getWidthPixels(PicturesTabActivity.this)
                                    / (mImageThumbSize + mImageThumbSpacing));
                            if (numColums > 0) {
                                columnWidth = CommonUtils.getWidthPixels(PicturesTabActivity.this) / numColums - mImageThumbSpacing;
                            } else
                                columnWidth = 100;
                            adapter = new HidenPicturesAdapter(PicturesTabActivity.this, mHideImageArray, numColums, columnWidth);
                            gridView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            AppLogs.e(TAG, "PostExecute Exception :" + e.toString());
                        }
                    } else {
                        Toast.makeText(PicturesTabActivity.this, getString(R.string.please_select_image_to_restore), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ignored) {
                }


                super.onPostExecute(aBoolean);
            }

        }.execute();
    }

    /**
     * Asks for delete confirmation only when at least one item is checked; otherwise it shows a
     * toast. A null or empty list is only logged.
     */
    private void actionbarDeleteClick() {
        try {
            AppLogs.e(TAG, "actionbarDeleteClick ");
            if (mHideImageArray != null && mHideImageArray.size() > 0) {
                boolean anyImageSelected = false;
                for (int i = 0; i < mHideImageArray.size(); i++) {

                    if (mHideImageArray.get(i).isChecked()) {
                        anyImageSelected = true;
                        break;
                    }

                }
                AppLogs.e(TAG, "anySelected: " + anyImageSelected);
                if (anyImageSelected) {
                    deleteConfirmation();
                } else {
                    Toast.makeText(PicturesTabActivity.this, getString(R.string.please_select_image_to_delete), Toast.LENGTH_LONG).show();
                }
            } else {
                AppLogs.e(TAG, "mHideImageArray: null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecks every item; the caller must notify the adapter to redraw.
     */
    private void setImageUnSelected() {

        try {


            if (mHideImageArray != null && mHideImageArray.size() > 0) {
                for (int i = 0; i < mHideImageArray.size(); i++) {

                    if (mHideImageArray.get(i).isChecked()) {
                        mHideImageArray.get(i).setChecked(false);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The restore counterpart of actionbarDeleteClick: it opens the restore dialog only when some
     * item is checked.
     */
    private void restoreClickOnActionbar() {
        try {
            AppLogs.e(TAG, "restoreClickOnActionbar ");
            if (mHideImageArray != null && mHideImageArray.size() > 0) {
                boolean anyImageSelected = false;
                for (int i = 0; i < mHideImageArray.size(); i++) {

                    if (mHideImageArray.get(i).isChecked()) {
                        anyImageSelected = true;
                        break;
                    }

                }
                AppLogs.e(TAG, "anySelected: " + anyImageSelected);
                if (anyImageSelected) {
                    openRestoreDialog();
                } else {
                    Toast.makeText(PicturesTabActivity.this, getString(R.string.please_select_image_to_restore), Toast.LENGTH_LONG).show();
                }
            } else {
                AppLogs.e(TAG, "mHideImageArray: null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When openForCloudDelete is true, a running sync of any type blocks the delete, with a toast
     * for types 3, 2 and 4. The only call shown passes false, so deletion is local only.
     */
    private void deleteSelectedFiles(boolean openForCloudDelete) {
        try {

            int syncingType = AmazonSyncService.getRunningSync();

            // Any non-zero sync type blocks a cloud delete, even though only types 2, 3 and 4 get
            // a toast.
            if (openForCloudDelete && syncingType != 0) {

                AppLogs.e(TAG, "Cloud sync already running");

                if (syncingType == 3) {
                    Toast.makeText(PicturesTabActivity.this, getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if (syncingType == 2) {
                    Toast.makeText(PicturesTabActivity.this, getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if (syncingType == 4) {
                    Toast.makeText(PicturesTabActivity.this, getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            } else {

                try {
                    boolean isAnySelected = false;
                    ArrayList<SecretFile> updatedImagesAfterDelete = new ArrayList<>();

                    if (mHideImageArray != null && mHideImageArray.size() > 0) {

                        for (int i = 0; i < mHideImageArray.size(); i++) {
                            if (mHideImageArray.get(i).isChecked()) {

                                String filePath = AppGlobFile.SDCARD_PATH + "/SecretBox/Images/" + mHideImageArray
                                        .get(i).getNewFilename();
                                String decryptedFilePath = AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Images/" + mHideImageArray
                                        .get(i).getNewFilename();
                                AppLogs.e(TAG, "delete file path :" + filePath);
                                AppLogs.e(TAG, "delete decryptedFilePath :" + decryptedFilePath);

                                // An item leaves the list only if both its vault file and its temp
                                // copy are deleted. The && skips the temp delete when the vault
                                // delete fails, and either failure keeps the item.
                                if (UtilsFun.deleteFile(filePath) && UtilsFun.deleteFile(decryptedFilePath)) {

                                    AppLogs.e(TAG, "delete file path true set:");

                                    // Each successfully deleted file resets both counters before
                                    // sending one size check, so totalIntent is 1 after each call.
                                    if (openForCloudDelete) {
                                        pd.setMessage(getString(R.string.calculating_delete_size));
                                        pd.setCancelable(false);
                                        pd.show();

                                        intentCalls = 0;
                                        totalIntent = 0;
                                        checkImagesSizeToDelete();
                                    }

                                } else {
                                    updatedImagesAfterDelete.add(mHideImageArray.get(i));
                                }
                                isAnySelected = true;

                            } else {
                                updatedImagesAfterDelete.add(mHideImageArray.get(i));
                            }

                            // Runs on every loop iteration, checked or not, so n items start n
                            // GetImages tasks.
                            processImageAnalysis();

                        }

                        // Edit mode is left only when something was checked; otherwise a toast
                        // asks for a selection.
                        if (isAnySelected) {
                            buttonSelectAll.setVisibility(View.GONE);
                            mMenu.getItem(0).setVisible(true);
                            mMenu.getItem(1).setVisible(false);
                            mMenu.getItem(2).setVisible(false);

                            menuAdd.showMenuButton(true);
                            menuAdd.setVisibility(View.VISIBLE);
                            AppGlobFile.IS_HIDE_IMAGE_EDITING = false;
                            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);

                            // Replaced in place, so the current adapter still points at it and
                            // notifyDataSetChanged is enough.
                            mHideImageArray.clear();
                            mHideImageArray.addAll(updatedImagesAfterDelete);

                            adapter.notifyDataSetChanged();

                            if (mHideImageArray.size() == 0) {
                                gridView.setVisibility(View.GONE);
                                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                                if (mMenu != null && mMenu.getItem(0) != null) {
                                    mMenu.getItem(0).setVisible(false);

                                }
                            }
                        } else {
                            Toast.makeText(PicturesTabActivity.this, getString(R.string.please_select_image_to_delete), Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (Exception ignored) {
                }

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks AmazonSyncService (sync type 11) how much of the account's images folder is left to
     * delete; the answer arrives as a completion broadcast.
     */
    private void checkImagesSizeToDelete() {
        try {

            // Incremented before the service starts, so the receiver's completion count can match
            // it.
            totalIntent++;

            String localPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Images";

            mainIntent = new Intent(this, AmazonSyncService.class);
            // The remote path is the account folder joined with the image media folder. The
            // receiver only queues paths that contain "Images".
            mainIntent.putExtra("remote_folder_path", (UtilsFun.getAmazonFolder(PicturesTabActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.IMAGE)));
            mainIntent.putExtra("notification_title", getString(R.string.checking_images_size));
            mainIntent.putExtra("local_folder_path", localPath);
            mainIntent.putExtra("AmazonSyncType", 11);
            startService(mainIntent);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a single delete sync (type 4) for every queued folder, rooted at the account folder
     * and the local SecretBox folder. The four lists must be the same length and in the same
     * order.
     */
    private void deleteMultiple(ArrayList<String> folderList, ArrayList<String> notificationTitles,
                                ArrayList<String> notificationProgressList, ArrayList<String> notificationCompleteList) {


        try {

            int notificationID = 1051;
            Intent serviceIntent = new Intent(this, AmazonSyncService.class);
            serviceIntent.putExtra("remote_folder_path", UtilsFun.getAmazonFolder(PicturesTabActivity.this));
            serviceIntent.putExtra("notification_title", getString(R.string.deleting_images_from_cloud));
            serviceIntent.putExtra("local_folder_path", AppGlobFile.SDCARD_PATH + "/SecretBox/");
            serviceIntent.putExtra("notification_id", notificationID);
            serviceIntent.putExtra("folder_list", folderList);

            // These extra keys must match the names AmazonSyncService reads, spelling included.
            serviceIntent.putExtra("notificaiton_title_list", notificationTitles);
            serviceIntent.putExtra("notification_progress_list", notificationProgressList);
            serviceIntent.putExtra("notification_complete_list", notificationCompleteList);
            serviceIntent.putExtra("AmazonSyncType", 4);

            startService(serviceIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Goes straight to the local-delete dialog.
     */
    private void deleteConfirmation() {

        try {


            openDeleteLocally();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirms a local delete; No only closes the dialog.
     */
    private void openDeleteLocally() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // Setting Dialog Title
        dialogBuilder.setTitle(getResources().getString(R.string.delete_photos_dialog_title));

        dialogBuilder.setMessage(getResources().getString(R.string.delete_photos_dialog_confirmation_message));

        dialogBuilder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialogBuilder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // false: delete on the device only, with no cloud size check or sync.
                        deleteSelectedFiles(false);

                    }
                });

        // Showing Alert Message
        dialogBuilder.create().show();
    }


    /**
     * Starts a fresh GetImages on every call.
     */
    private void processImageAnalysis() {
        AppLogs.e(TAG, "processImageAnalysis");
        try {
            GetImages getImages = new GetImages();
            // THREAD_POOL_EXECUTOR lets loads run at the same time as each other and as hidePhotos
            // or restore tasks on the serial executor. Whichever load finishes last sets the shown
            // list.
            getImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upgrade hands off to UtilsFun.openForUpgrade; cancel has no listener and only closes the
     * dialog.
     */
    private void showPremiumDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(PicturesTabActivity.this);
            builder.setMessage(getString(R.string.this_feature_is_for_permium_user));
            builder.setNegativeButton(getString(R.string.cancel_dialog), null);
            builder.setPositiveButton(getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    UtilsFun.openForUpgrade(PicturesTabActivity.this);

                }
            });
            builder.show();
        } catch (Exception ignored) {
        }
    }

    private void alert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.ok), null);
        builder.create().show();
    }

    public Uri getOutputMediaFileUri(int type) {

        Uri fileUri;

        // On both branches a null file from getOutputMediaFile throws here, before the camera is
        // started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File imageFile = getOutputMediaFile(type);
            strCameraImagePath = imageFile.getAbsolutePath();
            fileUri = FileProvider.getUriForFile(PicturesTabActivity.this, "com.brivetra.boxspace.provider", imageFile);
        } else {
            fileUri = Uri.fromFile(getOutputMediaFile(type));
            strCameraImagePath = fileUri.getPath();
        }


        return fileUri;

    }

    /**
     * Returns a new file in the public Pictures directory under IMAGE_DIRECTORY_NAME, such as
     * "IMG_1700000000000.jpg" for images. It returns null when the folder cannot be created, the
     * type is unknown, or an exception occurs.
     */
    private static File getOutputMediaFile(int type) {

        try {

            // This is shared external storage, so the capture is visible to other apps until it is
            // encrypted and removed.
            File mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    IMAGE_DIRECTORY_NAME);


            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    AppLogs.d(TAG, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                    return null;
                }
            }

            File mediaFile;
            // The name uses the current time in milliseconds, so two captures within the same
            // millisecond would get the same name.
            if (type == MEDIA_TYPE_IMAGE) {
                try {
                    mediaFile = new File(mediaStorageDir.getAbsolutePath() + File.separator
                            + "IMG_" + System.currentTimeMillis() + ".jpg");

                } catch (Exception e) {
                    AppLogs.e("PicturesTabActivityError : ", "getOutputMediaFile : " + e.getMessage());
                    mediaFile = null;
                    e.printStackTrace();
                }

            } else if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + System.currentTimeMillis() + ".mp4");
            } else {
                return null;
            }
            return mediaFile;
        } catch (Exception e) {

            AppLogs.e(TAG, " Error : getOutputMediaFile : " + e.getMessage());
        }
        return null;

    }


    /**
     * Fires when any placement becomes ready; setUnityAds itself checks the banner placement.
     */
    @Override
    public void onUnityAdsReady(String s) {

        setUnityAds();

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    /*access photo runtime intent related methods start*/
    private boolean hasPermissionToReadExternalStorage() {
        // Both read and write storage must be granted; either one missing counts as no permission.
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return writeResult == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the CAMERA permission is checked; storage is checked separately.
     */
    private boolean hasPermissionToCamera() {

        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestToReadExternalStorage() {
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_PERMISSION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestToCamera() {
        try {
            // Request code 1 equals READ_EXTERNAL_STORAGE_PERMISSION_ID, so the camera result is
            // handled by the same case below, which uses isCameraClick to continue the right
            // action.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int READ_EXTERNAL_STORAGE_PERMISSION_ID = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogs.e(TAG, "onRequestPermissionsResult");
        // Only grantResults[0] is tested: the read permission for a storage request, or CAMERA for
        // a camera request. A grant then repeats the camera or gallery launch chosen by
        // isCameraClick.
        switch (requestCode) {

            case READ_EXTERNAL_STORAGE_PERMISSION_ID:
                try {
                    // Checking whether user granted the permission or not.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        // The camera path checks the camera permission again and asks for it if it
                        // is still missing. It repeats the sync check and launch steps of the
                        // click handler.
                        if (isCameraClick == 1) {

                            try {
                                isCameraClick = 1;
                                if (hasPermissionToCamera()) {

                                    int syncingType = AmazonSyncService.getRunningSync();
                                    AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);

                                    if (syncingType == 3 || syncingType == 2 || syncingType == 4) {

                                        Toast.makeText(PicturesTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();

                                    } else {
                                        try {

                                            shouldDeleteTemp = false;
                                            // capture picture
                                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                                            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

                                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                            menuAdd.close(true);
                                            startActivityForResult(cameraIntent, CAPTURE_IMAGE_REQUEST);
                                        } catch (Exception e) {
                                            AppLogs.e(TAG + "Error", e.getMessage());
                                            alert(getString(R.string.error), getString(R.string.no_camera_app_found));
                                        }
                                    }

                                } else
                                    requestToCamera();
                            } catch (Exception e) {
                                AppLogs.e(TAG + "Error", e.getMessage());
                                alert(getString(R.string.error), getString(R.string.no_camera_app_found));
                            }
                        } else if (isCameraClick == 2) {
                            try {
                                int syncingType = AmazonSyncService.getRunningSync();
                                AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);

                                if (syncingType == 3 || syncingType == 2 || syncingType == 4) {

                                    Toast.makeText(PicturesTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();

                                } else {

                                    isFromImageActivity = true;
                                    shouldDeleteTemp = false;
                                    Intent intent = new Intent(PicturesTabActivity.this, PhotoSelectorActivity.class);
                                    intent.putExtra("key_max", 100);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    menuAdd.close(true);
                                    startActivityForResult(intent, PHOTO_PICKER_REQUEST);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Any denial shows the explanation dialog, which can ask again.
                        showDialogPermission();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The dialog cannot be cancelled; OK asks for storage permission again, Close only dismisses
     * it.
     */
    private void showDialogPermission() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PicturesTabActivity.this);
        builder.setCancelable(false);
        builder.setMessage(R.string.read_external_storage_permission);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                requestToReadExternalStorage();

            }
        });
        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
    /*access photo runtime intent related methods End*/
}
