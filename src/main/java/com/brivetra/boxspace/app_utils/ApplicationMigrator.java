/*
 * Moves content from an older hidden folder layout under AppGlobFile.SDCARD_PATH into "/SecretBox"
 * subfolders. Move copies the image, video, audio and document folders one by one through
 * UtilsFun.copyDirectoryAndEncryptFile and leaves the old folders in place. isMigrationNeeded
 * reports whether the root "/Android/.a" still exists. removeOldDirectories deletes that root,
 * which contains all four old paths, so it belongs after a successful Move.
 */
package com.brivetra.boxspace.app_utils;

import android.content.Context;

import com.brivetra.boxspace.applications_objects.AppGlobFile;

import java.io.File;

public class ApplicationMigrator {


    /**
     * Each old path lies under "/Android/.a", the folder that isMigrationNeeded checks and
     * removeOldDirectories deletes.
     */
    public static final String OLD_HIDE_IMAGE_PATH = "/Android/.a/.b/.c/.d/.e/.f/.g/.h/.i/.j/.k/.Image";
    public static final String OLD_HIDE_VIDEO_PATH = "/Android/.a/.b/.c/.d/.e/.f/.g/.h/.i/.j/.k/.Video";
    public static final String OLD_HIDE_AUDIO_PATH = "/Android/.a/.b/.c/.d/.e/.f/.g/.h/.i/.j/.k/.Audio";
    public static final String OLD_HIDE_DOCUMENT_PATH = "/Android/.a/.b/.c/.d/.e/.f/.g/.h/.i/.j/.k/.Documents";

    /**
     * Static and overwritten by every Move call, so it holds the context passed most recently.
     */
    public static Context mContext;

    // Migration
    public static void Move(Context mContext) {
        ApplicationMigrator.mContext = mContext;

        // Each media type has its own try block, so a failure while copying images still lets
        // videos, audio and documents proceed.
        try {
            // image
            {
                try {
                    String imageOldPath = AppGlobFile.SDCARD_PATH + OLD_HIDE_IMAGE_PATH;
                    String newPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Images";

                    File imageOldFolder = new File(imageOldPath);
                    File moveIMGFolder = new File(newPath);
                    // Passes the old folder as source and the new folder as destination; what
                    // happens when the source is missing depends on UtilsFun.
                    UtilsFun.copyDirectoryAndEncryptFile(imageOldFolder, moveIMGFolder, mContext);
                } catch (Exception e) {
                    AppLogs.e("IMAGE_PATH","Move: " + e.toString());
                }
            }

            // video
            {
                try {
                    String videoOldPath = AppGlobFile.SDCARD_PATH + OLD_HIDE_VIDEO_PATH;
                    String newPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Videos";

                    File videoOldFolder = new File(videoOldPath);
                    File moveVIDEOFolder = new File(newPath);
                    UtilsFun.copyDirectoryAndEncryptFile(videoOldFolder, moveVIDEOFolder, mContext);
                } catch (Exception e) {
                    AppLogs.e("VIDEO_PATH","Move: "+ e.toString());
                }
            }

            // audio
            {
                try {
                    String audioOldPath = AppGlobFile.SDCARD_PATH + OLD_HIDE_AUDIO_PATH;
                    String newPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Audios";

                    File audioOldFolder = new File(audioOldPath);
                    File moveAUDIOFolder = new File(newPath);
                    UtilsFun.copyDirectoryAndEncryptFile(audioOldFolder, moveAUDIOFolder, mContext);
                } catch (Exception e) {
                    AppLogs.e("AUDIO_PATH","Move: "+ e.toString());

                }
            }

            // document
            {
                try {
                    String documentOldPath = AppGlobFile.SDCARD_PATH + OLD_HIDE_DOCUMENT_PATH;
                    String newPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Documents";

                    File documentOldFolder = new File(documentOldPath);
                    File moveDOCUMENTFolder = new File(newPath);
                    UtilsFun.copyDirectoryAndEncryptFile(documentOldFolder, moveDOCUMENTFolder, mContext);
                } catch (Exception e) {
                    AppLogs.e("DOCUMENT_PATH;","Move: "+ e.toString());
                }
            }
        } catch (Exception e) {
            // The inner blocks already catch Exception, so this outer catch is reached only by an
            // exception raised outside them.
            AppLogs.e("ApplicationMigrator","Move: "+ e.toString());
        }
    }

    /**
     * Returns true only when "/Android/.a" exists and is a directory. A missing folder, a plain
     * file at that path, or an exception while checking all give false.
     */
    public static boolean isMigrationNeeded()
    {
        boolean value = false;
        try {
            File oldFolder = new File(AppGlobFile.SDCARD_PATH + "/Android/.a");
            if (oldFolder.isDirectory()) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return value;
    }

    public static void removeOldDirectories()
    {
        try {
            File oldFolder = new File(AppGlobFile.SDCARD_PATH + "/Android/.a");
            // Deletes the whole "/Android/.a" tree at once; a failure is only logged, so callers
            // cannot tell whether it worked.
            UtilsFun.deleteDirectory(oldFolder);
        } catch (Exception e) {
            AppLogs.e("ApplicationMigrator ", "removeOldDirectories: " + e.toString());

        }
    }


}
