/*
 * Keeps a local folder tree and the remote entries under one folder of an S3 bucket in step, and
 * reports counts and sizes of pending changes. Most background steps follow one pattern:
 * util.createFolder, make sure mSyncFolder exists, set localFolderName, fetch the remote listing,
 * mirror remote directories locally, rebuild allFiles with collectAll, then build upload, download
 * or delete lists by comparing relative names stripped by getUnformatedFile. The list builders
 * read allFiles and localFolderName, so those must be set first. Transfer helpers share
 * mTotalFiles and totalDownloaded for progress, and call onSyncProgress and onSyncError from the
 * worker thread.
 */
package com.brivetra.xxtreamaws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transfermanager.Download;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.brivetra.xxtreamaws.applistener.AmazonSyncListner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance serves one bucket, local folder and remote folder; its fields carry state between
 * an operation's background step and the helpers it calls, and the sync-type operations refuse to
 * start while isSyncRunning is set.
 */
public class AmazonSync {
    /**
     * mSyncFolder is the local root path; mAmazonFolder is the remote key prefix without a
     * trailing slash, since remote keys are cut to relative names by dropping
     * mAmazonFolder.length() + 1 characters.
     */
    private String mSyncFolder, mAmazonFolder;

    /**
     * Set to true inside a background step, not by the guard that reads it, and cleared when that
     * step ends or fails.
     */
    private boolean isSyncRunning = false;
    /**
     * Flat list of the File objects found under mSyncFolder by collectAll, the root directory
     * itself included, with files and directories mixed; each operation replaces it before
     * scanning.
     */
    private ArrayList<File> allFiles;
    /**
     * Remote entries that getUploadList matched to a local file by stripped name but whose
     * relative key neither starts with "SBE" nor equals the local name; syncUploadInBackground
     * deletes them after uploading.
     */
    private ArrayList<FileSummary> unEncryptedFiles;
    /**
     * Denominator for percentage progress: the number of items the running operation will process,
     * reset to 0 when it finishes or fails.
     */
    private int mTotalFiles = 0;
    /**
     * Count of downloads started in the current run. startUploading starts its own counter from
     * it, so a two-way sync with 3 downloads and 2 uploads (mTotalFiles 5) reports 20, 40, 60 for
     * downloads and 80, 100 for uploads.
     */
    private int totalDownloaded = 0;
    AmazonUtil util;
    /**
     * Last path segment of mSyncFolder, for example "MySync" for "/sdcard/MySync". Local relative
     * names are everything after its first occurrence in an absolute path plus one separator
     * character.
     */
    private String localFolderName;


    /**
     * Only stores the paths and builds util; no file or network work happens until an operation is
     * called.
     */
    public AmazonSync(String Bucket, String syncFolder, String amazonFolder, Context mContext) {
        mSyncFolder = syncFolder;
        mAmazonFolder = amazonFolder;
        util = new AmazonUtil(Bucket, syncFolder, amazonFolder, mContext);
    }

    //GET PERTICULAR AMAZON FOLDER SIZE
    public long getAmazonS3FolderSize() {
        // Blocking call; the background steps use it from doInBackground to report the remote
        // folder size. createFolder runs first on every call.
        util.createFolder();
        return util.getAmazonFolderSize();
    }

    /**
     * Runs the same two calls on a worker thread and hands the size to the listener as the second
     * argument of onSyncComplete, with 0 as the first.
     */
    public void getAmazonS3FolderSize(final AmazonSyncListner listner) {

        try {
            new AsyncTask<Void, Integer, Long>() {


                @Override
                protected Long doInBackground(Void... params) {
                    util.createFolder();
                    return util.getAmazonFolderSize();
                }

                protected void onPostExecute(Long result) {
                    listner.onSyncComplete(0, result);
                    ;
                    super.onPostExecute(result);
                }

            }.execute();


        } catch (Exception e) {
            // Only failures in creating or starting the task land here; an exception thrown inside
            // doInBackground runs on another thread and never reaches this block.
            Log.e("error", e.toString());
        }

    }

    //GET PERTICULAR LOCAL FOLDER SIZE
    public static long getLocalFolderSize(String path) {
        // Returns the recursive byte total from getFileSize, creating the folder first if missing;
        // any exception yields 0, as does a new empty folder.
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                // mkdir creates only the last level; if the parent is missing it fails quietly and
                // getFileSize then returns 0 for the absent folder.
                folder.mkdir();
            }
            return getFileSize(folder);
        } catch (Exception e) {
            Log.e("error", e.toString());
            return 0;
        }
    }

    /**
     * Counts only the direct children, files and directories alike, not the whole tree. If the
     * path is not a directory, listFiles returns null, the length lookup throws, and the catch
     * returns 0.
     */
    public static int getTotalLocalFiles(String path) {
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdir();
            }
            return folder.listFiles().length;
        } catch (Exception e) {
            Log.e("error", e.toString());
            return 0;
        }
    }

    /**
     * Counts the local files getUploadList would queue and reports them as (0, count).
     */
    public void getTotalFilesToUpload(final AmazonSyncListner listner) {
        // A local folder that is empty, or holds only empty files and directories, is reported as
        // (0, 0) straight away on the calling thread, without any remote call.
        if (getLocalFolderSize(mSyncFolder) == 0) {
            listner.onSyncComplete(0, 0);
        } else {
            new AsyncTask<Void, Integer, Integer>() {
                int totalFiles = 0;

                @Override
                protected Integer doInBackground(Void... params) {
                    try {
                        util.createFolder();
                        File folder = new File(mSyncFolder);
                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                        localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                        ArrayList<FileSummary> list = util.getUploadedFiles();
                        // Mirroring remote directories before the scan puts them into allFiles;
                        // getUploadList queues only files, so they add nothing to the count.
                        createLocalFolder(list);
                        // Reset before each scan because collectAll only appends.
                        allFiles = new ArrayList<>();
                        collectAll(folder);
                        // getUploadList may rename local files and refills unEncryptedFiles as
                        // side effects, even though only a count is wanted here.
                        ArrayList<File> upload_list = getUploadList(list);
                        if (upload_list != null) {
                            totalFiles = upload_list.size();
                        }
                        return totalFiles;
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                        // totalFiles is only assigned just before the normal return, so a failure
                        // reports 0.
                        return totalFiles;
                    }
                }

                protected void onPostExecute(Integer result) {
                    listner.onSyncComplete(0, result);
                    ;
                    super.onPostExecute(result);
                }


            }.execute();
        }
    }

    /**
     * Reports (bytes to upload, remote folder size); the first value sums the local lengths of the
     * files getUploadList queues, measured after any "(1)" rename it makes.
     */
    public void getTotalSizeToUpload(final AmazonSyncListner listner) {
        if (getLocalFolderSize(mSyncFolder) == 0) {
            listner.onSyncComplete(0, 0);
        } else {
            new AsyncTask<Void, Integer, Long>() {
                long totalSize = 0, totalbucketSize = 0;

                @Override
                protected Long doInBackground(Void... params) {

                    try {
                        util.createFolder();
                        File folder = new File(mSyncFolder);
                        if (!folder.exists()) {
                            folder.mkdir();
                        }

                        // Taken before the lists are built, as a snapshot of the remote folder;
                        // this call repeats util.createFolder.
                        totalbucketSize = getAmazonS3FolderSize();
                        localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                        ArrayList<FileSummary> list = util.getUploadedFiles();
                        createLocalFolder(list);
                        allFiles = new ArrayList<>();
                        collectAll(folder);
                        ArrayList<File> upload_list = getUploadList(list);

                        // getUploadList returns null only when allFiles is empty, and collectAll
                        // adds the root in every case, so the list is non-null here.
                        for (File file : upload_list) {
                            totalSize += getFileSize(file);
                        }


                    } catch (Exception e) {
                        // The catch keeps whatever was summed before the failure, so a partial
                        // total can be reported, with totalbucketSize possibly still 0.
                        Log.e("error", e.toString());

                    }
                    return totalSize;
                }

                protected void onPostExecute(Long result) {
                    listner.onSyncComplete(result, totalbucketSize);
                    super.onPostExecute(result);
                }

            }.execute();
        }
    }

    /**
     * Reports (0, number of remote entries getDownloadList queues). Directory-style keys are not
     * counted, since getDownloadList skips them when allFiles is non-empty, which it is after
     * collectAll.
     */
    public void getTotalFilesToDownload(final AmazonSyncListner listner) {

        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int totalFiles = 0;
                try {
                    util.createFolder();
                    File folder = new File(mSyncFolder);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    createLocalFolder(list);
                    allFiles = new ArrayList<>();
                    collectAll(folder);
                    // An empty remote listing makes this null and the count stays 0.
                    ArrayList<FileSummary> download_list = getDownloadList(list);
                    if (download_list != null) {
                        totalFiles = download_list.size();
                    }
                    return totalFiles;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    return totalFiles;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                listner.onSyncComplete(0, result);
                ;
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * Reports (bytes to download, remote folder size), summing the remote sizes of the queued
     * entries.
     */
    public void getTotalSizeToDownload(final AmazonSyncListner listner) {

        new AsyncTask<Void, Integer, Long>() {
            long totalSize = 0, totalBucketSize = 0;

            @Override
            protected Long doInBackground(Void... params) {
                try {
                    util.createFolder();
                    File folder = new File(mSyncFolder);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    createLocalFolder(list);
                    allFiles = new ArrayList<>();
                    collectAll(folder);
                    ArrayList<FileSummary> download_list = getDownloadList(list);
                    // With an empty remote listing download_list is null; this loop throws and the
                    // catch reports 0 with totalBucketSize still 0.
                    for (FileSummary file : download_list) {
                        totalSize += file.getSummary().getSize();
                    }
                    // Measured after the lists are built; a failure before this line leaves it 0.
                    totalBucketSize = getAmazonS3FolderSize();
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    return 0L;
                }
                return totalSize;
            }

            @Override
            protected void onPostExecute(Long result) {
                listner.onSyncComplete(result, totalBucketSize);
                ;
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * Counts the remote entries getDeleteList selects, those with no local counterpart, and
     * reports (0, count).
     */
    public void getTotalFilesToDelete(final AmazonSyncListner listner) {

        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int totalFiles = 0;
                try {
                    util.createFolder();
                    File folder = new File(mSyncFolder);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    // Remote directories are not mirrored locally on this path; mirroring them
                    // would give every remote directory key a local match in getDeleteList, so
                    // none would be counted.
                    allFiles = new ArrayList<>();
                    collectAll(folder);
                    ArrayList<FileSummary> delete_list = getDeleteList(list);

                    // mTotalFiles is also set as a side effect, though this query reports no
                    // progress.
                    mTotalFiles = 0;
                    if (delete_list != null) {
                        totalFiles = delete_list.size();
                        mTotalFiles = totalFiles;
                    }
                    return mTotalFiles;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    return totalFiles;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                listner.onSyncComplete(0, result);
                ;
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * Sums the remote sizes of the entries getDeleteList selects and reports (0, bytes); also sets
     * mTotalFiles to their count.
     */
    public void getTotalSizeToDelete(final AmazonSyncListner listner) {

        new AsyncTask<Void, Integer, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                long totalSize = 0;
                try {
                    util.createFolder();
                    File folder = new File(mSyncFolder);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    allFiles = new ArrayList<>();
                    collectAll(folder);
                    ArrayList<FileSummary> delete_list = getDeleteList(list);

                    mTotalFiles = 0;
                    if (delete_list != null) {
                        mTotalFiles = delete_list.size();
                    }
                    // With an empty remote listing delete_list is null, so this loop throws and
                    // the catch leaves totalSize at 0.
                    for (FileSummary file : delete_list) {
                        totalSize += file.getSummary().getSize();
                    }
                } catch (Exception e) {
                    Log.e("Error", e.toString());

                }
                return totalSize;
            }

            @Override
            protected void onPostExecute(Long result) {
                listner.onSyncComplete(0, result);
                ;
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * Reports (0, size of the remote listing): every entry util returns is counted,
     * directory-style keys included, with no comparison to local files.
     */
    public void getTotalUploadedFiles(final AmazonSyncListner listner) {
        new AsyncTask<Void, Integer, Integer>() {
            int total = 0;

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    util.createFolder();
                    File folder = new File(mSyncFolder);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    // Also stores the count in mTotalFiles.
                    mTotalFiles = list.size();
                    return mTotalFiles;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    return total;
                }
            }


            protected void onPostExecute(Integer result) {
                listner.onSyncComplete(0, result);
                ;
                super.onPostExecute(result);
            }

        }.execute();

    }

    /**
     * Reports (0, summed size of every remote entry); a failure mid-loop reports the partial sum.
     */
    public void getTotalUploadedFileSize(final AmazonSyncListner listner) {
        new AsyncTask<Void, Integer, Long>() {

            @Override
            protected Long doInBackground(Void... params) {
                long totalSize = 0;
                try {
                    util.createFolder();
                    File folder = new File(mSyncFolder);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    for (FileSummary file : list) {
                        totalSize += file.getSummary().getSize();
                    }
                } catch (Exception e) {
                    Log.e("Error", e.toString());

                }
                return totalSize;
            }


            protected void onPostExecute(Long result) {
                listner.onSyncComplete(0, result);
                ;
                super.onPostExecute(result);
            }

        }.execute();

    }

    //SYNC
    public void sync(final AmazonSyncListner listner) throws Exception {

        // Rejected while a background step has set the flag; the listener gets onSyncError on the
        // calling thread.
        if (isSyncRunning) {
            listner.onSyncError("Sync is already running");
        } else if (mAmazonFolder == null || mAmazonFolder.length() == 0) {
            listner.onSyncError("Sync folder does not exist");
            isSyncRunning = false;
        } else {
            syncInBackground(listner);
        }
    }

    /**
     * Two-way sync without deletions: entries missing or differing locally are downloaded first,
     * then files missing or differing remotely are uploaded, and the result is (0, remote folder
     * size).
     */
    private void syncInBackground(final AmazonSyncListner listener) {

        new AsyncTask<Void, Integer, Long>() {


            @Override
            protected Long doInBackground(Void... params) {
                try {
                    util.createFolder();
                    // The flag is raised here, on the worker thread, and lowered on both exit
                    // paths below.
                    isSyncRunning = true;
                    File folder = new File(mSyncFolder);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    // Directories are mirrored before collectAll so that they are in allFiles when
                    // the lists are built.
                    createLocalFolder(list);
                    allFiles = new ArrayList<>();
                    collectAll(folder);
                    ArrayList<File> upload_list = getUploadList(list);

                    int upload = 0;
                    if (upload_list != null) {
                        upload = upload_list.size();
                    }
                    // Built after the upload list: when getUploadList renamed a local file to
                    // "...(1)", the old path stays in allFiles but no longer passes isFile, so the
                    // remote entry of that name is queued and both versions are kept on each side.
                    ArrayList<FileSummary> download_list = getDownloadList(list);
                    int download = 0;
                    if (download_list != null) {
                        download = download_list.size();
                    }

                    int total = upload + download;
                    mTotalFiles = total;
                    // The planned total goes to onFilesToProcess through onProgressUpdate before
                    // any transfer starts.
                    publishProgress(total);

                    // Downloads run first: startDownloading resets totalDownloaded and counts its
                    // starts, and startUploading continues from that count. A failure inside
                    // either helper is reported through onSyncError and does not stop the rest of
                    // this step.
                    if (download > 0) {
                        startDownloading(download_list, listener);
                    }
                    if (upload > 0) {
                        startUploading(upload_list, listener);
                    }
                    // The value handed to onSyncComplete is the remote folder size after the
                    // transfers.
                    long size = getAmazonS3FolderSize();
                    isSyncRunning = false;
                    mTotalFiles = 0;
                    totalDownloaded = 0;
                    return size;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    // Counters are reset on failure too, so the next operation starts from zero,
                    // and the listener still gets onSyncComplete(0, 0).
                    isSyncRunning = false;
                    mTotalFiles = 0;
                    totalDownloaded = 0;
                    return 0l;
                }
            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncComplete(0, result);
                ;
                super.onPostExecute(result);

            }

            // Runs on the main thread; the single value published is the planned item count.
            protected void onProgressUpdate(Integer... progress) {
                listener.onFilesToProcess(progress[0]);
                super.onProgressUpdate(progress);
            }
        }.execute();
    }


    public void syncUpload(final AmazonSyncListner listner) throws Exception {

        if (isSyncRunning) {
            listner.onSyncError("Sync is already running");
        } else if (mAmazonFolder == null || mAmazonFolder.length() == 0) {
            listner.onSyncError("Sync folder does not exist");
            isSyncRunning = false;
        } else {
            syncUploadInBackground(listner);
        }
    }

    /**
     * Upload-only sync: queues local files missing or differing remotely, uploads them, then
     * deletes the remote entries getUploadList collected in unEncryptedFiles, and reports (0,
     * remote folder size).
     */
    private void syncUploadInBackground(final AmazonSyncListner listener) {

        new AsyncTask<Void, Integer, Long>() {


            @Override
            protected Long doInBackground(Void... params) {
                try {
                    util.createFolder();
                    isSyncRunning = true;
                    File folder = new File(mSyncFolder);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    createLocalFolder(list);
                    allFiles = new ArrayList<>();
                    collectAll(folder);
                    ArrayList<File> upload_list = getUploadList(list);

                    int upload = 0;
                    if (upload_list != null) {
                        upload = upload_list.size();
                    }

                    int total = upload;
                    mTotalFiles = total;
                    publishProgress(total);

                    if (upload > 0) {
                        startUploading(upload_list, listener);
                    }
                    // unEncryptedFiles was just refilled by getUploadList in this same step; those
                    // removals run after the uploads and report neither progress nor errors to the
                    // listener.
                    if (unEncryptedFiles != null && unEncryptedFiles.size() > 0) {
                        startDeletingWithoutListner(unEncryptedFiles);
                    }
                    long size = getAmazonS3FolderSize();
                    isSyncRunning = false;
                    mTotalFiles = 0;
                    totalDownloaded = 0;
                    return size;
                } catch (Exception e) {
                    // On failure the counters are reset without logging, and onSyncComplete(0, 0)
                    // still follows.
                    isSyncRunning = false;
                    mTotalFiles = 0;
                    totalDownloaded = 0;
                    return 0l;
                }
            }

            @Override
            protected void onPostExecute(Long result) {
                // The flag is cleared again on the main thread before the listener runs.
                isSyncRunning = false;
                listener.onSyncComplete(0, result);
                ;
                super.onPostExecute(result);

            }

            protected void onProgressUpdate(Integer... progress) {
                listener.onFilesToProcess(progress[0]);
                super.onProgressUpdate(progress);
            }
        }.execute();
    }

    public void syncDownload(final AmazonSyncListner listner) throws Exception {

        if (isSyncRunning) {
            listner.onSyncError("Sync is already running");
        } else if (mAmazonFolder == null || mAmazonFolder.length() == 0) {
            listner.onSyncError("Sync folder does not exist");
            isSyncRunning = false;
        } else {
            syncDownloadInBackground(listner);
        }
    }

    /**
     * Download-only sync; reports (bytes of the queued remote entries, remote folder size).
     */
    private void syncDownloadInBackground(final AmazonSyncListner listener) {

        new AsyncTask<Void, Integer, Long>() {
            long totalbucketSize = 0;

            @Override
            protected Long doInBackground(Void... params) {
                // Summed from the listing before any transfer runs, so it is the planned byte
                // count, not a measure of what arrived.
                long totalDownACTUALsize = 0;
                try {
                    util.createFolder();
                    isSyncRunning = true;
                    File folder = new File(mSyncFolder);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    createLocalFolder(list);
                    allFiles = new ArrayList<>();
                    collectAll(folder);
                    ArrayList<FileSummary> download_list = getDownloadList(list);
                    // An empty remote listing makes download_list null; this loop then throws and
                    // the catch reports (0, 0).
                    for (FileSummary file : download_list) {
                        totalDownACTUALsize += file.getSummary().getSize();
                    }

                    int download = 0;
                    if (download_list != null) {
                        download = download_list.size();
                    }

                    int total = download;
                    mTotalFiles = total;
                    publishProgress(total);

                    if (download > 0) {
                        startDownloading(download_list, listener);
                    }

                    totalbucketSize = getAmazonS3FolderSize();
                    isSyncRunning = false;
                    mTotalFiles = 0;
                    totalDownloaded = 0;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    isSyncRunning = false;
                    mTotalFiles = 0;
                    totalDownloaded = 0;
                    return 0L;
                }
                return totalDownACTUALsize;
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                listener.onFilesToProcess(progress[0]);
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncComplete(result, totalbucketSize);
                super.onPostExecute(result);

            }
        }.execute();
    }

    /**
     * Deletes remote entries with no local counterpart, behind the same guards as sync.
     */
    public void syncDelete(final AmazonSyncListner listner) throws Exception {

        if (isSyncRunning) {
            listner.onSyncError("Sync is already running");
        } else if (mAmazonFolder == null || mAmazonFolder.length() == 0) {
            listner.onSyncError("Sync folder does not exist");
            isSyncRunning = false;
        } else {
            deleteSyncInBackground(listner, false);
        }
    }

    /**
     * Deletes either the remote entries getDeleteList selects or, when isDeleteAll is true, every
     * listed entry; reports (0, remote folder size).
     */
    private void deleteSyncInBackground(final AmazonSyncListner listener, final boolean isDeleteAll) {

        new AsyncTask<Void, Integer, Long>() {


            @Override
            protected Long doInBackground(Void... params) {
                try {
                    util.createFolder();
                    isSyncRunning = true;
                    File folder = new File(mSyncFolder);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    localFolderName = mSyncFolder.substring(mSyncFolder.lastIndexOf("/") + 1, mSyncFolder.length());
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    // As in getTotalFilesToDelete, no createLocalFolder call precedes the scan, so
                    // remote directories missing locally stay selectable for deletion.
                    allFiles = new ArrayList<>();
                    collectAll(folder);
                    ArrayList<FileSummary> delete_list;
                    if (!isDeleteAll) {
                        delete_list = getDeleteList(list);
                    } else {
                        delete_list = list;
                    }
                    mTotalFiles = 0;
                    if (delete_list != null) {
                        mTotalFiles = delete_list.size();
                    }

                    // mTotalFiles, the denominator for startDeleting's percentages, is published
                    // as the planned count.
                    publishProgress(mTotalFiles);

                    if (mTotalFiles > 0) {
                        startDeleting(delete_list, listener);
                    }
                    long size = getAmazonS3FolderSize();
                    isSyncRunning = false;
                    mTotalFiles = 0;
                    totalDownloaded = 0;

                    return size;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    isSyncRunning = false;
                    mTotalFiles = 0;
                    totalDownloaded = 0;
                    return 0l;
                }
            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncComplete(0, result);
                ;
                super.onPostExecute(result);

            }

            protected void onProgressUpdate(Integer... progress) {
                listener.onFilesToProcess(progress[0]);
                super.onProgressUpdate(progress);
            }
        }.execute();
    }

    // CLEAR CLOUD

    public void clearCloud(final AmazonSyncListner listner) {

        // Deletes every remote entry the listing returns, without looking at local files, behind
        // the same guards as sync.
        if (isSyncRunning) {
            listner.onSyncError("Sync is already running");
        } else if (mAmazonFolder == null || mAmazonFolder.length() == 0) {
            listner.onSyncError("Sync folder does not exist");
            isSyncRunning = false;
        } else {
            clearCloudInBackground(listner, true);
        }
    }

    /**
     * Lists the remote folder and passes the whole listing to startDeleting, then reports (0,
     * remote folder size).
     */
    private void clearCloudInBackground(final AmazonSyncListner listener, final boolean isDeleteAll) {

        new AsyncTask<Void, Integer, Long>() {


            @Override
            protected Long doInBackground(Void... params) {
                try {
                    util.createFolder();
                    isSyncRunning = true;
                    ArrayList<FileSummary> list = util.getUploadedFiles();
                    // allFiles is emptied; the local tree is not scanned for this operation.
                    allFiles = new ArrayList<>();
                    mTotalFiles = 0;
                    if (list != null) {
                        mTotalFiles = list.size();
                    }

                    publishProgress(mTotalFiles);

                    if (mTotalFiles > 0) {
                        startDeleting(list, listener);
                    }
                    long size = getAmazonS3FolderSize();
                    isSyncRunning = false;
                    mTotalFiles = 0;
                    totalDownloaded = 0;

                    return size;
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    isSyncRunning = false;
                    mTotalFiles = 0;
                    totalDownloaded = 0;
                    return 0l;
                }
            }

            @Override
            protected void onPostExecute(Long result) {
                listener.onSyncComplete(0, result);
                ;
                super.onPostExecute(result);

            }

            protected void onProgressUpdate(Integer... progress) {
                listener.onFilesToProcess(progress[0]);
                super.onProgressUpdate(progress);
            }
        }.execute();
    }

    //DELETE FUNCTION
    private void startDeleting(ArrayList<FileSummary> list, AmazonSyncListner listner) {
        // Deletes keys one at a time in listing order, reporting a percentage after each through
        // onSyncProgress on the worker thread; with mTotalFiles 4 the reports are 25, 50, 75, 100.
        // A failing delete ends the loop, leaving later keys in place, and is reported through
        // onSyncError.
        if (list == null) {
            return;
        }
        try {

            int deleted = 0;
            int progress = 0;
            for (FileSummary file : list) {
                String path = file.getSummary().getKey();
                util.deleteFile(path);
                deleted++;
                if (deleted != 0) {
                    progress = deleted * 100 / mTotalFiles;
                }
                listner.onSyncProgress(progress);
            }

        } catch (Exception e) {
            Log.e("startDeleting", "Error : " + e.toString());
            listner.onSyncError("Error while deleting : " + e.toString());
        }
    }

    private void startDeletingWithoutListner(ArrayList<FileSummary> list) {
        // Deletes the keys in order without any callbacks; a failure ends the loop and is only
        // logged.
        if (list == null) {
            return;
        }
        try {

            int deleted = 0;
            int progress = 0;
            for (FileSummary file : list) {
                String path = file.getSummary().getKey();
                util.deleteFile(path);
                deleted++;
                if (deleted != 0) {
                    progress = deleted * 100 / mTotalFiles;
                }
            }

        } catch (Exception e) {
            Log.e("startDeleting", "Error : " + e.toString());
        }
    }

    //UPLOAD FUNCTION
    private void startUploading(ArrayList<File> list, AmazonSyncListner listner) {

        try {
            // Files are uploaded one at a time through this TransferManager, each finished before
            // the next starts.
            TransferManager transfer = new TransferManager(util.getAmazonS3Client());
            // local counter continues from the files already downloaded
            int count = totalDownloaded;
            int progress;
            for (File file : list) {
                progress = 0;
                int progress_old = 0;
                String path = file.getAbsolutePath();
                // The key is mAmazonFolder, a slash and the path after localFolderName. For
                // mSyncFolder "/sdcard/MySync", file "/sdcard/MySync/docs/a.txt" and mAmazonFolder
                // "Backup", the key is "Backup/docs/a.txt".
                String amazon_file = mAmazonFolder + "/" + path.substring(path.indexOf(localFolderName) + localFolderName.length() + 1, path.length());
                Upload transferRequest = transfer.upload(new PutObjectRequest(util.getBucket(), amazon_file, file));
                // count rises when a transfer starts, so while a file uploads the listener already
                // sees its completed share; with totalDownloaded 0 and mTotalFiles 4, the first
                // file shows 25.
                count++;
                // progress does not change while one file uploads, so this loop reports at most
                // once per file, on its first pass; a transfer already done before the loop is
                // reached reports nothing.
                while (!transferRequest.isDone()) {
                    if (count != 0) {
                        progress = count * 100 / mTotalFiles;
                    }
                    if (progress != progress_old) {
                        listner.onSyncProgress(progress);
                        progress_old = progress;
                    }
                }
                // A failed transfer is done too: this throws its error into the catch below.
                transferRequest.waitForCompletion();

            }


        } catch (Exception e) {
            // A failed upload stops the remaining ones and is reported through onSyncError from
            // the worker thread.
            Log.e("startUploading", "Error : " + e.toString());
            listner.onSyncError("Error while Uploading : " + e.toString());
        }
    }


    //DOWNLOAD FUNCTION
    private void startDownloading(ArrayList<FileSummary> list, AmazonSyncListner listner) {
        try {
            // Queued entries are downloaded into mSyncFolder one at a time, each finished before
            // the next starts.
            TransferManager transfer = new TransferManager(util.getAmazonS3Client());
            // Reset so this run counts from 0; startUploading later reads the final count.
            totalDownloaded = 0;
            for (FileSummary summary : list) {
                GetObjectRequest request = new GetObjectRequest(util.getBucket(), summary.getSummary().getKey());
                String file_name = summary.getSummary().getKey();
                // Relative name: the key without mAmazonFolder and its slash, for example
                // "Backup/docs/a.txt" gives "docs/a.txt".
                file_name = file_name.substring(mAmazonFolder.length() + 1, file_name.length());
                File file = new File(mSyncFolder + "/" + file_name);
                // An existing local file at the plain path is not written to; the download goes to
                // the same path with "(1)" appended, for example "docs/a.txt(1)".
                if (file.exists()) {
                    file = new File(mSyncFolder + "/" + file_name + "(1)");
                }
                // Canonical-path check: a key whose relative part climbs out with "..", such as
                // "Backup/../x", resolves outside mSyncFolder and is skipped without being
                // counted.
                if (!isInsideSyncFolder(file)) {
                    Log.e("startDownloading", "Skipping key outside sync folder : " + summary.getSummary().getKey());
                    continue;
                }
                Download transferRequest = transfer.download(request, file);
                // Counted when the transfer starts, so an entry's share shows while it downloads;
                // the polling loop below reports at most once per entry, as in startUploading.
                totalDownloaded++;
                int progress = 0;
                int progress_old = 0;
                while (!transferRequest.isDone()) {
                    if (totalDownloaded != 0) {
                        progress = totalDownloaded * 100 / mTotalFiles;
                    }
                    if (progress != progress_old) {
                        listner.onSyncProgress(progress);
                        progress_old = progress;
                    }
                }
                // A failed transfer is done too: this throws its error into the catch below.
                transferRequest.waitForCompletion();


            }

        } catch (Exception e) {
            // A failed download stops the remaining ones; only the listener is told, nothing is
            // logged.
            listner.onSyncError("Error while Downloading : " + e.toString());
        }
    }

    //GET UPLOAD LIST
    private ArrayList<File> getUploadList(ArrayList<FileSummary> list) {

        // Returns the local files to upload, or null when nothing was scanned. With an empty
        // remote listing every local file, but no directory, is queued. Otherwise each local file
        // is matched against non-directory remote keys by stripped name, and the first unmarked
        // match decides whether it is queued.
        if (allFiles == null || allFiles.size() == 0) {
            return null;
        }
        ArrayList<File> upload_list = new ArrayList<>();
        unEncryptedFiles = new ArrayList<>();
        if (list == null || list.size() <= 0) {
            for (File file : allFiles) {
                if (file.isFile()) {
                    upload_list.add(file);
                }
            }
            return upload_list;
        }
        for (File file : allFiles) {
            if (file.isFile()) {
                String local_file_name = file.getAbsolutePath();
                local_file_name = local_file_name.substring(local_file_name.indexOf(localFolderName) + localFolderName.length() + 1, local_file_name.length());
                boolean alreadySynced = false;

                for (FileSummary summary : list) {
                    String file_name = summary.getSummary().getKey();
                    if (file_name.endsWith("/")) {
                        continue;
                    }
                    file_name = file_name.substring(mAmazonFolder.length() + 1, file_name.length());
                    // Example: local "SBE_1234567890123_photo.jpg" and remote "photo.jpg" both
                    // strip to "photo.jpg" and match; the remote key is marked, no unmarked match
                    // follows, and the local file is queued.
                    if (getUnformatedFile(local_file_name).equals(getUnformatedFile(file_name))) {
                        // A matching remote key without "SBE" is marked for removal, and the
                        // search goes on for another match. The file's own key is not marked: it is
                        // the key an upload of this file writes.
                        if (!file_name.startsWith("SBE") && !file_name.equals(local_file_name)) {
                            unEncryptedFiles.add(summary);
                            Log.e("tobe dleted", summary.getSummary().getKey());
                            continue;
                        }
                        // Same exact relative name but a different size: the local file is renamed
                        // by appending "(1)", and the renamed file is the one queued.
                        if (local_file_name.equals(file_name) && file.length() != summary.getSummary().getSize()) {
                            File f = new File(file.getAbsolutePath() + "(1)");
                            file.renameTo(f);
                            file = f;
                        }
                        // Equal sizes count as synced even when the names differ by a generated
                        // prefix. After a "(1)" rename the sizes still differ, so the renamed file
                        // is queued: local "notes.txt" of 10 bytes against remote "notes.txt" of
                        // 12 is renamed to "notes.txt(1)" and uploaded under that name.
                        if (file.length() == summary.getSummary().getSize()) {
                            alreadySynced = true;
                        }
                        // Stops at the first match that was not marked; later keys with the same
                        // stripped name are not examined.
                        break;
                    }
                }
                if (!alreadySynced) {
                    upload_list.add(file);
                }

            }
        }
        return upload_list;
    }

    //GET DOWNLOAD LIST
    private ArrayList<FileSummary> getDownloadList(ArrayList<FileSummary> list) {
        // Returns the remote entries to download: null for an empty listing, the whole listing
        // when nothing local was scanned, otherwise each non-directory key not settled by its
        // first local match on stripped name.
        if (list == null || list.size() == 0) {
            return null;
        }
        if (allFiles == null || allFiles.size() <= 0) {
            return list;
        }
        ArrayList<FileSummary> download_list = new ArrayList<>();
        for (FileSummary summary : list) {
            String file_name = summary.getSummary().getKey();

            // Directory keys are not downloaded; createLocalFolder has already mirrored them.
            if (file_name.endsWith("/")) {
                continue;
            }
            file_name = file_name.substring(mAmazonFolder.length() + 1, file_name.length());
            boolean alreadySynced = false;
            for (File file : allFiles) {
                if (file.isFile()) {
                    String local_file_name = file.getAbsolutePath();
                    local_file_name = local_file_name.substring(local_file_name.indexOf(localFolderName) + localFolderName.length() + 1, local_file_name.length());
                    if (getUnformatedFile(local_file_name).equals(getUnformatedFile(file_name))) {
                        // Same relative name but different size: queued, and startDownloading
                        // writes it beside the local file as "...(1)". Example: remote "notes.txt"
                        // of 12 bytes against a local one of 10.
                        if (local_file_name.equals(file_name) && file.length() != summary.getSummary().getSize()) {
                            alreadySynced = false;
                            break;
                        }
                        // A match counts as synced on equal size, or whenever the remote relative
                        // name does not start with "SBE", whatever the sizes; an "SBE..." key
                        // differing in size from a differently named match is queued.
                        if (file.length() == summary.getSummary().getSize() || !file_name.startsWith("SBE")) {

                            alreadySynced = true;
                            break;
                        }
                        // Every branch breaks, so only the first local match is considered.
                        break;
                    }
                }
            }
            if (!alreadySynced) {
                download_list.add(summary);
            }
        }
        return download_list;
    }

    /**
     * Strips generated prefixes so remote and local names can be compared. Names longer than 17
     * characters starting "SBE_" lose that prefix, or their first 17 characters when characters 4
     * to 16 are digits, then one leading "_". Other names lose a short "SBE_", or 27 characters
     * after 25 leading digits, or 13 after 12. If nothing is stripped, stripping leaves nothing,
     * or an exception occurs, the name comes back unchanged.
     */
    private String getUnformatedFile(String name) {
        try {
            String returnname = "";
            int fileSize = name.length();

            // Example: "SBE_1234567890123_photo.jpg" has 27 characters and 13 digits after "SBE_",
            // so the first 17 characters are dropped to give "_photo.jpg", and the leading
            // underscore goes to give "photo.jpg".
            if (fileSize > 17 && name.startsWith("SBE_")) {
                if (name.startsWith("SBE_")) {
                    returnname = name.substring(4, name.length());
                }

                boolean isNumeric = isAllDigits(name.substring(4, 17));
                if (isNumeric) {
                    returnname = name.substring(17, name.length());
                }

                if (returnname.startsWith("_")) {
                    returnname = returnname.substring(1, returnname.length());
                }
            } else {
                if (name.startsWith("SBE_")) {
                    returnname = name.substring(4, name.length());
                } else if (name.length() > 26 && isAllDigits(name.substring(0, 25))) {
                    return name.substring(27, name.length());
                } else if (name.length() > 13 && isAllDigits(name.substring(0, 12))) {
                    return name.substring(13, name.length());
                }

            }
            int returnLength = returnname.length();

            // An empty result means no rule matched or "SBE_" was the whole name; either way the
            // original name is returned, so "SBE_" compares as itself.
            if (returnLength == 0) {
                return name;
            }
            return returnname;
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * True when every character satisfies Character.isDigit, which also accepts non-ASCII digits;
     * an empty string gives true, though the callers pass only fixed-length substrings of 12, 13
     * or 25 characters.
     */
    private boolean isAllDigits(String s) {
        for (char c : s.toCharArray())
            if (!Character.isDigit(c)) {
                return false;
            }
        return true;
    }

    //GET DELETE LIST
    private ArrayList<FileSummary> getDeleteList(ArrayList<FileSummary> list) {
        // Returns the remote entries with no local counterpart: null for an empty listing, the
        // whole listing when nothing local was scanned. File keys are checked against local files
        // and directory keys against local directories, never across.
        if (list == null || list.size() == 0) {
            return null;
        }
        if (allFiles == null || allFiles.size() <= 0) {
            return list;
        }
        ArrayList<FileSummary> delete_list = new ArrayList<>();
        for (FileSummary summary : list) {
            String file_name = summary.getSummary().getKey();
            boolean file_exist_in_local = false;
            if (!file_name.endsWith("/")) {
                file_name = file_name.substring(mAmazonFolder.length() + 1, file_name.length());
                for (File file : allFiles) {
                    if (file.isFile()) {
                        String local_file_name = file.getAbsolutePath();
                        local_file_name = local_file_name.substring(local_file_name.indexOf(localFolderName) + localFolderName.length() + 1, local_file_name.length());
                        // Names are compared with generated prefixes stripped, as upload and
                        // download compare them, so a remote "SBE_..." copy of a local file stays.
                        if (getUnformatedFile(file_name).equals(getUnformatedFile(local_file_name))) {
                            file_exist_in_local = true;
                            break;
                        }
                    }
                }
                if (!file_exist_in_local) {
                    delete_list.add(summary);
                }
            } else {
                // Drops the mAmazonFolder prefix and its "/". For example, "Backup/Photos/Trips/"
                // gives "Photos/Trips". The root key "Backup/" becomes empty and is never deleted.
                file_name = file_name.substring(mAmazonFolder.length() + 1, file_name.length());
                if (file_name.length() > 0) {
                    file_name = file_name.substring(0, file_name.length() - 1);
                    for (File file : allFiles) {
                        if (file.isDirectory()) {
                            String local_file_name = file.getAbsolutePath();
                            local_file_name = local_file_name.substring(local_file_name.indexOf(localFolderName) + localFolderName.length() + 1, local_file_name.length());
                            // Directory names are compared exactly, with no prefix stripping,
                            // unlike file names.
                            if (file_name.equals(local_file_name)) {
                                file_exist_in_local = true;
                                break;
                            }
                        }
                    }
                    if (!file_exist_in_local) {
                        delete_list.add(summary);
                    }
                }
            }
        }
        return delete_list;
    }


    /**
     * Creates under mSyncFolder each remote directory key except the root folder key, so remote
     * directories exist locally before the scan. Does nothing for a null or empty listing.
     */
    private void createLocalFolder(ArrayList<FileSummary> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (FileSummary summary : list) {
            String key = summary.getSummary().getKey();
            if (key.endsWith("/") && !key.endsWith(mAmazonFolder + "/")) {
                // Cuts at the first "/", which for a single-segment mAmazonFolder removes exactly
                // the folder prefix: "Backup/Photos/Trips/" becomes "Photos/Trips/".
                key = key.substring(key.indexOf("/") + 1, key.length());
                createDirIfNotExists(key);
            }
        }
    }

    /**
     * Creates mSyncFolder/path with parents if missing; returns true when it exists or was made,
     * false when the path resolves outside mSyncFolder or mkdirs fails.
     */
    private boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(mSyncFolder, path);

        // A key such as "Backup/../x/" resolves outside the local root and is refused before any
        // directory is created.
        if (!isInsideSyncFolder(file)) {
            return false;
        }

        if (!file.exists() && !file.mkdirs()) {
            Log.e("TravellerLog :: ", "Problem creating Image folder");
            ret = false;
        }
        return ret;
    }

    /**
     * Lets callers check whether a sync-type background step is in progress before starting
     * another.
     */
    public boolean isSyncRunning() {
        return isSyncRunning;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is added to
     * the base so "/sdcard/MySync2" is not counted inside "/sdcard/MySync"; the base itself counts
     * as inside. An IOException from either lookup counts as outside.
     */
    private boolean isInsideSyncFolder(File file) {
        try {
            String base = new File(mSyncFolder).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Depth-first, pre-order walk that appends the root and every file and directory below it to
     * allFiles, which the caller must have created. If listFiles returns null, as for a missing or
     * unreadable directory, the loop throws and the caller's catch ends the step.
     */
    private void collectAll(File root) {
        if (root.isFile()) {
            allFiles.add(root);
        } else {
            allFiles.add(root);
            File[] list = root.listFiles();
            for (File f : list) {
                collectAll(f);
            }
        }
    }

    /**
     * Returns a file's own length, or for a directory the sum of File.length over every entry
     * below it, found breadth-first with a queue; directory entries add whatever length File
     * reports for them. A null or missing path gives 0.
     */
    public static long getFileSize(File f) {
        long size = 0;
        if (f != null && f.exists()) {

            if (!f.isDirectory()) { // not a directory: its own length is the size
                return f.length();

            } else {
                List<File> dirlist = new LinkedList<File>();
                dirlist.add(f);

                while (!dirlist.isEmpty()) {
                    // Taken from the front, so subdirectories are processed in the order they were
                    // found.
                    File dirFile = dirlist.remove(0);

                    if (!dirFile.exists()) {
                        continue;

                    }

                    File[] listFiles = dirFile.listFiles();
                    // listFiles returns null for an unreadable directory; it and an empty one add
                    // nothing.
                    if (listFiles == null || listFiles.length == 0) {
                        continue;
                    }

                    // Check all files.
                    for (File child : listFiles) {
                        // add all files to the size.
                        size += child.length();
                        // Add child directory to the list for further process.
                        if (child.isDirectory()) {
                            // Only queued here; its own entries are counted when it is taken from
                            // the queue.
                            dirlist.add(child);
                        }
                    }
                }
            }

        }
        return size;
    }


}
