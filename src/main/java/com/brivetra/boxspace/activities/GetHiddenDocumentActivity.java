/*
 * Shows the encrypted documents kept in the SecretBox Documents folder under
 * AppGlobFile.SDCARD_PATH, and lets the user restore or delete a checked subset. onCreate builds
 * the views and calls loadDocuments. loadDocuments first encrypts any plain files left in the
 * folder, then rebuilds the list, the adapter, the empty view and the menu. Restore and delete
 * each finish by calling closeEditMode and then loadDocuments. Edit mode is the static flag
 * AppGlobFile.IS_HIDE_DOCUMENT_EDITING, and each SecretFile in the list holds its own checked
 * state. Menu items are reached by index: item 0 shows outside edit mode when there are documents,
 * and items 1 and 2 show only inside it.
 */
package com.brivetra.boxspace.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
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

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.HiddenFileDocumentAdapter;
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
 * Lists the hidden documents in SecretBox/Documents (media type 4). Edit mode restores the checked
 * ones to the public Documents folder or deletes them.
 */
public class GetHiddenDocumentActivity extends AppCompatActivity implements CategoryAdaptersListner, IUnityAdsListener {
    /**
     * Appended to AppGlobFile.SDCARD_PATH; the encrypted files sit directly in this folder under
     * their getNewFilename names.
     */
    private static final String HIDDEN_PATH = "/SecretBox/Documents";
    /**
     * Rebuilt by each loadDocuments call. Edit mode sets each entry's checked flag, and restore
     * and delete read it.
     */
    private ArrayList<SecretFile> mHideDocumentsList;
    private HiddenFileDocumentAdapter adapterDocuments;
    private ActionBar mActionBar;
    private Button buttonSelectAll;
    private ListView listView;
    private RelativeLayout relativeLayoutEmpty;
    /**
     * Null until onCreateOptionsMenu runs, which is why loadDocuments and closeEditMode check it;
     * openEditMode uses it without a check.
     */
    private Menu mMenu;
    /**
     * True means the next press of the select button checks every row; false means it unchecks
     * every row.
     */
    private boolean selectAllToggle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.get_hidden_document_activity);
            // The static flag is cleared before the list loads, so the screen opens out of edit
            // mode even if an earlier instance left it set.
            AppGlobFile.IS_HIDE_DOCUMENT_EDITING = false;
            initGlobal();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUnityAds() {
        LinearLayout adLayoutBanner = findViewById(R.id.layout_ad);
        // The banner shows only for users who are not premium and only once the banner placement
        // is ready; onUnityAdsReady reruns this check so a banner that becomes ready later still
        // appears.
        if (!UtilsFun.isUserPremium(this) && UnityAds.isReady(UnityAdsUtils.bannerId)) {
            adLayoutBanner.setVisibility(View.VISIBLE);
            UnityAdsUtils.showBannerAd(adLayoutBanner, this);
        } else {
            adLayoutBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the saved language to this activity's resources before the layout inflates. With no
     * saved language, it stores the device's current one instead. Any exception is swallowed,
     * leaving the device locale in place.
     */
    private void setLocale() {
        try {
            String language = PrefreneApplication.getStringPref("language", this);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    private void initGlobal() {
        mActionBar = getSupportActionBar();
        mActionBar.setElevation(0);
        // The files title and back arrow are the normal look; openEditMode swaps them for the
        // select title and a close icon, and closeEditMode puts them back.
        modifyActionBar(R.string.files_menu, R.drawable.ic_appbar_back);
        listView = findViewById(R.id.listview_document_list);
        relativeLayoutEmpty = findViewById(R.id.relative_layout_empty);
        buttonSelectAll = findViewById(R.id.button_select_all_files);
        // Hidden until openEditMode shows it.
        buttonSelectAll.setVisibility(View.GONE);
        buttonSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        loadDocuments();
    }

    @Override
    protected void onDestroy() {
        // The adapter decrypts a tapped document into the cache's Documents folder.
        UtilsFun.deleteDirectory(new File(getCacheDir(), "Documents"));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets the same flag the home button sets before finishing.
        MainApplicationActivity.isOpen = true;
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multimedia_menu, menu);
        mMenu = menu;
        // The first item is offered only when documents exist; this reads whatever list
        // loadDocuments already built.
        mMenu.getItem(0).setVisible(mHideDocumentsList != null && mHideDocumentsList.size() > 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow acts as close while editing, and as leave otherwise.
        if (id == android.R.id.home) {
            if (AppGlobFile.IS_HIDE_DOCUMENT_EDITING) {
                closeEditMode();
            } else {
                MainApplicationActivity.isOpen = true;
                finish();
            }
        } else if (id == R.id.action_edit) {
            // Like the media tabs, edit mode is not entered while an upload, download or delete
            // sync runs.
            int running = AmazonSyncService.getRunningSync();
            if (running != 2 && running != 3 && running != 4) {
                openEditMode();
            }
        } else if (id == R.id.action_restore) {
            // Both restore and delete need at least one checked row before their confirmation
            // dialog opens; otherwise only a toast shows.
            if (isAnyChecked()) {
                confirm(R.string.restore_documents_dialog_title, R.string.restore_documents_dialog_confirmation_message, true);
            } else {
                Toast.makeText(this, R.string.please_select_document_to_restore, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.action_delete) {
            if (isAnyChecked()) {
                confirm(R.string.delete_documents_dialog_title, R.string.delete_documents_dialog_confirmation_message, false);
            } else {
                Toast.makeText(this, R.string.please_select_document_to_delete, Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void modifyActionBar(int title, int indicator) {
        mActionBar.setTitle(title);
        mActionBar.setHomeAsUpIndicator(indicator);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void openEditMode() {
        // Selection starts afresh: the button reads select all, and the first toggle will check
        // every row.
        AppGlobFile.IS_HIDE_DOCUMENT_EDITING = true;
        selectAllToggle = true;
        mMenu.getItem(0).setVisible(false);
        mMenu.getItem(1).setVisible(true);
        mMenu.getItem(2).setVisible(true);
        buttonSelectAll.setVisibility(View.VISIBLE);
        buttonSelectAll.setText(R.string.select_all);
        modifyActionBar(R.string.select_documents, R.drawable.ic_appbar_close);
        // Redraw the rows now that the static flag has changed.
        if (adapterDocuments != null)
            adapterDocuments.notifyDataSetChanged();
    }

    private void closeEditMode() {
        AppGlobFile.IS_HIDE_DOCUMENT_EDITING = false;
        buttonSelectAll.setVisibility(View.GONE);
        if (mMenu != null) {
            // The first item reappears only if documents remain after a restore or delete.
            mMenu.getItem(0).setVisible(mHideDocumentsList != null && mHideDocumentsList.size() > 0);
            mMenu.getItem(1).setVisible(false);
            mMenu.getItem(2).setVisible(false);
        }
        modifyActionBar(R.string.files_menu, R.drawable.ic_appbar_back);
        // Clearing every check here keeps a later restore or delete from acting on rows picked in
        // an earlier session.
        if (mHideDocumentsList != null)
            for (SecretFile file : mHideDocumentsList)
                file.setChecked(false);
        if (adapterDocuments != null)
            adapterDocuments.notifyDataSetChanged();
    }

    /**
     * Applies the current selectAllToggle value to every row, then flips it. For example, starting
     * from true, the first press checks all rows and shows deselect all with the all-selected
     * title. The next press unchecks all rows and shows select all again.
     */
    private void toggle() {
        if (mHideDocumentsList != null)
            for (SecretFile file : mHideDocumentsList)
                file.setChecked(selectAllToggle);
        selectAllToggle = !selectAllToggle;
        buttonSelectAll.setText(selectAllToggle ? R.string.select_all : R.string.deselect_all);
        mActionBar.setTitle(selectAllToggle ? R.string.select_documents : R.string.all_selected);
        if (adapterDocuments != null)
            adapterDocuments.notifyDataSetChanged();
    }

    @Override
    public void CategoryItemClicked(Context context, int position, boolean allChecked) {
        // The adapter reports whether every row is now checked, which keeps the button in step.
        selectAllToggle = !allChecked;
        buttonSelectAll.setText(allChecked ? R.string.deselect_all : R.string.select_all);
        mActionBar.setTitle(allChecked ? R.string.all_selected : R.string.select_documents);
    }

    private boolean isAnyChecked() {
        if (mHideDocumentsList != null)
            for (SecretFile file : mHideDocumentsList)
                if (file.isChecked())
                    return true;
        return false;
    }

    /**
     * With restore true, the positive button restores and the negative button reads cancel; with
     * false, it deletes and the negative reads no. Nothing runs unless yes is pressed.
     */
    private void confirm(int title, int message, final boolean restore) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(restore ? R.string.cancel_dialog : R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (restore)
                            restoreSelectedFiles();
                        else
                            deleteSelectedFiles();
                    }
                }).create().show();
    }

    /**
     * Encrypts plain files left in the folder, then lists the hidden documents by name.
     */
    private void loadDocuments() {
        String hiddenFolder = AppGlobFile.SDCARD_PATH + HIDDEN_PATH;
        // Runs before the listing, so plain files placed in the folder are encrypted first; both
        // calls filter by the document type.
        UtilsFun.encryptFileFromGivenDirectory(hiddenFolder, AppGlobFile.DOCUMENT, this);
        mHideDocumentsList = SecretFile.getSortedList(UtilsFun.listArrayFileFromGivenDirectory(hiddenFolder, AppGlobFile.DOCUMENT));
        // An empty list swaps the ListView for the empty layout.
        boolean empty = mHideDocumentsList.size() == 0;
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        relativeLayoutEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        // A new adapter is made on each load, with this activity as the listener that receives
        // CategoryItemClicked.
        adapterDocuments = new HiddenFileDocumentAdapter(this, mHideDocumentsList, this);
        listView.setAdapter(adapterDocuments);
        // Skipped before the menu exists, and during edit mode, where item 0 must stay hidden.
        if (mMenu != null && !AppGlobFile.IS_HIDE_DOCUMENT_EDITING)
            mMenu.getItem(0).setVisible(!empty);
    }

    /**
     * Decrypts each checked file back to its public location off the UI thread, behind a progress
     * dialog that can't be cancelled; then it leaves edit mode and reloads.
     */
    private void restoreSelectedFiles() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(GetHiddenDocumentActivity.this);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.restoring));
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                for (SecretFile file : mHideDocumentsList) {
                    if (!file.isChecked())
                        continue;
                    // The listing sets the url to the public Documents path of the SBE_ name;
                    // the restored copy drops that prefix.
                    String publicPath = file.getFullUrl();
                    // For example, a url ending in SBE_report.pdf gives fileName report.pdf, and
                    // target becomes the url's directory plus report.pdf; a name without the
                    // prefix is kept as is.
                    String fileName = publicPath.substring(publicPath.lastIndexOf('/') + 1);
                    if (fileName.startsWith("SBE_"))
                        fileName = fileName.substring(4);
                    File target = new File(publicPath.substring(0, publicPath.lastIndexOf('/') + 1) + fileName);
                    // Creates the public directory if it is missing, so the decrypted file has
                    // somewhere to go.
                    if (!target.getParentFile().exists())
                        target.getParentFile().mkdirs();
                    // The first argument is the plain destination path; the second is the
                    // encrypted copy in the hidden folder, found by its new filename.
                    UtilsFun.cryptoDecryption(target.getPath(), AppGlobFile.SDCARD_PATH + HIDDEN_PATH + "/" + file.getNewFilename(), GetHiddenDocumentActivity.this);
                    // A media scan makes the restored file visible to other apps without waiting
                    // for a system rescan.
                    MediaScannerConnection.scanFile(GetHiddenDocumentActivity.this, new String[]{target.getPath()}, null, null);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs back on the UI thread; the reload rereads the folder, so the list shows
                // whatever the restore left there.
                pd.dismiss();
                closeEditMode();
                loadDocuments();
            }
        }.execute();
    }

    /**
     * Runs on the UI thread. Each failed delete shows its own toast and the remaining checked
     * files are still tried, so three failures show three toasts.
     */
    private void deleteSelectedFiles() {
        for (SecretFile file : mHideDocumentsList) {
            if (file.isChecked() && !UtilsFun.deleteFile(AppGlobFile.SDCARD_PATH + HIDDEN_PATH + "/" + file.getNewFilename())) {
                Toast.makeText(this, R.string.document_not_deleted, Toast.LENGTH_SHORT).show();
            }
        }
        closeEditMode();
        loadDocuments();
    }

    @Override
    public void onUnityAdsReady(String s) {
        // Lets a banner that became ready after onCreate still be shown.
        setUnityAds();
    }

    /**
     * The other ad events need no handling here.
     */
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
