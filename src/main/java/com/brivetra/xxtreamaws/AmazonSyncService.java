/*
 * Turns each start intent into one counted job. A size check builds one AmazonSync and broadcasts
 * the total it reports. A transfer runs the folders of folder_list one at a time: each folder's
 * completion starts the next folder and adds its synced count to a running total. Transfers run in
 * the foreground under one notification id, whose text and bar follow each folder's progress.
 * Every path ends in finishJob, which stops the service once the job count falls to zero, and the
 * shared Listener base broadcasts progress, errors and file counts locally.
 */
package com.brivetra.xxtreamaws;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivetra.boxspace.R;
import com.brivetra.xxtreamaws.applistener.AmazonSyncListner;

import java.util.ArrayList;

/**
 * Runs the S3 work asked for by intents. AmazonSyncType 7, 9 and 11 measure the bytes to upload,
 * download or delete for one folder; 2, 3 and 4 upload, download or delete the folders of
 * folder_list one after another. Results go out as local broadcasts.
 */
public class AmazonSyncService extends Service {
    private static final String ACTION = "com.cvsbapp.awssyncsdk.AmazonSyncService";
    private static final String CHANNEL_ID = "amazon_sync";

    public static String Clound_Sync_Title_Msg = "";
    public static String Progressing_Msg = "";
    public static Context context;
    /**
     * Passed as is to every AmazonSync this service builds; nothing in this class assigns it.
     */
    public static String BucketName;

    // 0 when idle, else the type (2, 3 or 4) of the transfer running
    private static int runningSync = 0;
    /**
     * Starts that have not reached finishJob yet; a transfer counts as one job until its last
     * folder is done.
     */
    private int jobs = 0;
    private int lastStartId;

    public static int getRunningSync() {
        return runningSync;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept for stopSelf, which stops the service only if no start newer than this id has
        // arrived.
        lastStartId = startId;
        if (intent == null) {
            return START_NOT_STICKY;
        }
        int type = intent.getIntExtra("AmazonSyncType", 0);
        String remote = intent.getStringExtra("remote_folder_path");
        String local = intent.getStringExtra("local_folder_path");
        // Counted before the type is checked, so an unknown type (including the default 0) still
        // has to decrement through finishJob.
        jobs++;
        if (type == 7 || type == 9 || type == 11) {
            checkSize(type, remote, local);
        } else if (type == 2 || type == 3 || type == 4) {
            runningSync = type;
            int id = intent.getIntExtra("notification_id", 1051);
            // The service enters the foreground before the first folder starts, with an empty bar
            // at 0; when notification_id is missing, both this call and syncFolder use 1051.
            startForeground(id, buildNotification(intent.getStringExtra("notification_title"), Progressing_Msg, 0).build());
            syncFolder(intent, 0, 0);
        } else {
            finishJob();
        }
        return START_NOT_STICKY;
    }

    private void checkSize(final int type, final String remote, String local) {
        AmazonSync sync = new AmazonSync(BucketName, local, remote, this);
        AmazonSyncListner listener = new Listener() {
            @Override
            public void onSyncComplete(long syncedFileCount, long errorFileCount) {
                // the delete size comes second, the upload and download sizes first
                sendComplete(type, remote, type == 11 ? errorFileCount : syncedFileCount);
                finishJob();
            }
        };
        if (type == 7) {
            sync.getTotalSizeToUpload(listener);
        } else if (type == 9) {
            sync.getTotalSizeToDownload(listener);
        } else {
            sync.getTotalSizeToDelete(listener);
        }
    }

    /**
     * Syncs folder i of folder_list, then the next one; after the last it sends the completion.
     */
    private void syncFolder(final Intent intent, final int i, final long processed) {
        final int type = intent.getIntExtra("AmazonSyncType", 0);
        final String remote = intent.getStringExtra("remote_folder_path");
        ArrayList<String> folders = intent.getStringArrayListExtra("folder_list");
        // Also the end of the recursion: with folders [a, b] the call for index 2 lands here.
        // stopForeground(false) keeps the last notification on screen.
        if (folders == null || i >= folders.size()) {
            runningSync = 0;
            stopForeground(false);
            sendComplete(type, remote, processed);
            finishJob();
            return;
        }
        final int id = intent.getIntExtra("notification_id", 1051);
        // The title, progress and completion lists must hold an entry for every index of
        // folder_list, since each is read at the current index.
        final String title = intent.getStringArrayListExtra("notificaiton_title_list").get(i);
        notify(id, title, intent.getStringArrayListExtra("notification_progress_list").get(i), 0);
        // The local path is joined to the folder name with no separator, so local_folder_path must
        // end with its own; the remote one gets a slash, e.g. remote "box" and folder "Images"
        // give "box/Images".
        AmazonSync sync = new AmazonSync(BucketName, intent.getStringExtra("local_folder_path") + folders.get(i),
                remote + "/" + folders.get(i), this);
        AmazonSyncListner listener = new Listener() {
            @Override
            public void onSyncProgress(int syncPercent) {
                super.onSyncProgress(syncPercent);
                // Broadcasts the percent through super first, then redraws the notification; 42
                // shows as Progressing_Msg followed by " 42%".
                AmazonSyncService.this.notify(id, title, Progressing_Msg + " " + syncPercent + "%", syncPercent);
            }

            @Override
            public void onSyncComplete(long syncedFileCount, long errorFileCount) {
                // Passing -1 removes the bar. The total grows by this folder's count, e.g. 5 then
                // 3 synced files end in a completion with size 8.
                AmazonSyncService.this.notify(id, title, intent.getStringArrayListExtra("notification_complete_list").get(i), -1);
                syncFolder(intent, i + 1, processed + syncedFileCount);
            }
        };
        try {
            if (type == 2) {
                sync.syncUpload(listener);
            } else if (type == 3) {
                sync.syncDownload(listener);
            } else {
                sync.syncDelete(listener);
            }
        } catch (Exception e) {
            // A folder whose start throws is reported as an error and skipped; it adds nothing to
            // the total, and the chain still goes on.
            listener.onSyncError(e.toString());
            syncFolder(intent, i + 1, processed);
        }
    }

    private void finishJob() {
        jobs--;
        // Compares with <= rather than ==, so a count that has gone below zero still stops the
        // service.
        if (jobs <= 0) {
            stopSelf(lastStartId);
        }
    }

    private void sendComplete(int type, String remote, long size) {
        // Every result broadcast uses the same action string, so receivers tell a completion apart
        // by its ActionComplete extra and the echoed type and remote path.
        Intent result = new Intent(ACTION);
        result.putExtra("ActionComplete", true);
        result.putExtra("AmazonSyncType", type);
        result.putExtra("remote_folder_path", remote);
        result.putExtra("size_to_process", size);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    /**
     * progress below 0 shows no bar.
     */
    private NotificationCompat.Builder buildNotification(String title, String text, int progress) {
        // Runs on every build from API 26 up, so the channel exists before the first notification
        // is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, Clound_Sync_Title_Msg, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true);
        if (progress >= 0) {
            builder.setProgress(100, progress, false);
        }
        return builder;
    }

    private void notify(int id, String title, String text, int progress) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, buildNotification(title, text, progress).build());
    }

    /**
     * Passes progress, file counts and errors on as broadcasts.
     */
    private abstract class Listener implements AmazonSyncListner {
        @Override
        public void onSyncProgress(int syncPercent) {
            // Only the percent is sent; a receiver cannot tell which folder or job it belongs to.
            send(new Intent(ACTION).putExtra("ActionProgress", syncPercent));
        }

        @Override
        public void onSyncError(String syncErrorMessage) {
            send(new Intent(ACTION).putExtra("ActionError", syncErrorMessage));
        }

        @Override
        public void onFilesToProcess(int filesCount) {
            send(new Intent(ACTION).putExtra("ActionFiles", filesCount));
        }

        private void send(Intent intent) {
            LocalBroadcastManager.getInstance(AmazonSyncService.this).sendBroadcast(intent);
        }
    }
}
