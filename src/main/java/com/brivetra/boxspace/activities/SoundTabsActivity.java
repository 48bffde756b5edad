/*
 * Shows the encrypted audio files kept under SecretBox/Audios and lets the user hide more, restore
 * them by decryption, or delete them locally or also from cloud storage. processAudioAnalysis
 * rescans the folder into the static mHideAudiosList, and each new HiddenSoundAdapter shares that
 * list, so the checked flags the adapter sets drive restore and delete. Edit mode is tracked in
 * AppGlobFile.IS_HIDE_AUDIO_EDITING and shown by menu item 0 in browsing mode and items 1 and 2 in
 * edit mode. Cloud deletion is two steps: a size-check request to AmazonSyncService, whose local
 * broadcast reply the receiver counts before it sends the delete request.
 */
package com.brivetra.boxspace.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.clans.fab.FloatingActionMenu;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.HiddenSoundAdapter;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.SecretFile;
import com.brivetra.boxspace.interfaces.CategoryAdaptersListner;
import com.brivetra.xxtreamaws.AmazonSyncService;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements CategoryAdaptersListner so the list adapter can report selection changes back here,
 * and IUnityAdsListener so the banner can be shown once an ad becomes ready.
 */
public class SoundTabsActivity extends AppCompatActivity implements CategoryAdaptersListner, IUnityAdsListener {
    private static final String TAG = SoundTabsActivity.class.getSimpleName();
    private HiddenSoundAdapter adapterHiddenSound;
    private ActionBar mActionBar;
    private Button buttonSelectAll;
    /**
     * Set to true just before ScannedSoundActivity is started, so the next onResume knows the user
     * is returning from it and rescans the folder. onResume clears it again.
     */
    private boolean isFromAudioActivity = false;
    /**
     * Replaced by a new sorted list on each processAudioAnalysis call. The adapter built in
     * loadList holds the same object, so checked flags set in the rows are read here by restore,
     * delete and select-all.
     */
    public static ArrayList<SecretFile> mHideAudiosList;
    private ListView listView;
    private FloatingActionMenu menuAddMedia;
    private Menu mMenu;
    /**
     * True means the next toggle() checks every item; false means the next toggle() unchecks every
     * item.
     */
    private boolean selectAllToggle = true;
    private RelativeLayout relativeLayoutEmpty;
    private RelativeLayout relativeLayoutTabImages, relativeLayoutTabVideos;
    /**
     * Number of size-check requests sent to the sync service; the receiver acts only when
     * intentCalls catches up with this count.
     */
    private int totalIntent = 0;
    /**
     * Number of ActionComplete broadcasts received since the counters were last reset in
     * deleteSelectedFiles or by the receiver.
     */
    private int intentCalls = 0;
    /**
     * Set to this activity in onCreate and passed to every adapter created in loadList.
     */
    CategoryAdaptersListner adaptersCategoryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setLocale runs before setContentView, so strings loaded while the layout is inflated
        // already use the stored language. Any exception in setup is only printed, which can leave
        // the screen partly set up.
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.sound_tabs_activity);
            adaptersCategoryListener = this;
            isFromAudioActivity = false;
            // Edit mode always starts off when the screen is created, whatever state an earlier
            // screen left in the shared flag.
            AppGlobFile.IS_HIDE_AUDIO_EDITING = false;
            // This temp directory is passed to the listing in processAudioAnalysis and removed
            // again in onDestroy.
            UtilsFun.createDirectories("/SecretBox/.temp/Audios");
            // Fills the sync service's static fields with localized titles, the application
            // context and the bucket name before this screen sends it any request.
            AmazonSyncService.Clound_Sync_Title_Msg = getString(R.string.sb_cloud_sync);
            AmazonSyncService.Progressing_Msg = getString(R.string.processing);
            AmazonSyncService.context = getApplicationContext();
            AmazonSyncService.BucketName = "secretbox1";
            // The activity-level progress dialog is created here because deleteSelectedFiles shows
            // it and the broadcast receiver dismisses it later.
            pd = new ProgressDialog(this);
            initGlobal();
            // Called again from onUnityAdsReady, so a banner that was not ready now can still
            // appear later.
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium users never see the banner. Other users see it only when the banner placement is
     * ready; otherwise the layout is hidden and the method returns without requesting an ad.
     */
    public void setUnityAds() {
        LinearLayout adLayoutBanner = findViewById(R.id.layout_ad);
        if (!UtilsFun.isUserPremium(this)) {
            if (!UnityAds.isReady(UnityAdsUtils.bannerId)) {
                adLayoutBanner.setVisibility(View.GONE);
                return;
            }
            adLayoutBanner.setVisibility(View.VISIBLE);
            UnityAdsUtils.showBannerAd(adLayoutBanner, this);
        } else {
            adLayoutBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the "language" preference. If it holds a value, that locale becomes the default and is
     * applied to the base resources; for example "de" gives new Locale("de"). If it is null or
     * empty, the device's current language is stored instead, so later launches find a value. Any
     * exception is swallowed, so a bad locale never stops onCreate.
     */
    private void setLocale() {
        try {
            String language = PrefreneApplication.getStringPref("language", SoundTabsActivity.this);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                language = Locale.getDefault().getLanguage();
                PrefreneApplication.setStringPref("language", SoundTabsActivity.this, language);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds and wires every view, then loads the list. The list starts hidden behind the empty
     * view and becomes visible only when processAudioAnalysis finds at least one audio.
     */
    private void initGlobal() {
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setElevation(0);
            // Browsing mode uses the back arrow with the multimedia title; edit mode switches the
            // same bar to a close icon.
            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
            relativeLayoutTabImages = findViewById(R.id.relative_pictures_tab);
            relativeLayoutTabVideos = findViewById(R.id.relative_videos_tab);
            listView = findViewById(R.id.listview_audio_list);
            relativeLayoutEmpty = findViewById(R.id.relative_layout_empty);
            listView.setVisibility(View.GONE);
            relativeLayoutEmpty.setVisibility(View.VISIBLE);
            menuAddMedia = findViewById(R.id.floating_action_menu_add);
            buttonSelectAll = findViewById(R.id.button_select_all_files);
            // A touch outside the floating menu closes it.
            menuAddMedia.setClosedOnTouchOutside(true);
            menuAddMedia.showMenuButton(true);
            buttonSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
            menuAddMedia.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding audio needs read access to storage. Without it, the request is made
                    // with code 1, and onRequestPermissionsResult repeats the same sync check and
                    // launch once access is granted.
                    if (hasPermissionToReadExternalStorage()) {
                        int running = AmazonSyncService.getRunningSync();
                        // 3, 2 and 4 are the states that deleteSelectedFiles reports as download,
                        // upload and delete running. While any of them is active, adding audio is
                        // refused with a wait message.
                        if (running == 3 || running == 2 || running == 4) {
                            Toast.makeText(SoundTabsActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        } else {
                            // The flag is set before starting the scanner, so the rescan in
                            // onResume happens on return.
                            isFromAudioActivity = true;
                            Intent intent = new Intent(SoundTabsActivity.this, ScannedSoundActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        requestToReadExternalStorage();
                    }
                }
            });
            relativeLayoutTabImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab switches start the sibling screen with no transition animation and
                    // finish this one, so tabs replace each other instead of piling up on the back
                    // stack.
                    Intent tab = new Intent(SoundTabsActivity.this, PicturesTabActivity.class);
                    startActivity(tab);
                    overridePendingTransition(0, 0);
                    finish();
                }
            });
            relativeLayoutTabVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent tab = new Intent(SoundTabsActivity.this, MultiVideosTabActivity.class);
                    startActivity(tab);
                    overridePendingTransition(0, 0);
                    finish();
                }
            });
            processAudioAnalysis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the temp folder made in onCreate and the cache folder, then unregisters the
        // receiver. Failures are only printed, so super.onDestroy always runs.
        try {
            UtilsFun.deleteTempDirectory("/SecretBox/.temp/Audios");
            // The adapter decrypts a played audio into the cache's Audios folder.
            UtilsFun.deleteDirectory(new File(getCacheDir(), "Audios"));
            LocalBroadcastManager.getInstance(SoundTabsActivity.this).unregisterReceiver(mAmazonSyncServiceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the main screen's isOpen flag before closing, the same as the toolbar home button
        // does outside edit mode.
        MainApplicationActivity.isOpen = true;
        finish();
    }

    @Override
    protected void onResume() {
        try {
            // Only local broadcasts carrying this action reach mAmazonSyncServiceReceiver.
            IntentFilter intentFilter = new IntentFilter("com.cvsbapp.awssyncsdk.AmazonSyncService");
            // The receiver is registered on every resume and unregistered only in onDestroy; the
            // earlier registration is dropped first, so each broadcast is handled once.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(mAmazonSyncServiceReceiver, intentFilter);
        } catch (Exception e1) {
            // If registration throws, the rescan is skipped, but super.onResume is still called
            // before returning.
            e1.printStackTrace();
            super.onResume();
            return;
        }
        try {
            // The folder is rescanned only on return from ScannedSoundActivity, not on every
            // resume.
            if (isFromAudioActivity) {
                isFromAudioActivity = false;
                processAudioAnalysis();
            }
        } catch (Exception e) {
        }
        // super.onResume runs after any rescan on the normal path.
        super.onResume();
    }

    /*
     * menu settings
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 0 is shown only when there is at least one hidden audio. Items 1 and 2 keep the
        // visibility given by the menu resource until edit mode changes it. mMenu is kept so other
        // methods can switch these items later.
        getMenuInflater().inflate(R.menu.multimedia_menu, menu);
        mMenu = menu;
        if (mHideAudiosList != null && mHideAudiosList.size() > 0)
            mMenu.getItem(0).setVisible(true);
        else mMenu.getItem(0).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // In edit mode the home button leaves edit mode; otherwise it closes the screen.
            if (item.getItemId() == android.R.id.home) {
                if (AppGlobFile.IS_HIDE_AUDIO_EDITING) {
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
            // Entering edit mode is silently refused while a sync is in state 2, 3 or 4. Otherwise
            // item 0 is hidden, items 1 and 2 are shown, the add button is replaced by the
            // select-all button, and the adapter is notified so rows redraw for selection.
            if (item.getItemId() == R.id.action_edit) {
                try {
                    int running = AmazonSyncService.getRunningSync();
                    if (running == 3 || running == 2 || running == 4) {
                        return super.onOptionsItemSelected(item);
                    }
                    AppGlobFile.IS_HIDE_AUDIO_EDITING = true;

                    try {
                        mMenu.getItem(0).setVisible(false);
                        mMenu.getItem(1).setVisible(true);
                        mMenu.getItem(2).setVisible(true);
                        menuAddMedia.showMenuButton(false);
                        menuAddMedia.setVisibility(View.GONE);
                        buttonSelectAll.setVisibility(View.VISIBLE);
                        modifyActionBar(R.string.select_audios, R.drawable.ic_appbar_close, true);
                        buttonSelectAll.setText(SoundTabsActivity.this.getString(R.string.select_all));
                    } catch (Exception e) {
                    }
                    try {
                        // The adapter is null when no audio was ever loaded; the catch absorbs
                        // that case.
                        adapterHiddenSound.notifyDataSetChanged();
                    } catch (Exception e) {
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
     * Clears every checked flag so a selection made in edit mode does not carry over after edit
     * mode closes. A null list is skipped.
     */
    private void setAudioUnSelected() {
        if (mHideAudiosList != null)
            for (int i = 0; i < mHideAudiosList.size(); i++)
                mHideAudiosList.get(i).setChecked(false);
    }

    /**
     * Sets the title and home indicator together; isUp enables the home button and its up arrow in
     * one step.
     */
    private void modifyActionBar(int title, int indicator, boolean isUp) {
        mActionBar.setTitle(title);
        mActionBar.setHomeAsUpIndicator(indicator);
        mActionBar.setHomeButtonEnabled(isUp);
        mActionBar.setDisplayHomeAsUpEnabled(isUp);
    }

    /**
     * Applies the current selectAllToggle to every item, then flips it. For example, the first
     * press with true checks all items, sets the flag to false, shows "deselect all" and the
     * all-selected title; the next press unchecks all items and restores "select all".
     */
    private void toggle() {
        try {
            if (mHideAudiosList != null)
                for (int i = 0; i < mHideAudiosList.size(); i++) {
                    mHideAudiosList.get(i).setChecked(selectAllToggle);
                }
            if (selectAllToggle) {
                selectAllToggle = false;
                buttonSelectAll.setText(SoundTabsActivity.this.getString(R.string.deselect_all));
                mActionBar.setTitle(R.string.all_selected);
            } else {
                selectAllToggle = true;
                buttonSelectAll.setText(SoundTabsActivity.this.getString(R.string.select_all));
                mActionBar.setTitle(R.string.select_audios);
            }
            if (adapterHiddenSound != null)
                adapterHiddenSound.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes everything edit-mode entry changed, switches the flag off and unchecks all items. Any
     * exception, such as a missing menu or adapter, is swallowed, which can leave the change half
     * applied.
     */
    private void actionBarCloseClick() {
        try {
            buttonSelectAll.setVisibility(View.GONE);
            mMenu.getItem(0).setVisible(true);
            mMenu.getItem(1).setVisible(false);
            mMenu.getItem(2).setVisible(false);
            menuAddMedia.showMenuButton(true);
            menuAddMedia.setVisibility(View.VISIBLE);
            AppGlobFile.IS_HIDE_AUDIO_EDITING = false;
            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
            setAudioUnSelected();
            adapterHiddenSound.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * The confirmation dialog opens only when at least one item is checked. With a null or empty
     * list nothing happens, not even a toast.
     */
    private void actionBarRestoreClick() {
        try {
            if (mHideAudiosList != null && mHideAudiosList.size() > 0) {
                boolean isAudioSelected = false;
                for (int i = 0; i < mHideAudiosList.size(); i++) {
                    if (mHideAudiosList.get(i).isChecked()) {
                        isAudioSelected = true;
                        break;
                    }
                }
                if (isAudioSelected) {
                    openRestoreDialog();
                } else {
                    Toast.makeText(this, getString(R.string.please_select_audio_to_restore), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel only closes the dialog; Yes starts the background restore.
     */
    private void openRestoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.restore_audios_dialog_title));
        String message = this.getResources().getString(R.string.restore_audios_dialog_confirmation_message);
        builder.setMessage(message);

        builder.setNegativeButton(SoundTabsActivity.this.getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        builder.setPositiveButton(SoundTabsActivity.this.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                restoreSelectedFiles();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a non-cancelable dialog on the UI thread, decrypts the checked items in the
     * background, then updates the list on the UI thread. Its own pd field shadows the activity's
     * pd, so this dialog is separate from the one used for cloud deletion.
     */
    private void restoreSelectedFiles() {
        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog pd;
            ArrayList<SecretFile> updatedAudiosAfterRestore;
            // Counts the checked items that were attempted, whether or not their decryption
            // succeeded. onPostExecute uses it to tell "nothing selected" from a finished restore.
            int count = 0;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(SoundTabsActivity.this);
                pd.setCancelable(false);
                pd.setMessage(SoundTabsActivity.this.getString(R.string.restoring));
                pd.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    if (mHideAudiosList != null && mHideAudiosList.size() > 0) {
                        // Collects the items to keep in the list: every unchecked item and every
                        // checked item whose decryption threw.
                        updatedAudiosAfterRestore = new ArrayList<>();
                        for (int i = 0; i < mHideAudiosList.size(); i++) {
                            if (mHideAudiosList.get(i).isChecked()) {
                                count++;
                                String audioFullPath = mHideAudiosList.get(i).getFullUrl();
                                // Splits the stored path at the last '/': "/x/Audios/SBE_a.mp3"
                                // gives urlWithoutFileName "/x/Audios/" and fileName "SBE_a.mp3".
                                // With no '/', lastIndexOf returns -1, so urlWithoutFileName is
                                // empty and fileName is the whole string.
                                String urlWithoutFileName = audioFullPath.substring(0, audioFullPath.lastIndexOf('/') + 1);
                                String fileName = audioFullPath.substring(audioFullPath.lastIndexOf('/') + 1);
                                // The "SBE_" prefix is removed from the name, so
                                // "/x/Audios/SBE_a.mp3" becomes filePath "/x/Audios/a.mp3". That
                                // path and localPath, built from the item's new filename inside
                                // SecretBox/Audios, are then passed to cryptoDecryption.
                                if (fileName.startsWith("SBE_")) {
                                    fileName = fileName.substring(4);
                                }
                                String filePath = urlWithoutFileName + fileName;
                                String localPath = String.format("%s/SecretBox/Audios/%s", AppGlobFile.SDCARD_PATH, mHideAudiosList.get(i).getNewFilename());
                                // A failed decryption keeps the item in updatedAudiosAfterRestore,
                                // so it stays hidden in the list. Items that decrypt are left out
                                // of that list and disappear after onPostExecute.
                                try {
                                    UtilsFun.cryptoDecryption(filePath, localPath, SoundTabsActivity.this);
                                } catch (Exception e) {
                                    updatedAudiosAfterRestore.add(mHideAudiosList.get(i));
                                }
                                // The path is handed to the media scanner whatever the decryption
                                // outcome.
                                MediaScannerConnection.scanFile(SoundTabsActivity.this,
                                        new String[]{filePath}, null, null);
                            } else {
                                updatedAudiosAfterRestore.add(mHideAudiosList.get(i));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // The result is always null; onPostExecute does not read it.
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                try {
                    // The dialog is dismissed and the gallery refreshed before any list change,
                    // including when nothing was restored.
                    pd.dismiss();
                    UtilsFun.GalleryRefresh(SoundTabsActivity.this);
                    // With no checked item, a toast asks for a selection and edit mode stays open.
                    // Otherwise edit mode is closed just as actionBarCloseClick does.
                    if (count > 0) {
                        buttonSelectAll.setVisibility(View.GONE);
                        mMenu.getItem(0).setVisible(true);
                        mMenu.getItem(1).setVisible(false);
                        mMenu.getItem(2).setVisible(false);
                        menuAddMedia.showMenuButton(true);
                        menuAddMedia.setVisibility(View.VISIBLE);
                        AppGlobFile.IS_HIDE_AUDIO_EDITING = false;
                        modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
                        // The kept items are copied into the same ArrayList the adapter holds, so
                        // the notify shows them at once. The following processAudioAnalysis then
                        // replaces the list and the adapter with a fresh scan.
                        mHideAudiosList.clear();
                        mHideAudiosList.addAll(updatedAudiosAfterRestore);
                        adapterHiddenSound.notifyDataSetChanged();
                        processAudioAnalysis();
                    } else {
                        Toast.makeText(SoundTabsActivity.this, SoundTabsActivity.this.getString(R.string.please_select_audio_to_restore), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
                super.onPostExecute(aBoolean);
            }
        }.execute();
    }

    /**
     * A new adapter is created on each call over the current mHideAudiosList, because
     * processAudioAnalysis replaces that list with a new object on every scan.
     */
    private void loadList() {
        try {
            listView.setVisibility(View.VISIBLE);
            relativeLayoutEmpty.setVisibility(View.GONE);
            adapterHiddenSound = new HiddenSoundAdapter(SoundTabsActivity.this, mHideAudiosList, adaptersCategoryListener);
            listView.setAdapter(adapterHiddenSound);
        } catch (Exception e) {
        }
    }

    /**
     * Same selection check as restore: the delete choice dialog opens only when at least one item
     * is checked, and a null or empty list is ignored.
     */
    private void actionbarDeleteClick() {
        try {
            if (mHideAudiosList != null && mHideAudiosList.size() > 0) {
                boolean isAudioSelected = false;
                for (int i = 0; i < mHideAudiosList.size(); i++) {
                    if (mHideAudiosList.get(i).isChecked()) {
                        isAudioSelected = true;
                        break;
                    }
                }
                if (isAudioSelected) {
                    deleteConfirmation();
                } else {
                    Toast.makeText(this, getString(R.string.please_select_audio_to_delete), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A local-only delete always proceeds; a complete delete proceeds only when no sync is
     * running, that is when the state is 0. Each checked item's file under SecretBox/Audios is
     * deleted by its new filename. A failed deletion only shows a toast, and the item still counts
     * as selected, so edit mode closes and the folder is rescanned.
     */
    private void deleteSelectedFiles(boolean isCloud) {
        try {
            int running = AmazonSyncService.getRunningSync();
            if (!isCloud || running == 0) {
                try {
                    if (mHideAudiosList != null && mHideAudiosList.size() > 0) {
                        boolean isAudioSelected = false;
                        for (int i = 0; i < mHideAudiosList.size(); i++) {
                            if (mHideAudiosList.get(i).isChecked()) {
                                // The local file is deleted first. The cloud size check starts
                                // only when this succeeds and isCloud is true.
                                boolean audioDeleted = UtilsFun.deleteFile(AppGlobFile.SDCARD_PATH + "/SecretBox/Audios/" + mHideAudiosList.get(i).getNewFilename());
                                if (audioDeleted) {
                                    if (isCloud) {
                                        // Each checked file deleted during a complete delete
                                        // resets both counters and sends one size-check request,
                                        // so totalIntent is 1 when the reply is expected. The
                                        // receiver dismisses this dialog.
                                        pd.setMessage(getString(R.string.calculating_delete_size));
                                        pd.setCancelable(false);
                                        pd.show();
                                        intentCalls = 0;
                                        totalIntent = 0;
                                        checkAudiosSizeToDelete();
                                    }
                                } else {
                                    Toast.makeText(this, getString(R.string.audio_not_deleted), Toast.LENGTH_SHORT).show();
                                }
                                isAudioSelected = true;
                            }
                        }
                        if (isAudioSelected) {
                            buttonSelectAll.setVisibility(View.GONE);
                            mMenu.getItem(0).setVisible(true);
                            mMenu.getItem(1).setVisible(false);
                            mMenu.getItem(2).setVisible(false);
                            menuAddMedia.showMenuButton(true);
                            menuAddMedia.setVisibility(View.VISIBLE);
                            AppGlobFile.IS_HIDE_AUDIO_EDITING = false;
                            modifyActionBar(R.string.multimedia_menu, R.drawable.ic_appbar_back, true);
                            processAudioAnalysis();
                        } else {
                            Toast.makeText(this, getString(R.string.please_select_audio_to_delete), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                // When a sync is running, only states 3, 2 and 4 produce a message; any other
                // non-zero state does nothing.
                if (running == 3) {
                    Toast.makeText(this, getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if (running == 2) {
                    Toast.makeText(this, getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else if (running == 4) {
                    Toast.makeText(this, getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once in onCreate; shared by deleteSelectedFiles, which shows it, and the receiver,
     * which dismisses it.
     */
    ProgressDialog pd;

    /**
     * Counts one more outstanding request, then sends sync type 11 with the remote audio folder
     * and the local SecretBox/Audios folder. The reply arrives at mAmazonSyncServiceReceiver as an
     * ActionComplete broadcast carrying size_to_process.
     */
    private void checkAudiosSizeToDelete() {
        try {
            totalIntent++;
            String folderPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Audios";
            mainIntent = new Intent(SoundTabsActivity.this, AmazonSyncService.class);
            mainIntent.putExtra("remote_folder_path", UtilsFun.getAmazonFolder(SoundTabsActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.AUDIO));
            mainIntent.putExtra("notification_title", getString(R.string.checking_audios_size));
            mainIntent.putExtra("local_folder_path", folderPath);
            mainIntent.putExtra("AmazonSyncType", 11);

            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends sync type 4 with the remote root, the local SecretBox folder and notification id 1051.
     * The four lists are parallel: index n of each holds the folder, title, progress text and
     * completion text for the same folder.
     */
    private void deleteMultiple(ArrayList<String> list, ArrayList<String> listNotTitle, ArrayList<String> listNotProgress, ArrayList<String> listNotComplete) {
        try {
            Intent mainIntent = new Intent(SoundTabsActivity.this, AmazonSyncService.class);
            mainIntent.putExtra("remote_folder_path", UtilsFun.getAmazonFolder(SoundTabsActivity.this));
            mainIntent.putExtra("notification_title", getString(R.string.deleting_audios_from_cloud));
            mainIntent.putExtra("local_folder_path", AppGlobFile.SDCARD_PATH + "/SecretBox/");
            mainIntent.putExtra("notification_id", 1051);
            mainIntent.putExtra("folder_list", list);
            mainIntent.putExtra("notificaiton_title_list", listNotTitle);
            mainIntent.putExtra("notification_progress_list", listNotProgress);
            mainIntent.putExtra("notification_complete_list", listNotComplete);
            mainIntent.putExtra("AmazonSyncType", 4);
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always asks whether to delete locally or completely.
     */
    private void deleteConfirmation() {
        openDeleteDialog();
    }

    /**
     * Yes deletes the selected files locally only; No just closes the dialog.
     */
    private void openDeleteLocally() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.delete_audios_dialog_title));
        String message = this.getResources().getString(R.string.delete_audios_dialog_confirmation_message);
        builder.setMessage(message);

        builder.setNegativeButton(SoundTabsActivity.this.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        builder.setPositiveButton(SoundTabsActivity.this.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteSelectedFiles(false);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * "Locally" deletes only the device files. "Completely" deletes them as well and then also
     * starts the cloud size check, provided no sync is running.
     */
    private void openDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String message = this.getResources().getString(R.string.delete_backup_confirmation);
        builder.setMessage(message);

        builder.setNegativeButton(SoundTabsActivity.this.getString(R.string.locally), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                deleteSelectedFiles(false);
            }
        });

        builder.setPositiveButton(SoundTabsActivity.this.getString(R.string.Completely), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                deleteSelectedFiles(true);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /*
     *  encrypts new files in the audio folder and reloads the hidden audio list
     * */
    private void processAudioAnalysis() {
        // Builds a fresh sorted list and either shows it through a new adapter or switches to the
        // empty view. mMenu stays null until onCreateOptionsMenu runs; in the empty branch the
        // views are switched before the menu call, so a null menu there only ends the method
        // through the catch.
        try {
            // The audio type is passed both to encrypt new files and to list them. The encryption
            // runs first, so newly added audio appears in the listing.
            UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Audios", AppGlobFile.AUDIO, this);
            ArrayList<SecretFile> tempArray = UtilsFun.listArrayFileFromGivenDirectory_Video(
                    AppGlobFile.SDCARD_PATH + "/SecretBox/Audios", AppGlobFile.AUDIO, SoundTabsActivity.this,
                    "/SecretBox/.temp/Audios", "/SecretBox/Audios");
            mHideAudiosList = tempArray;

            mHideAudiosList = SecretFile.getSortedList(tempArray);
            if (mHideAudiosList != null && mHideAudiosList.size() > 0) {
                loadList();
                relativeLayoutEmpty.setVisibility(View.GONE);
                if (mMenu != null) {
                    if (mMenu.getItem(0) != null)
                        mMenu.getItem(0).setVisible(true);
                }
            } else {
                listView.setVisibility(View.GONE);
                relativeLayoutEmpty.setVisibility(View.VISIBLE);
                mMenu.getItem(0).setVisible(false);
            }
        } catch (Exception e) {
        }
    }

    Intent mainIntent;
    /**
     * The receiver's fields live as long as the activity and gather the folders to delete across
     * size-check replies until deleteMultiple sends them.
     */
    BroadcastReceiver mAmazonSyncServiceReceiver = new BroadcastReceiver() {
        long totalSizeToProcess = 0;
        ArrayList<String> folderList = new ArrayList<>();
        ArrayList<String> notificationTitles = new ArrayList<>();
        ArrayList<String> notificationProgressList = new ArrayList<>();
        ArrayList<String> notificationCompleteList = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("ActionProgress")) {
                    intent.getIntExtra("ActionProgress", 0);
                }

                if (intent.hasExtra("ActionFiles")) {
                    intent.getIntExtra("ActionFiles", 0);
                }

                // Every ActionComplete is counted, but only replies of type 11 are acted on. A
                // reply whose remote path contains "Audios" and whose size is above zero queues
                // the Audios folder. For example, with totalIntent 1 and a reply of size 2048,
                // folderList becomes ["Audios"], intentCalls reaches 1, and the delete request is
                // sent. A size of 0 instead shows the no-audios toast.
                if (intent.hasExtra("ActionComplete")) {
                    intentCalls++;
                    long sizetoProcess = intent.getLongExtra("size_to_process", 0);
                    String remotePath = intent.getStringExtra("remote_folder_path");
                    int syncType = intent.getIntExtra("AmazonSyncType", 0);
                    if (syncType == 11) {
                        if (remotePath.contains("Audios") && sizetoProcess > 0) {
                            folderList.add("Audios");
                            notificationTitles.add(getString(R.string.deleting_audios_from_cloud));
                            notificationProgressList.add("Processing");
                            notificationCompleteList.add(getString(R.string.deleted_audios_successfully));
                            totalSizeToProcess += sizetoProcess;
                        }
                        if (intentCalls == totalIntent && folderList.size() == 0) {
                            intentCalls = 0;
                            Toast.makeText(SoundTabsActivity.this, getString(R.string.no_audios_to_delete), Toast.LENGTH_LONG).show();
                            pd.dismiss();
                        } else if (intentCalls == totalIntent && folderList.size() > 0) {
                            intentCalls = 0;
                            pd.dismiss();
                            deleteMultiple(folderList, notificationTitles, notificationProgressList, notificationCompleteList);
                        }
                    }
                }

                // Any error broadcast closes the progress dialog, so the screen is not left
                // blocked.
                if (intent.hasExtra("ActionError")) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*
     * storage permissions
     * */

    private boolean hasPermissionToReadExternalStorage() {
        // Returns true for any result other than PERMISSION_DENIED.
        int permCode = ActivityCompat.checkSelfPermission(SoundTabsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permCode != PackageManager.PERMISSION_DENIED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Request code 1 is the only case handled in onRequestPermissionsResult.
     */
    private void requestToReadExternalStorage() {
        try {
            ActivityCompat.requestPermissions(SoundTabsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter callback after a row's selection changes. With toggle true, selectAllToggle is set
     * to true and toggle() then checks every item and flips to the deselect state. With false, the
     * button and title return to the select-all state without changing any item.
     */
    @Override
    public void CategoryItemClicked(Context context, int i, boolean toggle) {
        selectAllToggle = toggle;
        if (toggle) {
            toggle();
        } else {
            selectAllToggle = true;
            buttonSelectAll.setText(SoundTabsActivity.this.getString(R.string.select_all));
            try {
                mActionBar.setTitle(R.string.select_audios);
            } catch (Throwable r) {
            }
        }
    }

    /**
     * When access is granted, it repeats the add-button path: it refuses while a sync is in state
     * 2, 3 or 4, otherwise it sets the resume flag and opens the scanner. When access is refused
     * or the result is empty, an explanatory dialog is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            int running = AmazonSyncService.getRunningSync();
                            if (running == 3 || running == 2 || running == 4) {
                                Toast.makeText(SoundTabsActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                            } else {
                                isFromAudioActivity = true;
                                Intent intent = new Intent(SoundTabsActivity.this, ScannedSoundActivity.class);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showDialogPermission();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it. OK asks for permission again; Close
     * only dismisses it.
     */
    private void showDialogPermission() {
        androidx.appcompat.app.AlertDialog.Builder alertPermission = new androidx.appcompat.app.AlertDialog.Builder(SoundTabsActivity.this);
        alertPermission.setCancelable(false);
        alertPermission.setMessage(R.string.read_external_storage_permission);
        alertPermission.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.dismiss();
                requestToReadExternalStorage();
            }
        });
        alertPermission.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.dismiss();
            }
        });
        alertPermission.create().show();
    }

    /**
     * Retries the banner once an ad reports ready, since setUnityAds hides it when nothing is
     * ready.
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
}
