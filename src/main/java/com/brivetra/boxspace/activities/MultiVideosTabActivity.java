/*
 * Shows the videos kept in an encrypted vault folder on external storage and lets the user add,
 * restore and delete them. New videos come from the camera or an in-app picker. hideVideos and
 * onActivityResult encrypt each video and a PNG thumbnail into the vault under a name that starts
 * with "SBE_". fillSBListView then waits briefly and runs GetVideos, which decrypts thumbnails
 * into a temp folder and fills mSecretVideos for the list adapter. An edit mode, tracked in the
 * static AppGlobFile.IS_HIDE_VIDEO_EDITING, swaps the add menu for select, restore and delete
 * actions. Cloud deletion is a two-step exchange with AmazonSyncService: a size-check request goes
 * out first, and a delete request follows once the broadcast receiver has counted the replies.
 */
package com.brivetra.boxspace.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.HiddenVideoPicAdapter;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.SecretFile;
import com.brivetra.boxspace.interfaces.CategoryAdaptersListner;
import com.brivetra.xtreampic.model.PhotoModel;
import com.brivetra.xtreampic.ui.VideoSelectorActivity;
import com.brivetra.xxtreamaws.AmazonSyncService;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements CategoryAdaptersListner so the list adapter can report select-all changes back
 * through CategoryItemClicked. It also implements the Unity Ads listener so the banner can be
 * tried again once a placement is ready.
 */
public class MultiVideosTabActivity extends AppCompatActivity implements CategoryAdaptersListner, IUnityAdsListener {
    private static final String TAG = "MultiVideosTabActivity";
    private RelativeLayout relativeEmpty;
    private ListView listViewVideos;
    private RelativeLayout relativeTabImages, relativeTabAudios;

    /**
     * onActivityResult tells the two request codes apart: 102 comes back from the system camera
     * and 202 from the in-app video picker.
     */
    private static final int CAPTURE_VIDEO_REQUEST = 102;
    private static final int VIDEO_PICKER_REQUEST = 202;

    private FloatingActionButton floatingAddFromCamera, floatingAddFromGallery;
    private Button buttonSelectAll;
    private FloatingActionMenu menuAdd;
    /**
     * The list the adapter shows. GetVideos replaces it, and toggle, restore and delete read and
     * rewrite its checked flags and contents in place, so the adapter sees each change after
     * notifyDataSetChanged.
     */
    private ArrayList<SecretFile> mSecretVideos;
    /**
     * Vault folders for the encrypted videos and their encrypted thumbnails, both built from
     * AppGlobFile.SDCARD_PATH in onCreate.
     */
    private String hideVideoPath, hideVideoThumbnailPath;
    /**
     * Set just before the picker opens, so onResume reloads the list once on return and then
     * clears it.
     */
    private boolean isFromVideoActivity = false;
    /**
     * True means the next press of the select button checks every item, and false means it
     * unchecks them; toggle flips the flag after acting.
     */
    private boolean selectAllToggle = true;
    private HiddenVideoPicAdapter adapterHiddenVideo;
    private ActionBar mActionBar;
    private Menu mMenu;
    /**
     * dialog covers list loading in fillSBListView and GetVideos. pd covers the cloud size check
     * and is dismissed by the sync receiver.
     */
    ProgressDialog dialog, pd;
    CategoryAdaptersListner adaptersListner;
    /**
     * totalIntent counts the size-check requests sent to the sync service, and intentCalls counts
     * their completion broadcasts. The receiver acts when the two are equal and then sets
     * intentCalls back to 0.
     */
    private int totalIntent = 0;
    private int intentCalls = 0;
    Intent mainIntent;

    /**
     * Records which add button led to the last permission request: 1 is the camera and 2 is the
     * gallery. Both requests share request code 1, so onRequestPermissionsResult uses this value
     * to resume the right flow.
     */
    int isCameraClick = 0;

    /**
     * Folder name and type codes that getOutputMediaFile uses to build a path under the public
     * Pictures directory.
     */
    static final public String VIDEO_DIRECTORY_NAME = "SecretBoxVideo";
    static final public int MEDIA_TYPE_IMAGE = 1;
    static final public int MEDIA_TYPE_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The locale is applied before setContentView, so the inflated layout and the strings
            // read below come from the chosen language's resources.
            setLocale();
            setContentView(R.layout.multi_videos_tabs_activity);
            adaptersListner = this;
            isFromVideoActivity = false;
            // The edit flag is static, so each new instance clears it to start outside edit mode.
            AppGlobFile.IS_HIDE_VIDEO_EDITING = false;
            hideVideoPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Videos";
            hideVideoThumbnailPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails";

            // These temp folders hold decrypted copies while the screen is open, and onDestroy
            // removes them.
            UtilsFun.createDirectories("/SecretBox/.temp/Videos");
            UtilsFun.createDirectories("/SecretBox/.temp/Thumbnails");
            // These static fields of the sync service are set before any sync starts from this
            // screen. The context set here is the application's, so it does not keep this activity
            // alive.
            AmazonSyncService.Clound_Sync_Title_Msg = MultiVideosTabActivity.this.getString(R.string.sb_cloud_sync);
            AmazonSyncService.Progressing_Msg = MultiVideosTabActivity.this.getString(R.string.processing);
            AmazonSyncService.context = getApplicationContext();
            AmazonSyncService.BucketName = "secretbox1";
            // Progress dialog for the cloud-delete size check. It is created once here and reused
            // by deleteSelectedFiles.
            pd = new ProgressDialog(MultiVideosTabActivity.this);
            initViews();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium users never see the banner. For other users the banner shows only if its placement
     * is ready now; if not, the view is hidden and onUnityAdsReady calls this method again later.
     */
    public void setUnityAds() {
        LinearLayout linear = findViewById(R.id.layout_ad);
        if (UtilsFun.isUserPremium(this)) {
            linear.setVisibility(View.GONE);
        } else if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
            linear.setVisibility(View.VISIBLE);
            UnityAdsUtils.showBannerAd(linear, this);
        } else {
            linear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // The ads SDK calls this when a placement becomes ready; running setUnityAds again lets
        // the banner appear once it has loaded.
        setUnityAds();
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

    }

    /**
     * Reads the saved language code. If one exists, it becomes the JVM default and the base
     * context's resource configuration. If none is stored, the device's current language is saved,
     * so later launches take the first branch. Any failure is ignored and the device locale stays.
     */
    private void setLocale() {
        AppLogs.e(TAG, "setLocale: ");
        try {
            String language = PrefreneApplication.getStringPref("language", this);
            AppLogs.e(TAG, "setLocale: language: " + language);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(TAG, "setLocale: else: ");
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, which by default finishes this activity. The branch
        // below then either restarts the activity from its own intent, when the add menu was open,
        // or calls finish. MainApplicationActivity.isOpen is set to true on both paths.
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
            } else {
                this.finish();
            }
            MainApplicationActivity.isOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and listeners, then starts the first list load. Any exception here is
     * swallowed, which leaves the later steps, including that load, undone.
     */
    private void initViews() {
        try {

            UtilsFun.createDirectories("/SecretBox/Videos");

            mActionBar = getSupportActionBar();
            mActionBar.setElevation(0);
            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);

            relativeTabImages = (RelativeLayout) findViewById(R.id.relative_pictures_tab);
            relativeTabAudios = (RelativeLayout) findViewById(R.id.relative_tab_audios);

            listViewVideos = (ListView) findViewById(R.id.listview_videos);

            relativeEmpty = (RelativeLayout) findViewById(R.id.relative_layout_empty);

            menuAdd = (FloatingActionMenu) findViewById(R.id.floating_action_menu_add);
            floatingAddFromCamera = (FloatingActionButton) findViewById(R.id.floating_button_add_from_camera);
            floatingAddFromGallery = (FloatingActionButton) findViewById(R.id.floating_button_add_from_gallery);

            buttonSelectAll = (Button) findViewById(R.id.button_select_all_files);

            // The empty-state view starts visible and is hidden only once GetVideos returns a
            // non-empty list.
            relativeEmpty.setVisibility(View.VISIBLE);

            menuAdd.setClosedOnTouchOutside(true);
            menuAdd.showMenuButton(true);
            floatingAddFromCamera.setOnClickListener(clickListener);
            floatingAddFromGallery.setOnClickListener(clickListener);
            buttonSelectAll.setOnClickListener(clickListener);
            // Opens or closes the add menu; the toggle listener below then recolors the button and
            // updates the action bar.
            menuAdd.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            menuAdd.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    try {
                        // While the menu is open, the title, home button, edit item and empty view
                        // are hidden so only the add choices show. Closing the menu restores them,
                        // and whether any video is loaded decides if the edit item or the empty
                        // view comes back.
                        if (opened) {
                            menuAdd.setMenuButtonColorNormalResId(R.color.white_unpressed);
                            try {
                                mActionBar.setTitle("");
                                mActionBar.setHomeButtonEnabled(false);
                                mActionBar.setDisplayHomeAsUpEnabled(false);
                            } catch (Throwable e) {

                            }
                            mMenu.getItem(0).setVisible(false);
                            relativeEmpty.setVisibility(View.GONE);
                        } else {
                            menuAdd.setMenuButtonColorNormalResId(R.color.blue_menu);
                            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
                            if (mSecretVideos != null && mSecretVideos.size() > 0) {
                                mMenu.getItem(0).setVisible(true);
                                relativeEmpty.setVisibility(View.GONE);
                            } else {
                                mMenu.getItem(0).setVisible(false);

                                relativeEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            relativeTabImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching tabs starts the other tab's activity without a transition and
                    // finishes this one, so the tabs replace each other instead of stacking.
                    Intent intent = new Intent(MultiVideosTabActivity.this, PicturesTabActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            });

            relativeTabAudios.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MultiVideosTabActivity.this, SoundTabsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            });
            fillSBListView();
        } catch (Exception e) {

        }
    }

    /**
     * Shared by the two add buttons and the select-all button; it dispatches on the id of the
     * clicked view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.floating_button_add_from_camera:
                    // Camera capture needs a premium, active user and CAMERA permission. It is
                    // refused with a toast while sync type 2, 3 or 4 is running (upload, download
                    // or delete, going by the toasts in deleteSelectedFiles).
                    if (UtilsFun.isUserPremium(MultiVideosTabActivity.this)) {
                        if (UtilsFun.isActiveUser) {
                            try {
                                isCameraClick = 1;
                                if (hasPermissionToCamera()) {
                                    int syncingType = AmazonSyncService.getRunningSync();
                                    AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
                                    if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
                                        Toast.makeText(MultiVideosTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                                    } else {
                                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                        // An EXTRA_VIDEO_QUALITY of 1 asks the camera app for high
                                        // quality.
                                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                        menuAdd.close(true);
                                        startActivityForResult(intent, CAPTURE_VIDEO_REQUEST);
                                    }

                                } else {
                                    requestToCamera();
                                }
                            } catch (Exception e) {
                                // startActivityForResult throws when no app handles
                                // ACTION_VIDEO_CAPTURE; that lands here and shows the no-camera
                                // message.
                                alert(getString(R.string.error), getString(R.string.no_camera_app_found));
                            }
                        } else
                            UtilsFun.alertRecharge(MultiVideosTabActivity.this);
                    } else {
                        showPremiumDialog();
                    }
                    break;

                case R.id.floating_button_add_from_gallery:
                    // The gallery path has no premium check and needs only read access to storage.
                    isCameraClick = 2;
                    if (hasPermissionToReadExternalStorage()) {
                        int syncingType = AmazonSyncService.getRunningSync();
                        AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
                        // Same sync guard as the camera path: a running upload, download or delete
                        // blocks the picker.
                        if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
                            Toast.makeText(MultiVideosTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        } else {
                            // Set before launching, so onResume reloads the list on return even if
                            // the picker is cancelled.
                            isFromVideoActivity = true;
                            Intent intent = new Intent(MultiVideosTabActivity.this, VideoSelectorActivity.class);
                            intent.putExtra("key_max", 100);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            menuAdd.close(true);
                            startActivityForResult(intent, VIDEO_PICKER_REQUEST);
                        }
                    } else {
                        requestToReadExternalStorage();
                    }
                    break;

                case R.id.button_select_all_files:
                    toggle();
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Deletes the decrypted temp copies made for display, then stops the sync receiver.
            UtilsFun.deleteTempDirectory("/SecretBox/.temp/Videos");
            UtilsFun.deleteTempDirectory("/SecretBox/.temp/Thumbnails");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // This receiver is registered on every resume and unregistered only in onDestroy; the
            // earlier registration is dropped first, so each broadcast is handled once.
            IntentFilter filter = new IntentFilter("com.cvsbapp.awssyncsdk.AmazonSyncService");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(mAmazonSyncServiceReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            // Activity requires super.onResume on every path, so the early return calls it first.
            super.onResume();
            return;
        }

        try {
            // Only a return from the picker reloads the list here; other resumes keep the current
            // one.
            if (isFromVideoActivity) {
                isFromVideoActivity = false;
                fillSBListView();
            }
        } catch (Exception e) {

        }
        super.onResume();
    }

    /**
     * Listens for the sync service's progress, completion and error broadcasts. Only completions
     * of type 11, the size check started by checkVideosSizeToDelete, change any state here.
     */
    BroadcastReceiver mAmazonSyncServiceReceiver = new BroadcastReceiver() {
        // These lists and the size total belong to the receiver object. Every broadcast it handles
        // shares them, and nothing clears them after deleteMultiple is called.
        private long totalSizeToProcess = 0;
        private ArrayList<String> folderList = new ArrayList<>();
        private ArrayList<String> notificationTitles = new ArrayList<>();
        private ArrayList<String> notificationProgressList = new ArrayList<>();
        private ArrayList<String> notificationCompleteList = new ArrayList<>();
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("ActionProgress")) {
                    AppLogs.e(TAG, "Progress : " + intent.getIntExtra("ActionProgress", 0));
                }

                if (intent.hasExtra("ActionFiles")) {
                    AppLogs.e(TAG, "Files : " + intent.getIntExtra("ActionFiles", 0));
                }

                if (intent.hasExtra("ActionComplete")) {
                    intentCalls++;
                    long totalSizetemp = intent.getLongExtra("size_to_process", 0);
                    String remoteFolderPath = intent.getStringExtra("remote_folder_path");
                    // A size check that reports a positive size under a remote path containing
                    // "Videos" adds one entry to each of the four parallel lists; a zero size adds
                    // nothing. Example: a size of 5000 adds "Videos" and its three messages, and
                    // raises totalSizeToProcess by 5000.
                    if (intent.getIntExtra("AmazonSyncType", 0) == 11) {
                        if (remoteFolderPath.contains("Videos")) {
                            if (totalSizetemp > 0) {
                                AppLogs.e("Result", "delete" + intent.getStringExtra("remote_folder_path"));
                                folderList.add("Videos");
                                notificationTitles.add(getString(R.string.deleting_videos_from_cloud));
                                notificationProgressList.add("Processing");
                                notificationCompleteList.add(getString(R.string.deleted_videos_successfully));
                                totalSizeToProcess = totalSizeToProcess + totalSizetemp;
                            } else {
                                AppLogs.e("Result", "all Videos are already synced deleted");
                            }
                        }
                        // Once the completions equal the requests sent, an empty folder list means
                        // there is nothing remote to delete. Otherwise the dialog closes and the
                        // real delete request goes out with the gathered lists.
                        if (intentCalls == totalIntent && folderList.size() == 0) {
                            intentCalls = 0;
                            Toast.makeText(MultiVideosTabActivity.this, MultiVideosTabActivity.this.getString(R.string.no_videos_to_delete), Toast.LENGTH_LONG).show();
                            AppLogs.e("Nothing to delete", "Nothing to delete from cloud");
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

                // An error broadcast closes the size-check dialog so the screen is not left
                // blocked.
                if (intent.hasExtra("ActionError")) {
                    AppLogs.e(TAG, "Error : " + intent.getStringExtra("ActionError"));
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

    }

    /**
     * Shows a non-cancelable message whose single OK button only closes it.
     */
    void alertRecharge(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setNeutralButton(getString(R.string.ok), null);
        AppLogs.d(TAG, "Showing alert dialog: " + message);
        dialog.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu may be built before or after GetVideos finishes, so both places set the edit
        // item's visibility; it shows only when videos are loaded.
        try {
            getMenuInflater().inflate(R.menu.multimedia_menu, menu);
            mMenu = menu;
            if (mSecretVideos != null && mSecretVideos.size() > 0) {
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
        // Home leaves edit mode when edit mode is on, and otherwise closes the screen. The checks
        // are separate ifs, each matching one item id.
        if (item.getItemId() == android.R.id.home) {
            if (AppGlobFile.IS_HIDE_VIDEO_EDITING) {
                actionBarCloseClick();
            } else {
                MainApplicationActivity.isOpen = true;
                finish();
            }
        }
        if (item.getItemId() == R.id.action_restore) {
            actionBarRestoreClick();
        }
        if (item.getItemId() == R.id.action_delete) {
            actionbarDeleteClick();
        }
        if (item.getItemId() == R.id.action_edit) {
            // Edit mode starts only when no upload, download or delete sync (types 2, 3 and 4) is
            // running; otherwise the press does nothing. Entering edit mode hides the add menu,
            // shows the select button and swaps the edit item for the restore and delete items.
            int syncingType = AmazonSyncService.getRunningSync();
            AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
            if (syncingType != 3 && syncingType != 2 && syncingType != 4) {
                AppGlobFile.IS_HIDE_VIDEO_EDITING = true;
                try {
                    mMenu.getItem(0).setVisible(false); //edit menu..
                    mMenu.getItem(1).setVisible(true); //restore menu..
                    mMenu.getItem(2).setVisible(true); //Delete menu..

                    menuAdd.showMenuButton(false);
                    menuAdd.setVisibility(View.GONE);
                    buttonSelectAll.setVisibility(View.VISIBLE);
                    modifyActionBar(R.string.select_videos, R.drawable.ic_appbar_close, true);
                    buttonSelectAll.setText(getString(R.string.select_all));
                } catch (Exception e) {
                    AppLogs.e(TAG, "Hide Action bar item: " + e.toString());
                }
                try {
                    // Redraws the adapter so its rows can reflect edit mode. The adapter is null
                    // until GetVideos has loaded a non-empty list, and the catch absorbs that
                    // case.
                    adapterHiddenVideo.notifyDataSetChanged();
                } catch (Exception e) {
                    AppLogs.e(TAG, "onOptionsItemSelected Edit" + e.toString());
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the title, up icon and home state together; any failure, such as a missing action bar,
     * is ignored.
     */
    private void modifyActionBar(int title, int icon, boolean isClickable) {
        try {
            mActionBar.setTitle(title);
            mActionBar.setHomeAsUpIndicator(icon);
            mActionBar.setHomeButtonEnabled(isClickable);
            mActionBar.setDisplayHomeAsUpEnabled(isClickable);
        } catch (Throwable e) {

        }
    }

    /**
     * Applies the current mode to every item, then flips the mode and relabels the button and the
     * title. Example: with the flag true, every item is checked, the button reads deselect, and
     * the next press unchecks them all.
     */
    private void toggle() {
        try {
            if (mSecretVideos != null) {
                for (int loop = 0; loop < mSecretVideos.size(); loop++) {
                    mSecretVideos.get(loop).setChecked(selectAllToggle);
                }
            }

            if (selectAllToggle) {
                selectAllToggle = false;
                buttonSelectAll.setText(getString(R.string.deselect_all));
                try {
                    mActionBar.setTitle(R.string.all_selected);
                } catch (Throwable e) {

                }
            } else {
                selectAllToggle = true;
                buttonSelectAll.setText(getString(R.string.select_all));
                try {
                    mActionBar.setTitle(R.string.select_videos);
                } catch (Throwable e) {

                }

            }

            if (adapterHiddenVideo != null) {
                adapterHiddenVideo.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Encrypts each picked video into the vault on a background thread. For each one, a thumbnail
     * is saved to the temp folder, then the video and that thumbnail are encrypted into the vault
     * folders, and the source is removed from the media scanner.
     */
    private void hideVideos(final List<PhotoModel> videos) {
        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog pd;
            String OldPath, OldName, NewName;

            protected void onPreExecute() {
                pd = new ProgressDialog(MultiVideosTabActivity.this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
            }

            protected Boolean doInBackground(Void... grouping) {
                try {
                    for (PhotoModel model : videos) {
                        OldPath = model.getOriginalPath();
                        AppLogs.e(TAG, "Video path: " + OldPath);
                        OldName = UtilsFun.getFileNameFromPath(OldPath);
                        AppLogs.e(TAG, "file name: " + OldName);
                        // The "SBE_" prefix marks a hidden copy. restoreSelectedFiles strips
                        // exactly these four characters to rebuild the original name. A name
                        // already in the vault, such as a video of the same name from another
                        // folder, gets a number: "SBE_1_clip.mp4".
                        NewName = "SBE_" + OldName;
                        // Example: if SBE_clip.mp4 and SBE_1_clip.mp4 both exist, the loop stops
                        // at SBE_2_clip.mp4.
                        for (int n = 1; new File(hideVideoPath + "/" + NewName).exists(); n++) {
                            NewName = "SBE_" + n + "_" + OldName;
                        }
                        // The thumbnail keeps the video's base name with a .png suffix, so
                        // SBE_clip.mp4 gives SBE_clip.png; the restore and delete paths rebuild
                        // the name the same way. A name without a dot makes substring throw; the
                        // outer catch takes that and stops the loop for the remaining videos.
                        String newThumbnailName = NewName.substring(0, NewName.lastIndexOf('.')) + ".png";
                        UtilsFun.SaveThumbnailFromVideo(OldPath,
                                AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + newThumbnailName);

                        // If encryption fails for one video, it is logged and the loop moves on to
                        // the next.
                        try {
                            UtilsFun.cryptoEncryption(OldPath, hideVideoPath + "/" + NewName, MultiVideosTabActivity.this);
                            UtilsFun.cryptoEncryption(AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + newThumbnailName, hideVideoThumbnailPath + "/" + newThumbnailName, MultiVideosTabActivity.this);
                            UtilsFun.removeVideoFromMediaScanner(MultiVideosTabActivity.this, OldPath);

                        } catch (Exception e) {
                            AppLogs.e(TAG, "hideVideos cryptoEncryption Exception: " + e.toString());
                        }
                    }

                } catch (Exception e) {
                    AppLogs.e(TAG, "error: " + e.toString());
                }
                // The result is always null, and onPostExecute does not read it.
                return null;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                try {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // Reloads the list and refreshes the gallery; users who are not premium then
                    // get a video ad.
                    fillSBListView();
                    UtilsFun.GalleryRefresh(MultiVideosTabActivity.this);

                    if (!UtilsFun.isUserPremium(MultiVideosTabActivity.this)) {
                        UnityAdsUtils.showVideoAd(MultiVideosTabActivity.this);
                    }
                } catch (Exception e) {

                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            // The picker returns its selection as a serializable list under "videos". If that
            // extra is missing or the picker was cancelled, nothing is hidden.
            if (requestCode == VIDEO_PICKER_REQUEST) {
                if (data != null && data.getExtras() != null) {
                    hideVideos((List<PhotoModel>) data.getExtras().getSerializable("videos"));
                }
            }
        } catch (Exception e) {
        }
        String videoPath = null;
        Uri videoUri = null;
        // Everything below handles only the camera result.
        if (requestCode != CAPTURE_VIDEO_REQUEST) {
            return;
        }
        String OldName, NewName;
        try {
            if (resultCode == RESULT_OK) {
                try {
                    videoUri = data.getData();
                    // The captured video's file path comes from the returned content URI, through
                    // a MediaStore lookup.
                    videoPath = getRealPathFromURI(videoUri);
                    AppLogs.e("Camera Video", "Path : " + videoPath);
                    SecretFile secretFile = SecretFile.getGalleryVideoFromPath(MultiVideosTabActivity.this, videoPath);
                    OldName = secretFile.getFilename();
                    String fullUrl = secretFile.getFullUrl();
                    // The name gets the prefix without the existence check that hideVideos runs;
                    // the thumbnail name follows the same .png rule.
                    NewName = "SBE_" + OldName;
                    String newThumbnailName = NewName.substring(0, NewName.lastIndexOf('.')) + ".png";
                    UtilsFun.SaveThumbnailFromVideo(fullUrl, AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + newThumbnailName);

                    // The MediaStore entry for the captured file is deleted before encryption
                    // reads from fullUrl.
                    removeTempVideo(videoPath);
                    AppLogs.e(TAG, "Camera Video File saved to app");
                    AppLogs.e(TAG, "Camera Video videoPath: " + videoPath);
                    try {
                        UtilsFun.cryptoEncryption(fullUrl, hideVideoPath + "/" + NewName, MultiVideosTabActivity.this);
                        UtilsFun.cryptoEncryption(AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + newThumbnailName, hideVideoThumbnailPath + "/" + newThumbnailName, MultiVideosTabActivity.this);
                    } catch (Exception e) {
                        AppLogs.e(TAG, "onActivityResult cryptoEncryption Exception: " + e.toString());
                    }
                    fillSBListView();
                } catch (Exception e) {
                    // On any failure, the URI's path is also removed from MediaStore and an error
                    // dialog shows the exception text.
                    if (videoUri != null) {
                        removeTempVideo(videoUri.getPath());
                    }
                    alert(getString(R.string.error), getString(R.string.unable_to_save_video) + e.toString());
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Deletes the MediaStore video rows whose DATA column equals the given path, then refreshes
     * the gallery; failures are ignored.
     */
    private void removeTempVideo(String filePath) {
        try {
            String where = android.provider.MediaStore.Video.Media.DATA + "=?";
            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{filePath});
            UtilsFun.GalleryRefresh(MultiVideosTabActivity.this);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the DATA column for the URI. Any failure, including a null cursor or an empty
     * result, falls back to the URI's own path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return contentUri.getPath();
        }
    }

    /**
     * Shows the decrypting dialog, creating it the first time and reshowing it when it is hidden,
     * then starts the delayed load.
     */
    private void fillSBListView() {
        if (dialog == null) {
            dialog = new ProgressDialog(MultiVideosTabActivity.this);
            dialog.setMessage(getString(R.string.decrypting_your_videos));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.setMessage(getString(R.string.decrypting_your_videos));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        try {
            // short delay before loading the videos
            new Thread(){
                public void run(){
                    try{
                        // The loop runs with i = 0, 100, 200, 300 and 400, so five sleeps of 100
                        // ms give about half a second before loading. The finally block starts
                        // GetVideos even if a sleep is interrupted.
                        for(int i = 0; i <= 450; i+=100)
                            sleep(100);
                    }
                    catch(InterruptedException e){ }
                    finally{
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                // GetVideos is started on the UI thread through runOnUiThread. The
                                // thread-pool executor runs it without queueing behind tasks on
                                // AsyncTask's default serial executor.
                                new GetVideos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });
                    }
                }
            }.start();
           } catch (Exception e) {
            AppLogs.e(TAG, "onCreate Exception: " + e.toString());
            UtilsFun.removeDialog(dialog);
        }
    }

    /**
     * Leaves edit mode: brings back the add menu and the edit item, clears every checked flag and
     * redraws the list.
     */
    private void actionBarCloseClick() {
        try {
            buttonSelectAll.setVisibility(View.GONE);
            mMenu.getItem(0).setVisible(true); //edit menu..
            mMenu.getItem(1).setVisible(false); //restore video..
            mMenu.getItem(2).setVisible(false);//delete menu..
            menuAdd.showMenuButton(true);
            menuAdd.setVisibility(View.VISIBLE);
            AppGlobFile.IS_HIDE_VIDEO_EDITING = false;
            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
            setVideoUnSelected();
            adapterHiddenVideo.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    private void setVideoUnSelected() {
        if (mSecretVideos != null) {
            for (int loop = 0; loop < mSecretVideos.size(); loop++) {
                mSecretVideos.get(loop).setChecked(false);
            }
        }
    }

    /**
     * Opens the restore confirmation only when at least one video is checked; an empty list only
     * logs.
     */
    private void actionBarRestoreClick() {
        try {
            AppLogs.e(TAG, "actionBarRestoreClick ");
            if (mSecretVideos != null && mSecretVideos.size() > 0) {
                boolean anySelected = false;
                for (int loop = 0; loop < mSecretVideos.size(); loop++) {
                    if (mSecretVideos.get(loop).isChecked()) {
                        anySelected = true;
                        break;
                    }
                }
                AppLogs.e(TAG, "anySelected: " + anySelected);
                if (anySelected) {
                    openRestoreDialog();
                } else {
                    Toast.makeText(this, getString(R.string.please_select_video_to_restore), Toast.LENGTH_LONG).show();
                }
            } else {
                AppLogs.e(TAG, "mVideos: null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each checked video, rebuilds the original location from its full URL and decrypts the
     * vault copy there, then deletes its encrypted thumbnail. Unchecked videos, and those whose
     * decryption throws, are kept for the new list.
     */
    private void restoreSelectedFiles() {
        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog pd;
            ArrayList<SecretFile> updatedVideosAfterRestore;
            int count = 0;

            protected void onPreExecute() {
                pd = new ProgressDialog(MultiVideosTabActivity.this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.restoring));

                pd.show();
            }

            protected Boolean doInBackground(Void... grouping) {
                try {
                    if (mSecretVideos != null && mSecretVideos.size() > 0) {
                        updatedVideosAfterRestore = new ArrayList<>();
                        for (int loop = 0; loop < mSecretVideos.size(); loop++) {
                            if (mSecretVideos.get(loop).isChecked()) {
                                count = 1;
                                String savePathBeforeFixing = mSecretVideos.get(loop).getFullUrl();
                                AppLogs.e(TAG, "savePathBeforeFixing: " + savePathBeforeFixing);
                                // Example: a full URL of /storage/DCIM/SBE_clip.mp4 splits into
                                // /storage/DCIM/ and SBE_clip.mp4, and dropping the four-character
                                // prefix gives /storage/DCIM/clip.mp4.
                                String urlWithoutFileName = savePathBeforeFixing.substring(0, savePathBeforeFixing.lastIndexOf('/') + 1);
                                AppLogs.e(TAG, "urlWithoutFileName: " + urlWithoutFileName);
                                String fileName = savePathBeforeFixing.substring(savePathBeforeFixing.lastIndexOf('/') + 1);
                                AppLogs.e(TAG, "fileName: " + fileName);
                                if (fileName.startsWith("SBE_")) {
                                    fileName = fileName.substring(4);
                                }
                                AppLogs.e(TAG, "new file name: " + fileName);
                                String savePath = urlWithoutFileName + fileName;

                                String newVideoName = mSecretVideos.get(loop).getNewFilename();
                                String newThumbnailName = newVideoName.substring(0, newVideoName.lastIndexOf('.')) + ".png";

                                // The vault paths come from getNewFilename, so SBE_clip.mp4 maps
                                // to Videos/SBE_clip.mp4 and Thumbnails/SBE_clip.png.
                                String videoUrl = AppGlobFile.SDCARD_PATH + "/SecretBox/Videos/" + newVideoName;
                                String thumbnailUrl = AppGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails/" + newThumbnailName;

                                AppLogs.e(TAG, "savePath: " + savePath);
                                try {
                                    // cryptoDecryption receives the rebuilt path and the vault
                                    // path; the thumbnail is deleted only if that call returns
                                    // without throwing.
                                    UtilsFun.cryptoDecryption(savePath, videoUrl, MultiVideosTabActivity.this);
                                    new File(thumbnailUrl).delete();
                                } catch (Exception e) {
                                    updatedVideosAfterRestore.add(mSecretVideos.get(loop));
                                    AppLogs.e(TAG, "Utility.decryptionFile Exception: " + e.toString());
                                }
                                // The restored path is rescanned so the gallery lists it again.
                                MediaScannerConnection.scanFile(MultiVideosTabActivity.this, new String[]{savePath}, null, null);
                                UtilsFun.GalleryRefresh(MultiVideosTabActivity.this);
                            } else {
                                updatedVideosAfterRestore.add(mSecretVideos.get(loop));
                            }
                        }

                    }
                } catch (Exception e) {

                }
                return null;
            }

            protected void onPostExecute(Boolean result) {
                try {
                    pd.dismiss();
                    // count is 1 when any item was checked. The list is then replaced with the
                    // kept items and edit mode ends, and the empty state shows if nothing remains.
                    if (count > 0) {
                        try {
                            buttonSelectAll.setVisibility(View.GONE);
                            mMenu.getItem(0).setVisible(true); //edit menu..
                            mMenu.getItem(1).setVisible(false); //restore video..
                            mMenu.getItem(2).setVisible(false);//delete menu..
                            menuAdd.showMenuButton(true);
                            menuAdd.setVisibility(View.VISIBLE);
                            AppGlobFile.IS_HIDE_VIDEO_EDITING = false;
                            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
                            mSecretVideos.clear();
                            mSecretVideos.addAll(updatedVideosAfterRestore);
                            adapterHiddenVideo.notifyDataSetChanged();

                            if (mSecretVideos.size() == 0) {
                                listViewVideos.setVisibility(View.GONE);
                                relativeEmpty.setVisibility(View.VISIBLE);
                                if (mMenu != null && mMenu.getItem(0) != null) {
                                    mMenu.getItem(0).setVisible(false);
                                }
                            }

                        } catch (Exception e) {
                            AppLogs.e(TAG, "onPostExecute count>0 exception: " + e.toString());
                        }
                    } else {
                        AppLogs.e(TAG, "onPostExecute count = 0");
                        Toast.makeText(MultiVideosTabActivity.this, getString(R.string.please_select_video_to_restore), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    AppLogs.e(TAG, "onPostExecute Exception: " + e.toString());
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Uses the same selection check as restore; at least one checked video leads to the
     * delete-choice dialog.
     */
    private void actionbarDeleteClick() {
        try {
            AppLogs.e(TAG, "actionbarDeleteClick ");
            if (mSecretVideos != null && mSecretVideos.size() > 0) {
                boolean anySelected = false;
                for (int loop = 0; loop < mSecretVideos.size(); loop++) {
                    if (mSecretVideos.get(loop).isChecked()) {
                        anySelected = true;
                        break;
                    }
                }
                AppLogs.e(TAG, "anySelected: " + anySelected);
                if (anySelected) {
                    deleteConfirmation();
                } else {
                    Toast.makeText(this, getString(R.string.please_select_video_to_delete), Toast.LENGTH_LONG).show();
                }
            } else {
                AppLogs.e(TAG, "mVideos: null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRestoreDialog() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.restore_videos_dialog_title));
        dialog.setMessage(getResources().getString(R.string.restore_videos_dialog_confirmation_message));
        dialog.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    restoreSelectedFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.create().show();
    }

    /**
     * isCloud is true for the Completely choice. A cloud delete is refused while any sync runs,
     * with a toast naming download (3), upload (2) or delete (4); other running types give no
     * message.
     */
    private void deleteSelectedFiles(boolean isCloud) {
        try {
            int syncingType = AmazonSyncService.getRunningSync();
            if (isCloud && syncingType != 0) {
                AppLogs.e(TAG, "Cloud sync already running");
                if (syncingType == 3) {
                    Toast.makeText(this, getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if (syncingType == 2) {
                    Toast.makeText(this, getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if (syncingType == 4) {
                    Toast.makeText(this, getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    ArrayList<SecretFile> updatedVideosAfterDelete = new ArrayList<>();
                    boolean isAnySelected = false;
                    if (mSecretVideos != null && mSecretVideos.size() > 0) {
                        for (int loop = 0; loop < mSecretVideos.size(); loop++) {
                            if (mSecretVideos.get(loop).isChecked()) {
                                isAnySelected = true;

                                // Example: SBE_clip.mp4 maps to Videos/SBE_clip.mp4,
                                // Thumbnails/SBE_clip.png and .temp/Thumbnails/SBE_clip.png. The
                                // thumbnails are deleted only after the video is, and a video that
                                // fails to delete stays in the list.
                                String newVideoName = mSecretVideos.get(loop).getNewFilename();
                                String videoUrl = AppGlobFile.SDCARD_PATH + "/SecretBox/Videos/" + newVideoName;
                                String newThumbnailName = newVideoName.substring(0, newVideoName.lastIndexOf('.')) + ".png";
                                String thumbnailUrl = AppGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails/" + newThumbnailName;
                                String tempThumnailUrl = AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + newThumbnailName;

                                if (UtilsFun.deleteFile(videoUrl)) {
                                    UtilsFun.deleteFile(thumbnailUrl);
                                    UtilsFun.deleteFile(tempThumnailUrl);
                                    // Each video removed on the device resets both counters to 0
                                    // before checkVideosSizeToDelete raises totalIntent. After the
                                    // loop totalIntent is therefore 1, and the dialog waits for
                                    // the receiver.
                                    if (isCloud) {
                                        MultiVideosTabActivity.this.pd.setMessage(MultiVideosTabActivity.this.getString(R.string.calculating_delete_size));
                                        MultiVideosTabActivity.this.pd.setCancelable(false);
                                        MultiVideosTabActivity.this.pd.show();
                                        intentCalls = 0;
                                        totalIntent = 0;
                                        checkVideosSizeToDelete();
                                    }
                                } else {
                                    updatedVideosAfterDelete.add(mSecretVideos.get(loop));
                                }
                            } else {
                                updatedVideosAfterDelete.add(mSecretVideos.get(loop));
                            }
                        }


                        // The static edit flag is cleared whenever the list was non-empty, even if
                        // nothing was selected.
                        AppGlobFile.IS_HIDE_VIDEO_EDITING = false;
                        if (isAnySelected) {
                            buttonSelectAll.setVisibility(View.GONE);
                            mMenu.getItem(0).setVisible(true); //edit menu..
                            mMenu.getItem(1).setVisible(false); //restore video..
                            mMenu.getItem(2).setVisible(false);//delete menu..
                            menuAdd.showMenuButton(true);
                            menuAdd.setVisibility(View.VISIBLE);
                            AppGlobFile.IS_HIDE_VIDEO_EDITING = false;
                            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
                            mSecretVideos.clear();
                            mSecretVideos.addAll(updatedVideosAfterDelete);
                            adapterHiddenVideo.notifyDataSetChanged();

                            if (mSecretVideos.size() == 0) {
                                listViewVideos.setVisibility(View.GONE);
                                relativeEmpty.setVisibility(View.VISIBLE);
                                if (mMenu != null && mMenu.getItem(0) != null) {
                                    mMenu.getItem(0).setVisible(false);
                                }
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.please_select_video_to_delete), Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {
                }
            }
        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught at this level; the inner catch takes
            // every other exception from the deletion.
            e.printStackTrace();
        }
    }

    /**
     * Asks the sync service, with type 11, for the size of the remote videos folder. The answer
     * comes back as a completion broadcast carrying size_to_process, which
     * mAmazonSyncServiceReceiver handles.
     */
    private void checkVideosSizeToDelete() {
        try {
            totalIntent++;
            String folder = AppGlobFile.SDCARD_PATH + "/SecretBox/Videos";
            mainIntent = new Intent(this, AmazonSyncService.class);
            mainIntent.putExtra("remote_folder_path", UtilsFun.getAmazonFolder(this) + UtilsFun.getMediaFolder(AppGlobFile.VIDEO));
            mainIntent.putExtra("notification_title", this.getString(R.string.checking_videos_size));
            mainIntent.putExtra("local_folder_path", folder);
            mainIntent.putExtra("AmazonSyncType", 11);
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the actual cloud delete, type 4, over the app's remote root. It passes the four
     * parallel lists, so the service gets one folder name and three notification texts for each
     * entry.
     */
    private void deleteMultiple(ArrayList<String> folderList, ArrayList<String> notificationTitles, ArrayList<String> notificationProgressList, ArrayList<String> notificationCompleteList) {
        try {

            Intent intent = new Intent(MultiVideosTabActivity.this, AmazonSyncService.class);
            intent.putExtra("remote_folder_path", UtilsFun.getAmazonFolder(MultiVideosTabActivity.this));
            intent.putExtra("notification_title", MultiVideosTabActivity.this.getString(R.string.deleting_videos_from_cloud));
            intent.putExtra("local_folder_path", AppGlobFile.SDCARD_PATH + "/SecretBox/");
            intent.putExtra("notification_id", 1051);
            intent.putExtra("folder_list", folderList);
            intent.putExtra("notificaiton_title_list", notificationTitles);
            intent.putExtra("notification_progress_list", notificationProgressList);
            intent.putExtra("notification_complete_list", notificationCompleteList);
            intent.putExtra("AmazonSyncType", 4);
            MultiVideosTabActivity.this.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The confirmation offers both choices: delete locally or completely (also from the cloud).
     */
    private void deleteConfirmation() {
        openDeleteDialog();
    }

    /**
     * A yes/no dialog whose yes deletes the selection on the device only.
     */
    private void openDeleteLocally() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.delete_videos_dialog_title));
        dialog.setMessage(getResources().getString(R.string.delete_videos_dialog_confirmation_message));
        dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedFiles(false);
            }
        });

        dialog.create().show();
    }

    /**
     * The negative button deletes only on the device; the positive button also starts the cloud
     * deletion path.
     */
    private void openDeleteDialog() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.delete_backup_confirmation));

        dialog.setNegativeButton(getString(R.string.locally), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedFiles(false);
            }
        });
        dialog.setPositiveButton(getString(R.string.Completely), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedFiles(true);
            }
        });

        dialog.create().show();
    }

    /**
     * Offers an upgrade to users who are not premium; cancel only closes the dialog.
     */
    private void showPremiumDialog() {
        try {
            final android.app.AlertDialog.Builder variedDialog = new android.app.AlertDialog.Builder(
                    this);
            variedDialog.setMessage(getString(R.string.this_feature_is_for_permium_user));
            variedDialog
                    .setNegativeButton(getString(R.string.cancel_dialog), null);
            variedDialog.setPositiveButton(getString(R.string.upgrade_now),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            UtilsFun.openForUpgrade(MultiVideosTabActivity.this);
                        }
                    });
            variedDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows a titled message with an OK button. The empty-string concatenation turns a null
     * message into the text "null".
     */
    private void alert(String title, String message) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(MultiVideosTabActivity.this);
        bld.setTitle(title);
        bld.setMessage("" + message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Wraps the result of getOutputMediaFile as a file URI.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds a timestamped path under Pictures/SecretBoxVideo and creates the folder if needed.
     * Example: type 2 at millis 1000 gives VID_1000.mp4. It returns null for an unknown type, for
     * a folder that cannot be created, or on any exception, and it does not create the file
     * itself.
     */
    private static File getOutputMediaFile(int type) {
        try {
            File mediaStorageDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    VIDEO_DIRECTORY_NAME);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    AppLogs.d(TAG, "Oops! Failed create "
                            + VIDEO_DIRECTORY_NAME + " directory");
                    return null;
                }
            }
            // Create a media file name
            File mediaFile;
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
            } else if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath()
                        + File.separator + "VID_" + System.currentTimeMillis() + ".mp4");
            } else {
                return null;
            }

            return mediaFile;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The adapter calls this. With addAll true, the flag is set so toggle checks every item and
     * switches to deselect mode. With false, only the button and the title return to select mode,
     * and the item checks stay as the adapter set them.
     */
    @Override
    public void CategoryItemClicked(Context context, int categoeryId, boolean addAll) {
        selectAllToggle = addAll;
        if (addAll) {
            toggle();
        } else {
            {
                selectAllToggle = true;
                buttonSelectAll.setText(getString(R.string.select_all));
                try {
                    mActionBar.setTitle(R.string.select_videos);
                } catch (Throwable e) {

                }

            }
        }
    }


    /**
     * Read access alone lets the picker open; the request below also asks for write access.
     */
    private boolean hasPermissionToReadExternalStorage() {
        return ActivityCompat.checkSelfPermission(MultiVideosTabActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestToReadExternalStorage() {
        try {
            ActivityCompat.requestPermissions(MultiVideosTabActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasPermissionToCamera() {
        return ActivityCompat.checkSelfPermission(MultiVideosTabActivity.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestToCamera() {
        try {
            // Storage is requested first, so grantResults[0] in the callback is the storage answer
            // for both flows.
            ActivityCompat.requestPermissions(MultiVideosTabActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AppLogs.e(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case 1:
                try {

                    // Only grantResults[0], the storage answer, decides this branch; the camera
                    // answer is checked below through hasPermissionToCamera.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // isCameraClick picks which of the two clickListener flows to resume, and
                        // the steps repeat that flow.
                        if (isCameraClick == 1) {
                            try {
                                isCameraClick = 1;
                                if (hasPermissionToCamera()) {
                                    int syncingType = AmazonSyncService.getRunningSync();
                                    AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
                                    if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
                                        Toast.makeText(MultiVideosTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                                    } else {
                                        try {
                                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                            menuAdd.close(true);
                                            startActivityForResult(intent, CAPTURE_VIDEO_REQUEST);
                                        } catch (Exception e) {
                                            alert(getString(R.string.error), getString(R.string.no_camera_app_found));
                                        }
                                    }

                                } else {
                                    // If CAMERA is still missing, it was refused: the
                                    // explanation shows, as for any refusal, instead of a new
                                    // request that would come straight back here.
                                    showDialogPermission();
                                }
                            } catch (Exception e) {
                                alert(getString(R.string.error), getString(R.string.no_camera_app_found));
                            }
                        } else if (isCameraClick == 2) {
                            try {
                                int syncingType = AmazonSyncService.getRunningSync();
                                AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
                                if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
                                    Toast.makeText(MultiVideosTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                                } else {
                                    isFromVideoActivity = true;
                                    Intent intent = new Intent(MultiVideosTabActivity.this, VideoSelectorActivity.class);
                                    intent.putExtra("key_max", 100);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    menuAdd.close(true);
                                    startActivityForResult(intent, VIDEO_PICKER_REQUEST);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showDialogPermission();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The OK button asks for storage access again through requestToReadExternalStorage, with the
     * same request code 1, so the answer returns to onRequestPermissionsResult.
     */
    private void showDialogPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MultiVideosTabActivity.this);
        builder.setCancelable(false);
        builder.setMessage(R.string.read_external_storage_permission);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestToReadExternalStorage();
            }
        });
        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Loads the vault listing off the UI thread and binds it to the list on return.
     */
    class GetVideos extends AsyncTask<String, Void, ArrayList<SecretFile>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SecretFile> doInBackground(String... params) {
            try {
                // Thumbnails are decrypted into the temp folder before the video list is built and
                // sorted. mSecretVideos is replaced here, off the UI thread, and returned; any
                // exception returns null instead.
                UtilsFun.decryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails", "/SecretBox/.temp/Thumbnails", AppGlobFile.THUMBNAIL, MultiVideosTabActivity.this);
                mSecretVideos = UtilsFun.listArrayFileFromGivenDirectory_Video(AppGlobFile.SDCARD_PATH + "/SecretBox/Videos", AppGlobFile.VIDEO, MultiVideosTabActivity.this,"/SecretBox/.temp/Videos","/SecretBox/Videos");
                mSecretVideos = SecretFile.getSortedList(mSecretVideos);
                return mSecretVideos;

            } catch (Exception e) {
                AppLogs.e(TAG, "GetVideos Error doInBackground: " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<SecretFile> list) {
            // The loading dialog closes whatever the result. A non-empty list gets a new adapter
            // over mSecretVideos; a null or empty one shows the empty state and hides the edit
            // item.
            UtilsFun.removeDialog(dialog);
            try {

                if (list != null && list.size() > 0) {
                    UtilsFun.removeDialog(dialog);

                    listViewVideos.setVisibility(View.VISIBLE);
                    relativeEmpty.setVisibility(View.GONE);

                    adapterHiddenVideo = new HiddenVideoPicAdapter(MultiVideosTabActivity.this, mSecretVideos, adaptersListner);
                    listViewVideos.setAdapter(adapterHiddenVideo);
                    if (mMenu != null && mMenu.getItem(0) != null) {
                        mMenu.getItem(0).setVisible(true);
                    }

                } else {
                    relativeEmpty.setVisibility(View.VISIBLE);
                    listViewVideos.setVisibility(View.GONE);

                    mMenu.getItem(0).setVisible(false);
                }
            } catch (Exception e) {
                AppLogs.e(TAG, "GetVideos Error : " + e.toString());
            }
            super.onPostExecute(list);
        }
    }

    /**
     * Reports a delete outcome with a toast. doInBackground always returns true, so onPostExecute
     * always shows the success message.
     */
    private class DeleteFile extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                return true;
            } catch (Exception e) {
                AppLogs.e(TAG, "delete error: " + e.toString());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Toast.makeText(MultiVideosTabActivity.this, MultiVideosTabActivity.this.getString(R.string.delete_sucessfull), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MultiVideosTabActivity.this, MultiVideosTabActivity.this.getString(R.string.delete_unsucessfull), Toast.LENGTH_LONG).show();
            }
            AppLogs.e(TAG, "delete process completed");
            super.onPostExecute(result);
        }
    }
}
