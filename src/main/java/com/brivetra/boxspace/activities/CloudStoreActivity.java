/*
 * Runs the cloud backup screen, which uploads the app's private media folders and contacts to a
 * remote folder and restores them by sending requests to AmazonSyncService and reading its local
 * broadcasts. A tap on upload or download must pass the premium, permission, busy-service and
 * passkey checks, in that order where they apply, and then a multi-choice dialog fills the static
 * mSelectedMediaTypes list. The chosen media types start one size-check request per folder, each
 * counted in totalIntent; the receiver counts the completions in intentCalls and, once the two
 * match, either reports that there is nothing to transfer or starts one batch request carrying
 * four parallel folder and notification lists. Before an upload batch starts,
 * checkAmazonFolderSize fetches the remote folder size and the batch is refused if it would pass
 * limit_upload. Contacts travel through their own AsyncTasks, and the stored used size drives the
 * usage bar and its text.
 */
package com.brivetra.boxspace.activities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.HttpPostClient;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_backups.DownloadContactsFromStore;
import com.brivetra.boxspace.application_backups.UploadContactsOnStore;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.PrivateContacts;
import com.brivetra.xxtreamaws.AmazonSyncService;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class CloudStoreActivity extends AppCompatActivity implements IUnityAdsListener {

    /**
     * Tag passed to AppLogs by the download size-check methods.
     */
    private final String TAG = "CloudStoreActivity";

    private TextView accountName;
    private ProgressBar progressLimit;
    private TextView textLimit;
    /**
     * Suffix appended to the formatted used size in textLimit. updateUI replaces it with the
     * localized storage string once a passkey is set, so this default only shows before that.
     */
    private String limit_upload_string = " of 10 TB used";
    /**
     * Bytes already held in the remote folder. updateUI reads it from the "uploaded_files_size"
     * preference and checkAmazonFolderSize overwrites it from the size request; both the usage bar
     * and the upload limit check read it.
     */
    private long amazonFolderSize;
    /**
     * Byte cap for the remote folder plus a new batch. It is zero until the receiver sets it,
     * which happens right before the upload size request that compares against it.
     */
    private long limit_upload;
    private ActionBar mActionBar;
    private TextView mTextviewUpgrade;
    private Button mButtonUpgrade;
    private Button buttonGetMoreSpace, buttonSignUp;
    private RelativeLayout mLayoutContent;
    private LinearLayout mLayoutUpgrade, linearLogin, layoutSync;
    private RelativeLayout relativeLayoutCloudInvite;

    /**
     * One progress dialog shared by the upload and download size-check flows. It is dismissed by
     * the receiver, by checkAmazonFolderSize, or when an ActionError broadcast arrives.
     */
    ProgressDialog pd;
    /**
     * Holds the last premium dialog so that its own cancel button can dismiss it. A later call to
     * showAlertDialogForPremium replaces the reference.
     */
    AlertDialog alertDialog;

    /**
     * Codes that showOptionSelectionDialog passes on to startTransfer, and that onActivityResult
     * matches to resume the same transfer.
     */
    private final int SA_UPLOAD = 123;
    private final int SA_DOWNLOAD = 124;
    /**
     * Which action the user started: 1 for upload, 2 for download, 0 before any tap.
     * onRequestPermissionsResult reads it to reopen the right selection dialog once storage
     * permission is granted.
     */
    int isUpload = 0;
    /**
     * Keeps the "no media" alert to one showing per run. uploadFiles clears it at the start of
     * each upload, and the OK button of alertForMediaDownload clears it after a download notice.
     */
    boolean isDialogOpen = false;
    boolean isLoginOpen = false;

    /**
     * Per-type upload flags that uploadFiles sets from the selection. processSyncUpload clears
     * each one after its size check is sent, so the next run starts with every flag false.
     */
    private boolean syncImagesUpload = false;
    private boolean syncVideosUpload = false;
    private boolean syncAudiosUpload = false;
    private boolean syncDocumentsUpload = false;

    /**
     * Download flags, set by downloadFilesNew and cleared one by one in processSyncDownload the
     * same way as the upload flags.
     */
    private boolean syncImagesDownload = false;
    private boolean syncVideosDownload = false;
    private boolean syncAudiosDownload = false;
    private boolean syncDocumentsDownload = false;

    /**
     * Separate notification ids so that a contacts notice and a media batch notice can be shown
     * side by side without one replacing the other.
     */
    public static final int NOTIFICATION_ID_MEDIA = 1012;
    public static final int NOTIFICATION_ID_CONTACTS = 1017;
    /**
     * Static builder and manager, both overwritten on every setNotification call.
     */
    public static NotificationCompat.Builder mBuilder;
    public static NotificationManager mNotifyManager;
    /**
     * Raw list of checked dialog rows stored as boxed Integer row indices. Each opening of the
     * selection dialog replaces it; uploadFiles and downloadFilesNew read it after OK.
     */
    public static ArrayList mSelectedMediaTypes;


    /**
     * totalIntent counts the size-check requests started for the current batch and intentCalls
     * counts the completions received for it. The receiver acts only when the two are equal.
     */
    private int totalIntent = 0;
    private int intentCalls = 0;
    /**
     * Sum of size_to_process over the upload size checks that found work. checkAmazonFolderSize
     * adds it to the remote size and compares the result with limit_upload.
     */
    private long totalSizeToProcess = 0;
    /**
     * Four parallel lists: entry i of each belongs to the same folder. The receiver always appends
     * to all four together, so their lengths stay equal and the service can read them by matching
     * index.
     */
    private ArrayList<String> folderList = new ArrayList<>();
    private ArrayList<String> notificationTitles = new ArrayList<>();
    private ArrayList<String> notificationProgressList = new ArrayList<>();
    private ArrayList<String> notificationCompleteList = new ArrayList<>();

    /**
     * Service intent shared by every size check. Each calculate or check method overwrites the
     * same extras before its own startService, and each startService sends the extras as they
     * stand at that moment.
     */
    Intent mainIntent;
    /**
     * Pending intent built by setNotification and attached to each notification it posts.
     */
    PendingIntent contentIntent;

    /**
     * The locale is applied before setContentView so that inflated layouts and the strings fetched
     * below use the chosen language. Any exception skips the remaining steps, leaving views or ads
     * unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            DatabaseFun.openDB(this);
            setLocale();
            setContentView(R.layout.cloud_store_activity);
            // Static fields on AmazonSyncService are filled here, before any method of this screen
            // can start the service.
            AmazonSyncService.Clound_Sync_Title_Msg = getString(R.string.sb_cloud_sync);
            AmazonSyncService.Progressing_Msg = getString(R.string.processing);
            AmazonSyncService.context = getApplicationContext();
            AmazonSyncService.BucketName = "secretbox1";
            pd = new ProgressDialog(this);
            initViewsValue();
            setUnityAds();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A banner shows only for non-premium users, and only once the ad SDK reports the banner
     * placement ready; in every other case the ad area is hidden. onUnityAdsReady calls this
     * again, so a banner that loads later still appears.
     */
    public void setUnityAds() {
        LinearLayout linearLayoutAd = (LinearLayout) findViewById(R.id.layout_ad);
        if (UtilsFun.isUserPremium(this)) {
            linearLayoutAd.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                linearLayoutAd.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(linearLayoutAd, CloudStoreActivity.this);
            } else {
                linearLayoutAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the stored language to the base context's resources. If no language is stored yet,
     * the device's current language is saved, so later launches take the first branch with that
     * value.
     */
    private void setLocale() {
        try {
            String selectedLanguage = PrefreneApplication.getStringPref("language", CloudStoreActivity.this);
            if (selectedLanguage != null && selectedLanguage.length() > 0) {
                Locale myLocale;
                myLocale = new Locale(selectedLanguage);
                Locale.setDefault(myLocale);
                // A fresh Configuration carries only the locale. Any failure is swallowed, and the
                // screen then stays in the device language.
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                PrefreneApplication.setStringPref("language", CloudStoreActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The first block sets the action bar title and up arrow; catching Throwable there keeps a
     * missing action bar from stopping the view lookups. The second block binds the views that
     * updateUI and the click handlers use.
     */
    private void initViewsValue() {
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setTitle(R.string.cloud_backup_menu);
            mActionBar.setDisplayHomeAsUpEnabled(true);

        } catch (Throwable e) {

        }

        try {
            mTextviewUpgrade = (TextView) findViewById(R.id.textview_upgrade_message);
            buttonGetMoreSpace = (Button) findViewById(R.id.button_get_more_space);
            buttonSignUp = (Button) findViewById(R.id.button_sign_up);
            linearLogin = (LinearLayout) findViewById(R.id.linear_layout_log_in);
            layoutSync = (LinearLayout) findViewById(R.id.linear_layout_sync);
            relativeLayoutCloudInvite = (RelativeLayout) findViewById(R.id.relative_cloud_invite);

            accountName = (TextView) findViewById(R.id.textview_account_name);
            progressLimit = (ProgressBar) findViewById(R.id.progressbar_limit);
            textLimit = (TextView) findViewById(R.id.textview_limit);
            mLayoutContent = (RelativeLayout) findViewById(R.id.relative_layout_contain);

            mLayoutUpgrade = (LinearLayout) findViewById(R.id.linear_layout_upgrade);
            mButtonUpgrade = (Button) findViewById(R.id.button_premium_features);

            // The login row opens the sign-in screen on tab "0" with sign-up disabled and
            // checkLogin set.
            linearLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CloudStoreActivity.this, AppSignInUpActivity.class);
                    intent.putExtra("isFree", true);
                    intent.putExtra("isAlreadyUser", true);
                    intent.putExtra("tab_type", "0");
                    intent.putExtra("checkLogin", true);
                    intent.putExtra("disableSignup", true);
                    startActivity(intent);

                }
            });

            mButtonUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UtilsFun.openForUpgrade(CloudStoreActivity.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from every onResume, so a passkey that was set or cleared on another screen shows up
     * as soon as the user returns. With a passkey the sync panel and usage figures show; without
     * one the invite panel shows instead.
     */
    private void updateUI() {
        try {
            if (UtilsFun.isPasskeySet(this)) {
                relativeLayoutCloudInvite.setVisibility(View.GONE);
                layoutSync.setVisibility(View.VISIBLE);
                buttonSignUp.setVisibility(View.GONE);
                linearLogin.setVisibility(View.GONE);
                accountName.setText(UtilsFun.getPhoneNumber(CloudStoreActivity.this));
                // Swaps the default suffix for the localized storage text before
                // setSizeAndProgress composes the label.
                limit_upload_string = " " + getString(R.string.tb_cloud_storage);
                if (UtilsFun.isUserPremium(CloudStoreActivity.this)) {
                    buttonGetMoreSpace.setVisibility(View.GONE);
                } else {
                    buttonGetMoreSpace.setVisibility(View.VISIBLE);
                }
                // An absent preference counts as zero bytes. A value that is not a number throws
                // NumberFormatException, caught below, so setSizeAndProgress is skipped for that
                // resume.
                String folderSize = PrefreneApplication.getStringPref("uploaded_files_size", this);
                if (folderSize != null) {
                    amazonFolderSize = Long.parseLong(folderSize);
                } else {
                    amazonFolderSize = 0;
                }
                setSizeAndProgress();
            } else {
                relativeLayoutCloudInvite.setVisibility(View.VISIBLE);
                layoutSync.setVisibility(View.GONE);
                // A signed-out premium user sees only the login row; every other user without a
                // passkey sees both sign-up and login.
                if (PrefreneApplication.getBooleanPref("sign_out", CloudStoreActivity.this) && UtilsFun.isUserPremium(CloudStoreActivity.this)) {
                    buttonSignUp.setVisibility(View.GONE);
                    linearLogin.setVisibility(View.VISIBLE);
                } else {
                    buttonSignUp.setVisibility(View.VISIBLE);
                    linearLogin.setVisibility(View.VISIBLE);
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * Shows the used size and bar percentage against 1,000,000,000,000 bytes, using integer
     * division. For example 250,000,000,000 bytes gives 25,000,000,000,000 / 1,000,000,000,000 =
     * 25, while anything under 10,000,000,000 bytes gives 0. At zero bytes the label reads "0 B"
     * plus the suffix and the bar is left as it was.
     */
    private void setSizeAndProgress() {
        try {
            String size = UtilsFun.getFileSize(amazonFolderSize);
            if (amazonFolderSize != 0) {
                int progress = 0;
                if (UtilsFun.isUserPremium(CloudStoreActivity.this)) {
                    // Both branches use the same divisor, so the percentage does not depend on
                    // premium status.
                    progress = (int) ((amazonFolderSize * 100) / 1000000000000L);
                } else {
                    progress = (int) ((amazonFolderSize * 100) / 1000000000000L);
                }
                textLimit.setText(size + limit_upload_string);
                progressLimit.setProgress(progress);
            } else {
                textLimit.setText("0 B" + limit_upload_string);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The home arrow sets MainApplicationActivity.isOpen before finishing, the same as
     * onBackPressed does. Every item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            MainApplicationActivity.isOpen = true;
            CloudStoreActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the upgrade flow; also used by onUploadClick for users who are not premium. Any
     * exception is dropped.
     */
    public void onClickGetMoreSpace(View v) {
        try {
            UtilsFun.openForUpgrade(CloudStoreActivity.this);
        } catch (Exception ex) {
        }
    }

    /**
     * Premium users with an active state open sign-up on tab "1" with sign-up enabled; premium
     * users without it get the recharge alert; everyone else sees the premium upgrade dialog.
     */
    public void onSignUp(View v) {
        try {
            if (UtilsFun.isUserPremium(this)) {
                if (UtilsFun.isActiveUser) {
                    Intent intent = new Intent(CloudStoreActivity.this, AppSignInUpActivity.class);
                    intent.putExtra("isFree", true);
                    intent.putExtra("isAlreadyUser", true);
                    intent.putExtra("tab_type", "1");
                    intent.putExtra("disableSignup", false);
                    startActivity(intent);
                } else {
                    UtilsFun.alertRecharge(CloudStoreActivity.this);
                }

            } else {
                showAlertDialogForPremium();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The dialog is kept in the alertDialog field because the negative button's listener dismisses
     * it through that field.
     */
    public void showAlertDialogForPremium() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.premium_msg));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.upgrade_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try {
                            UtilsFun.openForUpgrade(CloudStoreActivity.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel_dialog),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        alertDialog.dismiss();
                    }
                });

        this.alertDialog = alertDialogBuilder.create();
        this.alertDialog.show();
    }

    /**
     * Gates run in order: premium, active state, storage permission, idle service, passkey; only
     * after all of them does the selection dialog open. isUpload is set first so that a permission
     * prompt raised here can resume the upload afterwards.
     */
    public void onUploadClick(View v) {
        isUpload = 1;
        if (UtilsFun.isUserPremium(CloudStoreActivity.this)) {
            if (UtilsFun.isActiveUser) {
                if (hasPermissionToReadExternalStorage()) {
                    try {
                        int runningSync = AmazonSyncService.getRunningSync();
                        // The service reports 2, 3 or 4 while an upload, download or delete is
                        // running, as the matching messages in uploadFiles show; any of them
                        // blocks a new transfer.
                        if (runningSync == 3 || runningSync == 2 || runningSync == 4) {
                            Toast.makeText(CloudStoreActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        } else if (checkForPassKey()) {
                            showOptionSelectionDialog(SA_UPLOAD);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    requestToReadExternalStorage();
                }
            } else {
                UtilsFun.alertRecharge(CloudStoreActivity.this);
            }
        } else {
            onClickGetMoreSpace(v);
        }
    }

    /**
     * Download skips the premium and active checks that upload applies, and checks only
     * permission, an idle service and the passkey. isUpload = 2 lets the permission callback
     * reopen the download dialog.
     */
    public void onDownloadClick(View v) {
        isUpload = 2;
        if (hasPermissionToReadExternalStorage()) {
            int runningSync = AmazonSyncService.getRunningSync();
            if (runningSync == 3 || runningSync == 2 || runningSync == 4) {
                Toast.makeText(CloudStoreActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
            } else {
                try {
                    if (checkForPassKey()) {
                        showOptionSelectionDialog(SA_DOWNLOAD);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            requestToReadExternalStorage();
        }

    }

    /**
     * Returns false only when no passkey is set, after showing the alert that leads to sign-in. An
     * exception during the check is printed and the method still returns true.
     */
    private boolean checkForPassKey() {
        try {
            if (!UtilsFun.isPasskeySet(this)) {
                String message = getString(R.string.set_passkey_alert);
                alertForSetPassKey(message);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The OK button routes like uploadFiles does on a missing folder: premium and active users go
     * to sign-in on tab "0", with sign-up disabled only when the "sign_out" flag is set; inactive
     * premium users get the recharge alert; others see the premium dialog.
     */
    void alertForSetPassKey(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CloudStoreActivity.this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    if (UtilsFun.isUserPremium(CloudStoreActivity.this)) {
                        if (UtilsFun.isActiveUser) {
                            if (PrefreneApplication.getBooleanPref("sign_out", CloudStoreActivity.this)) {
                                Intent intent = new Intent(CloudStoreActivity.this, AppSignInUpActivity.class);
                                intent.putExtra("isFree", true);
                                intent.putExtra("isAlreadyUser", true);
                                intent.putExtra("tab_type", "0");
                                intent.putExtra("disableSignup", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(CloudStoreActivity.this, AppSignInUpActivity.class);
                                intent.putExtra("isFree", true);
                                intent.putExtra("isAlreadyUser", true);
                                intent.putExtra("tab_type", "0");
                                intent.putExtra("disableSignup", false);
                                startActivity(intent);
                            }
                        } else {
                            UtilsFun.alertRecharge(CloudStoreActivity.this);
                        }
                    } else {
                        showAlertDialogForPremium();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * sctype is captured by the OK button and handed to startTransfer, so one dialog serves both
     * upload and download. Row 0 acts as "select all" for rows 1 to 5.
     */
    private void showOptionSelectionDialog(final int sctype) {
        // The static list is replaced each time the dialog opens, so an earlier selection never
        // carries over. Elements are boxed Integer, and uploadFiles matches them with
        // equals(AppGlobFile.IMAGE) and so on, which a Long would not pass.
        mSelectedMediaTypes = new ArrayList();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(CloudStoreActivity.this);
        mBuilder.setTitle(R.string.multiselection_dialog_title)
                .setMultiChoiceItems(R.array.mediatypes, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        try {
                            if (isChecked) {
                                // Checking row 0 rebuilds the list as 1 to 5 and ticks those rows.
                                // Row 0's own tick comes from the tap itself, and 0 is not put in
                                // the list.
                                if (which == 0) {
                                    mSelectedMediaTypes = new ArrayList();
                                    mSelectedMediaTypes.add(1);
                                    mSelectedMediaTypes.add(2);
                                    mSelectedMediaTypes.add(3);
                                    mSelectedMediaTypes.add(4);
                                    mSelectedMediaTypes.add(5);
                                    ((AlertDialog) dialogInterface).getListView().setItemChecked(1, true);
                                    ((AlertDialog) dialogInterface).getListView().setItemChecked(2, true);
                                    ((AlertDialog) dialogInterface).getListView().setItemChecked(3, true);
                                    ((AlertDialog) dialogInterface).getListView().setItemChecked(4, true);
                                    ((AlertDialog) dialogInterface).getListView().setItemChecked(5, true);

                                } else {
                                    // Reached when the list already holds five entries as another
                                    // row is checked. The list is then rebuilt as 0 to 5 and all
                                    // six rows are ticked.
                                    if (mSelectedMediaTypes.size() == 5) {
                                        mSelectedMediaTypes = new ArrayList();
                                        mSelectedMediaTypes.add(0);
                                        mSelectedMediaTypes.add(1);
                                        mSelectedMediaTypes.add(2);
                                        mSelectedMediaTypes.add(3);
                                        mSelectedMediaTypes.add(4);
                                        mSelectedMediaTypes.add(5);
                                        ((AlertDialog) dialogInterface).getListView().setItemChecked(0, true);
                                        ((AlertDialog) dialogInterface).getListView().setItemChecked(1, true);
                                        ((AlertDialog) dialogInterface).getListView().setItemChecked(2, true);
                                        ((AlertDialog) dialogInterface).getListView().setItemChecked(3, true);
                                        ((AlertDialog) dialogInterface).getListView().setItemChecked(4, true);
                                        ((AlertDialog) dialogInterface).getListView().setItemChecked(5, true);
                                    } else {
                                        // Adds the checked row. When that brings the list to five
                                        // entries, 0 is appended and row 0 is ticked. Example:
                                        // checking rows 1, 2, 3 and 4 one by one gives four
                                        // entries; checking row 5 makes five, so 0 is added and
                                        // the list becomes [1, 2, 3, 4, 5, 0].
                                        mSelectedMediaTypes.add(which);
                                        if (mSelectedMediaTypes.size() == 5) {
                                            mSelectedMediaTypes.add(0);
                                            ((AlertDialog) dialogInterface).getListView().setItemChecked(0, true);
                                        }
                                    }
                                }
                            } else if (which == 0) {
                                // Unchecking row 0 empties the list and unticks every row.
                                mSelectedMediaTypes = new ArrayList();
                                ((AlertDialog) dialogInterface).getListView().setItemChecked(0, false);
                                ((AlertDialog) dialogInterface).getListView().setItemChecked(1, false);
                                ((AlertDialog) dialogInterface).getListView().setItemChecked(2, false);
                                ((AlertDialog) dialogInterface).getListView().setItemChecked(3, false);
                                ((AlertDialog) dialogInterface).getListView().setItemChecked(4, false);
                                ((AlertDialog) dialogInterface).getListView().setItemChecked(5, false);
                            } else {
                                // Unchecking any other row first drops 0 if the list held five or
                                // more entries, then drops the row, and unticks row 0. Boxing with
                                // Integer.valueOf makes remove work by value rather than by
                                // position. Example: from [1, 2, 3, 4, 5, 0], unchecking row 2
                                // removes 0 and 2, leaving [1, 3, 4, 5].
                                if (mSelectedMediaTypes.size() >= 5) {
                                    mSelectedMediaTypes.remove(Integer.valueOf(0));
                                }
                                mSelectedMediaTypes.remove(Integer.valueOf(which));
                                ((AlertDialog) dialogInterface).getListView().setItemChecked(0, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With nothing selected, a toast is shown and no transfer starts; the
                        // button still closes the dialog.
                        if (mSelectedMediaTypes.size() == 0) {
                            Toast.makeText(CloudStoreActivity.this, R.string.please_select_option, Toast.LENGTH_SHORT).show();
                        } else {
                            startTransfer(sctype);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Sends SA_UPLOAD to uploadFiles and SA_DOWNLOAD to downloadFilesNew; any other code does
     * nothing. Exceptions are printed, not passed on.
     */
    private void startTransfer(int syncType) {
        try {
            if (syncType == SA_UPLOAD) {
                uploadFiles();
            } else if (syncType == SA_DOWNLOAD) {
                downloadFilesNew();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A result for SA_UPLOAD or SA_DOWNLOAD starts the matching transfer, but only with RESULT_OK;
     * other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SA_UPLOAD) {
            if (resultCode == RESULT_OK) {
                try {
                    uploadFiles();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == SA_DOWNLOAD) {
            try {
                if (resultCode == RESULT_OK) {
                    downloadFilesNew();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Clears isLoginOpen every time the screen leaves the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.isLoginOpen = false;
    }

    /**
     * Checks network, an idle service and a stored remote folder, then turns the selection into
     * per-type flags. isDialogOpen is cleared first so the receiver may show its "no media" alert
     * for this run.
     */
    public void uploadFiles() {
        try {
            isDialogOpen = false;
            if (UtilsFun.isOnline(this)) {
                int runningSync = AmazonSyncService.getRunningSync();
                if (runningSync == 0) {
                    String aFolder = UtilsFun.getAmazonFolder(CloudStoreActivity.this);
                    if (aFolder != null && !aFolder.isEmpty()) {
                        aFolder.trim();
                    } else {
                        // Without a folder, the stored password, passkey flag, phone number,
                        // folder and used size are all cleared, so on the next resume updateUI
                        // shows the invite panel instead of the sync panel.
                        PrefreneApplication.setStringPref("password", CloudStoreActivity.this, "");
                        UtilsFun.setPassKey(CloudStoreActivity.this, false);
                        UtilsFun.savePhoneNumber(CloudStoreActivity.this, "");
                        PrefreneApplication.setStringPref("amazon_folder", CloudStoreActivity.this, "");
                        PrefreneApplication.setStringPref("uploaded_files_size", CloudStoreActivity.this, "");
                        if (UtilsFun.isUserPremium(CloudStoreActivity.this)) {
                            if (UtilsFun.isActiveUser) {
                                if (PrefreneApplication.getBooleanPref("sign_out", CloudStoreActivity.this)) {
                                    Intent intent = new Intent(CloudStoreActivity.this, AppSignInUpActivity.class);
                                    intent.putExtra("isFree", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    intent.putExtra("tab_type", "0");
                                    intent.putExtra("disableSignup", true);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(CloudStoreActivity.this, AppSignInUpActivity.class);
                                    intent.putExtra("isFree", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    intent.putExtra("tab_type", "0");
                                    intent.putExtra("disableSignup", false);
                                    startActivity(intent);
                                }

                            } else {
                                UtilsFun.alertRecharge(CloudStoreActivity.this);
                            }

                        } else {
                            showAlertDialogForPremium();
                        }
                        // Nothing is sent without a folder; the transfer waits for the sign-in.
                        return;
                    }
                    // Each selected entry is compared against the media constants. Contacts are
                    // handled right away with their own task and notification, separate from the
                    // media batch.
                    for (Object mSelectedMediaType : mSelectedMediaTypes) {
                        if (mSelectedMediaType.equals(AppGlobFile.IMAGE)) {
                            syncImagesUpload = true;
                        }
                        if (mSelectedMediaType.equals(AppGlobFile.VIDEO)) {
                            syncVideosUpload = true;
                        }
                        if (mSelectedMediaType.equals(AppGlobFile.AUDIO)) {
                            syncAudiosUpload = true;
                        }
                        if (mSelectedMediaType.equals(AppGlobFile.DOCUMENT)) {
                            syncDocumentsUpload = true;
                        }
                        if (mSelectedMediaType.equals(AppGlobFile.CONTACTS)) {
                            ArrayList<PrivateContacts> privateContactses = DatabaseFun.getContactsInfo();
                            if (privateContactses != null && privateContactses.size() > 0) {
                                // Contacts are sent only when the database reports some not yet
                                // uploaded; otherwise only a notice appears. An empty or null
                                // contact list gets its own notice.
                                if (DatabaseFun.areContactsNotUploaded()) {
                                    setNotification(NOTIFICATION_ID_CONTACTS, getString(R.string.uploading_contacts), getString(R.string.uploading));
                                    UtilsFun.alert(CloudStoreActivity.this, getString(R.string.uploading_contacts), getString(R.string.uploading) + "\n" + getString(R.string.check_in_notification_bar));
                                    new UploadContactsOnStore(CloudStoreActivity.this).execute(aFolder);
                                } else {
                                    setNotification(NOTIFICATION_ID_CONTACTS, getString(R.string.uploading_contacts), getString(R.string.contacts_already_uploaded));
                                    UtilsFun.alert(CloudStoreActivity.this, getString(R.string.uploading_contacts), getString(R.string.contacts_already_uploaded));
                                }
                            } else {
                                setNotification(NOTIFICATION_ID_CONTACTS, getString(R.string.uploading_contacts), getString(R.string.no_contacts_to_upload));
                                UtilsFun.alert(CloudStoreActivity.this, getString(R.string.uploading_contacts), getString(R.string.no_contacts_to_upload));
                            }
                        }
                    }
                    // Only the media flags start a batch, so a selection with contacts alone ends
                    // here.
                    if (syncImagesUpload || syncVideosUpload || syncAudiosUpload || syncDocumentsUpload) {
                        processSyncUpload();
                    }
                } else if (runningSync == 3) {
                    Toast.makeText(CloudStoreActivity.this,
                            getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
                } else if (runningSync == 2) {
                    Toast.makeText(CloudStoreActivity.this,
                            getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
                } else if (runningSync == 4) {
                    Toast.makeText(CloudStoreActivity.this,
                            getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(CloudStoreActivity.this,
                        getResources().getString(R.string.No_Internet_Connection),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one size check per chosen type, and a video choice also starts the thumbnail check.
     * Each flag is cleared once its check has been sent, so a repeat tap does not resend it.
     */
    private void processSyncUpload() {
        try {
            pd.setMessage(getString(R.string.calculating_upload_size));
            pd.setCancelable(false);
            if (pd != null) {
                pd.show();
            }
            // The counters, the byte total and the folder lists restart for each batch, so the
            // receiver sums only completions from this run. Each calculate method raises
            // totalIntent before its startService, and a video selection raises it twice.
            intentCalls = 0;
            totalIntent = 0;
            totalSizeToProcess = 0;
            clearAndPopulateList();
            // The shared intent is created only once and kept for later batches; its extras are
            // replaced on every use.
            if (mainIntent == null) {
                mainIntent = new Intent(CloudStoreActivity.this, AmazonSyncService.class);
            }

            if (syncImagesUpload) {
                calculateImagesSizeToUpload();
                syncImagesUpload = false;
            }
            if (syncVideosUpload) {
                calculateVideosSizeToUpload();
                syncVideosUpload = false;
            }
            if (syncAudiosUpload) {
                calculateAudiosSizeToUpload();
                syncAudiosUpload = false;
            }
            if (syncDocumentsUpload) {
                calculateDocsSizeToUpload();
                syncDocumentsUpload = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts itself in totalIntent and starts a type 7 request for the local and remote images
     * folders. The receiver then expects one ActionComplete carrying size_to_process for it.
     */
    private void calculateImagesSizeToUpload() {
        try {
            totalIntent++;
            String imagesPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Images";
            mainIntent.putExtra("remote_folder_path",
                    UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.IMAGE));
            mainIntent.putExtra("notification_title", getString(R.string.checking_images_size));
            mainIntent.putExtra("local_folder_path", imagesPath);
            mainIntent.putExtra("AmazonSyncType", 7);
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A video size check always triggers a thumbnail check as well, so choosing videos adds two to
     * totalIntent and two completions must arrive.
     */
    private void calculateVideosSizeToUpload() {
        try {
            totalIntent++;
            String videosPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Videos";
            mainIntent.putExtra("remote_folder_path",
                    UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.VIDEO));
            mainIntent.putExtra("notification_title", getString(R.string.checking_videos_size));
            mainIntent.putExtra("local_folder_path", videosPath);
            mainIntent.putExtra("AmazonSyncType", 7);
            startService(mainIntent);
            calculateThumbnailsSizeToUpload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 7 check for the thumbnails folder, reached only from the video check.
     */
    private void calculateThumbnailsSizeToUpload() {
        try {
            totalIntent++;
            String thumbnailsPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails";
            mainIntent.putExtra("remote_folder_path",
                    UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.THUMBNAIL));
            mainIntent.putExtra("notification_title", getString(R.string.checking_thumbnails_size));
            mainIntent.putExtra("local_folder_path", thumbnailsPath);
            mainIntent.putExtra("AmazonSyncType", 7);
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 7 check for the audios folder, counted in totalIntent like the others.
     */
    private void calculateAudiosSizeToUpload() {
        try {
            totalIntent++;
            String audiosPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Audios";
            mainIntent.putExtra("remote_folder_path",
                    UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.AUDIO));
            mainIntent.putExtra("notification_title", getString(R.string.checking_audios_size));
            mainIntent.putExtra("local_folder_path", audiosPath);
            mainIntent.putExtra("AmazonSyncType", 7);
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 7 check for the documents folder, counted in totalIntent like the others.
     */
    private void calculateDocsSizeToUpload() {
        try {
            totalIntent++;
            String docsPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Documents";
            mainIntent.putExtra("remote_folder_path",
                    UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.DOCUMENT));
            mainIntent.putExtra("notification_title", getString(R.string.checking_docs_size));
            mainIntent.putExtra("local_folder_path", docsPath);
            mainIntent.putExtra("AmazonSyncType", 7);
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog with the framework AlertDialog rather than the AppCompat one. Its OK
     * button clears isDialogOpen, so the next download run can show the notice again.
     */
    private void alertForMediaDownload(String title, String message) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(CloudStoreActivity.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message + "");
        alertDialogBuilder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                isDialogOpen = false;
            }
        });
        android.app.AlertDialog alertDialog1 = alertDialogBuilder.create();
        if (alertDialog1 != null && !alertDialog1.isShowing()) {
            alertDialog1.show();
        }
    }

    /**
     * Starts a type 2 upload for every folder in the list under notification id 1051, using a
     * fresh intent so the shared size-check intent's extras stay untouched. The local and remote
     * roots are the base folders, and the receiver handles this request's completion by refreshing
     * the used size.
     */
    private void uploadMultiple(ArrayList<String> folderList, ArrayList<String> notificationTitles, ArrayList<String> notificationProgress, ArrayList<String> notificationComplete) {
        try {
            Intent mainIntent = new Intent(this, AmazonSyncService.class);
            mainIntent.putExtra("remote_folder_path", UtilsFun.getAmazonFolder(CloudStoreActivity.this));
            mainIntent.putExtra("notification_title", getString(R.string.uploading));
            mainIntent.putExtra("local_folder_path", AppGlobFile.SDCARD_PATH + "/SecretBox/");
            mainIntent.putExtra("notification_id", 1051);
            mainIntent.putExtra("folder_list", folderList);
            mainIntent.putExtra("notificaiton_title_list", notificationTitles);
            mainIntent.putExtra("notification_progress_list", notificationProgress);
            mainIntent.putExtra("notification_complete_list", notificationComplete);
            mainIntent.putExtra("AmazonSyncType", 2);
            startService(mainIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a type 3 download with the same parallel lists and notification id as uploadMultiple.
     * The receiver handles its completion by running encryptFileFromGivenDirectory over the media
     * folders.
     */
    private void downloadMultiple(ArrayList<String> folderList, ArrayList<String> notificationTitles, ArrayList<String> notificationProgress, ArrayList<String> notificationComplete) {
        try {
            Intent mainIntent = new Intent(this, AmazonSyncService.class);
            mainIntent.putExtra("remote_folder_path", UtilsFun.getAmazonFolder(CloudStoreActivity.this));
            mainIntent.putExtra("notification_title", getString(R.string.downloading));
            mainIntent.putExtra("local_folder_path", AppGlobFile.SDCARD_PATH + "/SecretBox/");
            mainIntent.putExtra("notification_id", 1051);
            mainIntent.putExtra("folder_list", folderList);
            mainIntent.putExtra("notification_progress_list", notificationProgress);
            mainIntent.putExtra("notification_complete_list", notificationComplete);
            mainIntent.putExtra("notificaiton_title_list", notificationTitles);
            mainIntent.putExtra("AmazonSyncType", 3);
            startService(mainIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when a batch would pass the limit. Active premium users get a toast asking them to
     * deselect a type, inactive premium users get the recharge alert, and others get the upgrade
     * dialog.
     */
    private void alertNotEnoughSpace() {
        try {
            if (UtilsFun.isUserPremium(CloudStoreActivity.this)) {
                if (UtilsFun.isActiveUser) {
                    Toast.makeText(CloudStoreActivity.this,
                            getString(R.string.total_size_limit_crossed) + "\n" + getString(R.string.deselect_type_to_upload),
                            Toast.LENGTH_LONG).show();
                } else {
                    UtilsFun.alertRecharge(CloudStoreActivity.this);
                }
            } else {
                showPremiumDialog(getString(R.string.total_size_limit_crossed) + "\n" + getString(R.string.upgrade_account));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The cancel button has no listener, so it only closes the dialog; upgrade opens the upgrade
     * flow. Any exception while building the dialog is dropped.
     */
    private void showPremiumDialog(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(CloudStoreActivity.this);
            builder.setMessage(msg);
            builder.setNegativeButton(getString(R.string.cancel_dialog), null);
            builder.setPositiveButton(getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UtilsFun.openForUpgrade(CloudStoreActivity.this);
                }
            });
            AlertDialog r = builder.create();
            r.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Follows the same gates as uploadFiles. It does not clear isDialogOpen, and the contacts
     * download starts without first checking the local contacts.
     */
    public void downloadFilesNew() {
        try {
            if (UtilsFun.isOnline(this)) {
                int runningSync = AmazonSyncService.getRunningSync();
                if (runningSync == 0) {
                    String aFolder = UtilsFun.getAmazonFolder(CloudStoreActivity.this);
                    if (aFolder != null && !aFolder.isEmpty()) {
                        aFolder.trim();
                    } else {
                        PrefreneApplication.setStringPref("password", CloudStoreActivity.this, "");
                        UtilsFun.setPassKey(CloudStoreActivity.this, false);
                        UtilsFun.savePhoneNumber(CloudStoreActivity.this, "");
                        PrefreneApplication.setStringPref("amazon_folder", CloudStoreActivity.this, "");
                        PrefreneApplication.setStringPref("uploaded_files_size", CloudStoreActivity.this, "");
                        if (UtilsFun.isUserPremium(CloudStoreActivity.this)) {
                            if (UtilsFun.isActiveUser) {
                                if (PrefreneApplication.getBooleanPref("sign_out", CloudStoreActivity.this)) {
                                    Intent intent = new Intent(CloudStoreActivity.this, AppSignInUpActivity.class);
                                    intent.putExtra("isFree", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    intent.putExtra("tab_type", "0");
                                    intent.putExtra("disableSignup", true);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(CloudStoreActivity.this, AppSignInUpActivity.class);
                                    intent.putExtra("isFree", true);
                                    intent.putExtra("isAlreadyUser", true);
                                    intent.putExtra("tab_type", "0");
                                    intent.putExtra("disableSignup", false);
                                    startActivity(intent);
                                }

                            } else {
                                UtilsFun.alertRecharge(CloudStoreActivity.this);
                            }

                        } else {
                            showAlertDialogForPremium();
                        }
                        // Nothing is sent without a folder; the transfer waits for the sign-in.
                        return;
                    }
                    for (Object mSelectedMediaType : mSelectedMediaTypes) {
                        if (mSelectedMediaType.equals(AppGlobFile.IMAGE)) {
                            syncImagesDownload = true;
                        }
                        if (mSelectedMediaType.equals(AppGlobFile.VIDEO)) {
                            syncVideosDownload = true;
                        }
                        if (mSelectedMediaType.equals(AppGlobFile.AUDIO)) {
                            syncAudiosDownload = true;
                        }
                        if (mSelectedMediaType.equals(AppGlobFile.DOCUMENT)) {
                            syncDocumentsDownload = true;
                        }
                        if (mSelectedMediaType.equals(AppGlobFile.CONTACTS)) {
                            setNotification(NOTIFICATION_ID_CONTACTS, getString(R.string.downloading_contacts), getString(R.string.downloading));
                            UtilsFun.alert(CloudStoreActivity.this, getString(R.string.downloading_contacts), getString(R.string.downloading) + "\n" + getString(R.string.check_in_notification_bar));
                            new DownloadContactsFromStore(CloudStoreActivity.this).execute(aFolder);
                        }
                    }
                    if ((syncImagesDownload || syncVideosDownload || syncAudiosDownload || syncDocumentsDownload)) {
                        processSyncDownload();
                    }

                } else if (runningSync == 3) {
                    Toast.makeText(CloudStoreActivity.this,
                            getResources().getString(R.string.download_is_already_running) + ". " + getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
                } else if (runningSync == 2) {
                    Toast.makeText(CloudStoreActivity.this,
                            getResources().getString(R.string.upload_is_already_running) + ". " + getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
                } else if (runningSync == 4) {
                    Toast.makeText(CloudStoreActivity.this,
                            getResources().getString(R.string.delete_is_already_running) + ". " + getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(CloudStoreActivity.this,
                        getResources().getString(R.string.No_Internet_Connection),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like processSyncUpload, but leaves totalSizeToProcess alone, since downloads are never
     * compared against a limit.
     */
    private void processSyncDownload() {
        try {
            pd.setMessage(getString(R.string.calculating_download_size));
            pd.setCancelable(false);
            pd.show();
            // The counters and the folder lists restart here too, so a download batch is never
            // compared against leftovers from an earlier batch.
            totalIntent = 0;
            intentCalls = 0;
            clearAndPopulateList();
            if (mainIntent == null) {
                mainIntent = new Intent(CloudStoreActivity.this, AmazonSyncService.class);
            }

            if (syncImagesDownload) {
                checkImagesSizeToDownload();
                syncImagesDownload = false;
            }
            if (syncVideosDownload) {
                checkVideosSizeToDownload();
                syncVideosDownload = false;
            }
            if (syncAudiosDownload) {
                checkAudiosSizeToDownload();
                syncAudiosDownload = false;
            }
            if (syncDocumentsDownload) {
                checkDocsSizeToDownload();
                syncDocumentsDownload = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a type 9 request for the images folder pair and logs each extra that it sets.
     */
    private void checkImagesSizeToDownload() {
        try {
            totalIntent++;
            String imagesPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Images";
            AppLogs.e(TAG,"imagesPath : "+imagesPath);
            mainIntent.putExtra("remote_folder_path",
                    UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.IMAGE));
            AppLogs.e(TAG,"REMOTE_FOLDER_PATH : "+UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.IMAGE));
            mainIntent.putExtra("notification_title", getString(R.string.checking_images_size));
            AppLogs.e(TAG,"NOTIFICATION_TITLE : "+getString(R.string.checking_images_size));
            mainIntent.putExtra("local_folder_path", imagesPath);
            AppLogs.e(TAG,"LOCAL_FOLDER_PATH : " + imagesPath);
            mainIntent.putExtra("AmazonSyncType", 9);
            AppLogs.e(TAG,"KEY_AMAZON_SYNC_TYPE : 9");
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As on upload, choosing videos also starts the thumbnail check, so totalIntent rises by two.
     */
    private void checkVideosSizeToDownload() {
        try {
            totalIntent++;
            String videosPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Videos";
            mainIntent.putExtra("remote_folder_path",
                    UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.VIDEO));
            mainIntent.putExtra("notification_title", getString(R.string.checking_videos_size));
            mainIntent.putExtra("local_folder_path", videosPath);
            mainIntent.putExtra("AmazonSyncType", 9);
            startService(mainIntent);
            checkThumbnailsSizeToDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 9 check for the thumbnails folder, reached only from the video download check.
     */
    private void checkThumbnailsSizeToDownload() {
        try {
            totalIntent++;
            String thumbnailsPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails";
            mainIntent.putExtra("remote_folder_path",
                    UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.THUMBNAIL));
            mainIntent.putExtra("notification_title", getString(R.string.checking_thumbnails_size));
            mainIntent.putExtra("local_folder_path", thumbnailsPath);
            mainIntent.putExtra("AmazonSyncType", 9);
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 9 check for the audios folder, counted in totalIntent like the others.
     */
    private void checkAudiosSizeToDownload() {
        try {
            totalIntent++;
            String audiosPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Audios";
            mainIntent.putExtra("remote_folder_path",
                    UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.AUDIO));
            mainIntent.putExtra("notification_title", getString(R.string.checking_audios_size));
            mainIntent.putExtra("local_folder_path", audiosPath);
            mainIntent.putExtra("AmazonSyncType", 9);
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 9 check for the documents folder, counted in totalIntent like the others.
     */
    private void checkDocsSizeToDownload() {
        try {
            totalIntent++;
            String docsPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Documents";
            mainIntent.putExtra("remote_folder_path",
                    UtilsFun.getAmazonFolder(CloudStoreActivity.this) + UtilsFun.getMediaFolder(AppGlobFile.DOCUMENT));
            mainIntent.putExtra("notification_title", getString(R.string.checking_docs_size));
            mainIntent.putExtra("local_folder_path", docsPath);
            mainIntent.putExtra("AmazonSyncType", 9);
            startService(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a plain notification under notId. A new builder is made on each call, so nothing from
     * an earlier title or text carries over.
     */
    public void setNotification(int notId, String title, String text) {
        try {
            Intent notificationIntent = new Intent();
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);

            // Each id gets its own channel id; for example NOTIFICATION_ID_CONTACTS 1017 gives
            // "10001_1017".
            String index = "10001_" + notId;
            mBuilder.setContentTitle(title)
                    .setContentText(text).setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.ic_launcher);

            // Notification channels exist only from API 26. Creating a channel with an id that
            // already exists does not add a second one, so calling this more than once with the
            // same id is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";
                NotificationChannel notificationChannel = new NotificationChannel(index, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                mBuilder.setChannelId(index);
                mNotifyManager.createNotificationChannel(notificationChannel);
            }
            mNotifyManager.notify(notId, mBuilder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The start, finish and error ad callbacks do nothing here; only onUnityAdsReady has an
     * effect.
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

    /**
     * Re-runs the banner check once the SDK reports an ad ready, which can make a banner hidden at
     * onCreate appear.
     */
    @Override
    public void onUnityAdsReady(String s) {
        setUnityAds();
    }

    /**
     * Request code 1 matches requestToReadExternalStorage. On a grant, isUpload picks the upload
     * or download dialog, each still guarded by checkForPassKey. On a denial or an empty result,
     * an explanation dialog offers a second request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                try {
                    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        if(isUpload == 1) {
                            isUpload = 1;
                            try {
                                if (checkForPassKey()) {
                                    showOptionSelectionDialog(SA_UPLOAD);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }else if(isUpload == 2) {
                            try {
                                isUpload = 2;
                                if (checkForPassKey()) {
                                    showOptionSelectionDialog(SA_DOWNLOAD);

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    } else {
                        showDialogPermission();
                    }
                } catch (Resources.NotFoundException notFound) {
                    notFound.printStackTrace();
                }
        }
    }

    /**
     * True for any status other than PERMISSION_DENIED.
     */
    private boolean hasPermissionToReadExternalStorage() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            return false;
        }
        return true;
    }

    /**
     * Uses request code 1, which onRequestPermissionsResult matches.
     */
    private void requestToReadExternalStorage() {
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so the user must choose: OK asks for the permission again, close just
     * dismisses the dialog.
     */
    private void showDialogPermission() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(R.string.read_external_storage_permission);
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestToReadExternalStorage();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Sets MainApplicationActivity.isOpen, as the home arrow does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainApplicationActivity.isOpen = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Removes the receiver registered in onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceReceiver);
    }

    /**
     * The receiver is registered here rather than in onCreate, so it is listening from the first
     * resume until onDestroy. updateUI then refreshes the panels from the stored preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter mAmazonSyncServiceFilter = new IntentFilter("com.cvsbapp.awssyncsdk.AmazonSyncService");
            // Avoid a second registration of the same receiver on every resume
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAmazonSyncServiceReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(mAmazonSyncServiceReceiver, mAmazonSyncServiceFilter);
            updateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Collects the size-check results of AmazonSyncService and starts the upload or download once all checks are in
    BroadcastReceiver mAmazonSyncServiceReceiver = new BroadcastReceiver() {
        // Only ActionComplete broadcasts change state here, by type: 7 and 9 are size-check
        // results, 2 follows an upload batch and 3 follows a download batch. ActionError only
        // closes the progress dialog.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("ActionProgress")) {
                    intent.getIntExtra("ActionProgress", 0);
                }
                if (intent.hasExtra("ActionFiles")) {
                    intent.getIntExtra("ActionFiles", 0);
                }

                if (intent.hasExtra("ActionComplete")) {
                    // Every completion counts toward intentCalls, including type 2 and 3
                    // completions, which fall outside the size-check comparison.
                    intentCalls++;
                    long sizeToProcess = intent.getLongExtra("size_to_process", 0);
                    String remoteFolderPath = intent.getStringExtra("remote_folder_path");
                    // The folder is identified by which name the broadcast's remote_folder_path
                    // contains, tested in this order. A folder is listed only when size_to_process
                    // is above zero.
                    if (intent.getIntExtra("AmazonSyncType", 0) == 7) {
                        if (remoteFolderPath.contains("Images")) {
                            if (sizeToProcess > 0) {
                                folderList.add("Images");
                                notificationTitles.add(getString(R.string.uploading_images));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.uploaded_images_successfully));
                                totalSizeToProcess += sizeToProcess;
                            }
                        } else if (remoteFolderPath.contains("Videos")) {
                            if (sizeToProcess > 0) {
                                folderList.add("Videos");
                                notificationTitles.add(getString(R.string.uploading_videos));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.uploaded_videos_successfully));
                                totalSizeToProcess += sizeToProcess;
                            }
                        } else if (remoteFolderPath.contains("Thumbnails")) {
                            if (sizeToProcess > 0) {
                                folderList.add("Thumbnails");
                                notificationTitles.add(getString(R.string.uploading_thumbnails));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.uploaded_thumbnails_successfully));
                            }
                        } else if (remoteFolderPath.contains("Audios")) {
                            if (sizeToProcess > 0) {
                                folderList.add("Audios");
                                notificationTitles.add(getString(R.string.uploading_audios));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.uploaded_audios_successfully));
                                totalSizeToProcess += sizeToProcess;
                            }
                        } else if (remoteFolderPath.contains("Documents")) {
                            if (sizeToProcess > 0) {
                                folderList.add("Documents");
                                notificationTitles.add(getString(R.string.uploading_docs));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.uploaded_docs_successfully));
                                totalSizeToProcess += sizeToProcess;
                            }
                        }



                        // When the last expected check arrives and no folder has work, the
                        // progress dialog closes, the notice is shown at most once, and a media
                        // notification is posted.
                        if (intentCalls == totalIntent && folderList.size() == 0) {
                            intentCalls = 0;
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            if (!isDialogOpen) {
                                isDialogOpen = true;
                                UtilsFun.alert(CloudStoreActivity.this, "", getString(R.string.no_media_to_upload));
                            }
                            setNotification(NOTIFICATION_ID_MEDIA, getString(R.string.no_media_to_upload), "");

                        } else if (intentCalls == totalIntent && folderList.size() > 0) {
                            // With work to do, the limit is set to 1,000,000,000,000 bytes and the
                            // remote size is fetched before any upload starts. The progress dialog
                            // stays open until that request returns, or closes here when offline.
                            intentCalls = 0;
                            if(UtilsFun.isUserPremium(CloudStoreActivity.this)){
                                limit_upload = 1000000000000L;
                            }else{
                                limit_upload = 1000000000000L;
                            }
                            if (UtilsFun.isOnline(CloudStoreActivity.this)) {
                                new checkAmazonFolderSize(true).execute();
                            } else {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                Toast.makeText(CloudStoreActivity.this, R.string.No_Internet_Connection, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (intent.getIntExtra("AmazonSyncType", 0) == 9) {
                        if (remoteFolderPath.contains("Images")) {
                            if (sizeToProcess > 0) {
                                folderList.add("Images");
                                notificationTitles.add(getString(R.string.downloading_images));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.download_images_successfully));
                            }
                        } else if (remoteFolderPath.contains("Videos")) {
                            if (sizeToProcess > 0) {
                                folderList.add("Videos");
                                notificationTitles.add(getString(R.string.downloading_videos));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.download_videos_successfully));
                            }
                        } else if (remoteFolderPath.contains("Thumbnails")) {
                            if (sizeToProcess > 0) {
                                folderList.add("Thumbnails");
                                notificationTitles.add(getString(R.string.downloading_thumbnails));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.downloaded_thumbnails_successfully));
                            }
                        } else if (remoteFolderPath.contains("Audios")) {
                            if (sizeToProcess > 0) {
                                folderList.add("Audios");
                                notificationTitles.add(getString(R.string.downloading_audios));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.download_audios_successfully));
                            }
                        } else if (remoteFolderPath.contains("Documents")) {
                            if (sizeToProcess > 0) {
                                folderList.add("Documents");
                                notificationTitles.add(getString(R.string.downloading_docs));
                                notificationProgressList.add(getString(R.string.processing));
                                notificationCompleteList.add(getString(R.string.download_docs_successfully));
                            }
                        }
                        // The order differs from the upload branch, but the outcome is the same:
                        // the notice shows at most once, a notification is posted, and the dialog
                        // closes.
                        if (intentCalls == totalIntent && folderList.size() == 0) {
                            if (!isDialogOpen) {
                                isDialogOpen = true;
                                alertForMediaDownload("", getString(R.string.no_media_to_download));
                            }
                            setNotification(NOTIFICATION_ID_MEDIA, getString(R.string.no_media_to_download), "");
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            intentCalls = 0;
                        } else if (intentCalls == totalIntent && folderList.size() > 0) {
                            intentCalls = 0;
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            UtilsFun.alert(CloudStoreActivity.this, "", getString(R.string.downloading) + "\n" + getString(R.string.check_in_notification_bar));
                            downloadMultiple(folderList, notificationTitles, notificationProgressList, notificationCompleteList);
                        }
                    } else if (intent.getIntExtra("AmazonSyncType", 0) == 2) {
                        clearAndPopulateList();
                        if (UtilsFun.isOnline(CloudStoreActivity.this)) {
                            new checkAmazonFolderSize(false).execute();
                        }
                    } else if (intent.getIntExtra("AmazonSyncType", 0) == 3) {
                        clearAndPopulateList();
                        UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Images", AppGlobFile.IMAGE, CloudStoreActivity.this);
                        UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Videos", AppGlobFile.VIDEO, CloudStoreActivity.this);
                        UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Audios", AppGlobFile.AUDIO, CloudStoreActivity.this);
                        UtilsFun.encryptFileFromGivenDirectory(AppGlobFile.SDCARD_PATH + "/SecretBox/Documents", AppGlobFile.DOCUMENT, CloudStoreActivity.this);
                    }
                }
                // Errors carry no handling beyond closing the progress dialog, so the counters
                // keep their values until the next batch resets them.
                if (intent.hasExtra("ActionError")) {
                    intent.getStringExtra("ActionError");
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            } catch (Resources.NotFoundException err) {
                err.printStackTrace();
            }
        }
    };

    /**
     * Replaces the four lists with new ones instead of clearing them, so list objects already
     * handed to downloadMultiple or uploadMultiple are left as they were.
     */
    private void clearAndPopulateList() {
        this.folderList = new ArrayList<>();
        this.notificationTitles = new ArrayList<>();
        this.notificationProgressList = new ArrayList<>();
        this.notificationCompleteList = new ArrayList<>();
    }


    /**
     * Fetches the remote folder size off the main thread. With uploadingFiles true it then decides
     * whether the pending batch may start; with false it only refreshes the usage display.
     */
    public class checkAmazonFolderSize extends AsyncTask<String, Integer, JSONObject> {
        String folder_size = "";
        boolean uploadingFiles;


        public checkAmazonFolderSize(boolean uploadingFiles) {
            super();
            this.uploadingFiles = uploadingFiles;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a GET query from the remote folder, the language, device identifiers, phone
         * numbers and premium flags, then returns whatever JSON HttpPostClient produces for it,
         * which may be null.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            String language = PrefreneApplication.getStringPref("language", CloudStoreActivity.this);
            String jsonString = "https://api.example/SecretBox/Apis/gets3size?apisource=0&packageid=com.brivetra.boxspace&platformId=1&bucketname=secretbox1&foldername="
                    + UtilsFun.getAmazonFolder(CloudStoreActivity.this) + "&language=" + language + "&version=" + 2 + "&gpsAdid=" + UtilsFun.getAdvertisingID(CloudStoreActivity.this) + "&model=" + UtilsFun.getModel() + "&deviceId=" + UtilsFun.getDeviceIdFromDevice(CloudStoreActivity.this) + "&subPhoneNumber=" + UtilsFun.getSubscribePhoneNumber(CloudStoreActivity.this) + "&loginPhoneNumber=" + UtilsFun.getPhoneNumber(CloudStoreActivity.this) + "&isPremium=" + UtilsFun.isUserPremium(CloudStoreActivity.this) + "&flowName=" + UtilsFun.getFlowName() + "&isOrganic=" + UtilsFun.isOrganic() + "&isUnlocked=" + UtilsFun.getPremiumSDK(CloudStoreActivity.this) + "&isMobSDKPremium=" + UtilsFun.isMobSDKPremium(CloudStoreActivity.this);
            return HttpPostClient.getJsonFromUrl(jsonString);
        }

        /**
         * Runs on the main thread. A "folder_size" value updates the field and the preference
         * before any comparison; without it, the previous amazonFolderSize is used.
         */
        @Override
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    if (json.has("folder_size")) {
                        folder_size = json.getString("folder_size");
                        amazonFolderSize = Long.parseLong(folder_size);
                        PrefreneApplication.setStringPref("uploaded_files_size", CloudStoreActivity.this, folder_size);
                    }
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (this.uploadingFiles) {
                        // Refuses when the batch plus the remote size exceeds the cap. Example:
                        // 300,000,000,000 bytes stored plus 5,000,000,000 to send gives
                        // 305,000,000,000, below 1,000,000,000,000, so the upload starts.
                        if (totalSizeToProcess + amazonFolderSize > limit_upload) {
                            alertNotEnoughSpace();
                        } else {
                            UtilsFun.alert(CloudStoreActivity.this, "", getString(R.string.uploading) + "\n" + getString(R.string.check_in_notification_bar)
                                    + "\n\n" + getString(R.string.upload_download_note));
                            uploadMultiple(folderList, notificationTitles, notificationProgressList, notificationCompleteList);
                        }
                    } else {
                        setSizeAndProgress();
                    }
                } catch (Exception ex) {
                    // A failure such as a non-numeric folder_size only closes the dialog; no
                    // upload starts and no message is shown.
                    try {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                        return;
                    }
                }
            } else {
                // A null response is reported as a connection error and no transfer starts.
                try {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    UtilsFun.alert(CloudStoreActivity.this, getString(R.string.error), getString(R.string.no_internet_cnx_found));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                super.onPostExecute(json);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
