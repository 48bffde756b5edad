/*
 * Static helpers for an Android app that keeps media in encrypted form under a hidden SecretBox
 * folder, plus dialog, formatting, file and preference utilities. Encryption goes through the
 * Crypto library with a SharedPrefsBackedKeyChain and a fixed Entity id. encryptionFile deletes
 * its plaintext input once the ciphertext is written, and the decryption methods reverse it,
 * either into memory for display or onto disk for playing. getHiddenFilePath and getPublicFilePath
 * map a media type to the hidden folder or the shared system folder, and the directory walkers use
 * them to move files between plain and SBE_-prefixed encrypted names. Many of the remaining
 * methods read or write one PrefreneApplication preference key each.
 */
package com.brivetra.boxspace.app_utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.activities.ApplicationFlowActivity;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.SecretFile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members, so mutable fields such as sKey, iV and pd are shared by every caller
 * in the process.
 */
public class UtilsFun {
    /**
     * Appended to the package name to form the FileProvider authority in getUriForFile, so it has
     * to match the authority the provider is registered under.
     */
    public static final String FILE_PROVIDER = ".provider";
    public static final String BUCKET_NAME = "secretbox1";
    private static final String TAG = "UtilsFun";
    /**
     * Filled by getsKey from an asset, and null until that call succeeds.
     */
    public static byte[] sKey;
    /**
     * Filled by getiVKey from an asset, and null until that call succeeds.
     */
    public static byte[] iV;
    public static boolean isActiveUser = true;
    public static boolean isPremiumUser = false;
    /**
     * Shown by decryptionFileForPlay when isPlay is true and dismissed there after decryption or
     * on an outer exception; because it is static, a second call replaces the reference to the
     * first dialog.
     */
    private static ProgressDialog pd;

    public static String getAmazonFolder(Context context) {
        return PrefreneApplication.getStringPref("amazon_folder", context);
    }

    /**
     * Reports true only when there is an active network that is connected or connecting; a null
     * ConnectivityManager or no active network gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /**
     * Dismisses only a non-null dialog that is still showing, so callers may pass null or an
     * already dismissed dialog.
     */
    public static void removeDialog(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * One-button dialog whose OK only closes it; concatenating with an empty string turns a null
     * message into the text null instead of passing null on.
     */
    public static void alert(Context context, String title, String message) {
        AlertDialog.Builder adb1 = new AlertDialog.Builder(context);
        adb1.setTitle(title);
        adb1.setMessage("" + message);
        adb1.setNeutralButton(context.getString(R.string.ok), null);
        adb1.create().show();
    }

    /**
     * Like alert, but OK finishes the host; context must be an Activity, otherwise the cast throws
     * ClassCastException when the button is pressed.
     */
    public static void alertForFinish(final Context context, String title, String message) {
        AlertDialog.Builder adb1 = new AlertDialog.Builder(context);
        adb1.setTitle(title);
        adb1.setMessage("" + message);
        adb1.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ((Activity) context).finish();
            }
        });
        adb1.create().show();
    }

    /**
     * Returns the text after the last slash: /x/a.jpg gives a.jpg, and a name with no slash gives
     * lastIndexOf -1, so substring(0) returns it whole. An empty path returns empty, and a null
     * path throws NullPointerException.
     */
    public static String getFileNameFromPath(String path) {
        if (path.length() > 0) {
            return path.substring(path.lastIndexOf("/") + 1);
        } else {
            return "";
        }
    }

    /**
     * Treats sd as epoch milliseconds and formats it with an English month, day, year, hour,
     * minute and am/pm pattern in the device time zone; anything that does not parse as a long,
     * such as an already formatted string, is returned unchanged.
     */
    public static String getFormatedDate(String sd) {
        long l = 0;
        try {
            l = Long.parseLong(sd);
        } catch (Exception e) {
            return sd;
        }
        // java.sql.Date serves here only as a Date holding the millisecond value for
        // SimpleDateFormat.
        java.sql.Date date = new java.sql.Date(l);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "MMM d, yyyy h:mm a", Locale.ENGLISH);
        return dateFormat.format(date);
    }

    /**
     * Copies the list element by element; a null or empty list returns null rather than an empty
     * array, so callers have to null-check the result.
     */
    public static String[] arrayListToStringArray(List<String> listOfData) {
        String arrData[] = null;
        if (listOfData != null && listOfData.size() > 0) {
            arrData = new String[listOfData.size()];
            for (int i = 0; i < listOfData.size(); i++) {
                arrData[i] = listOfData.get(i);
            }
            return arrData;
        } else {
            return arrData;
        }
    }

    /**
     * strName is treated as relative to external storage unless it already contains the storage
     * root; after the directory is made, an empty .nomedia file is created so the media scanner
     * skips the folder.
     */
    public static void createDirectories(String strName) {
        File fNew = null;
        if (strName.contains(Environment.getExternalStorageDirectory().toString())) {
            fNew = new File(strName);
        } else {
            fNew = new File(Environment.getExternalStorageDirectory().toString() + strName);
        }

        // mkdirs also creates missing parents; its boolean result is ignored, so a failure only
        // shows up later when files are written.
        if (!fNew.exists()) {
            fNew.mkdirs();
        } else {
            AppLogs.d("DIRECTORY CHECK", "direcory exists aready");
        }

        File f = new File(Environment.getExternalStorageDirectory().toString() + strName + "/.nomedia");

        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (Exception e) {
                AppLogs.e("DIRECTORY CHECK", "problem creating nomedia");
            }
        }
    }

    /**
     * Mirrors sourceLocation into targetLocation recursively, encrypting each regular file; since
     * encryptionFile deletes its input on success, source files disappear as they are encrypted.
     * Every exception, including the IOException for a directory that cannot be created, is caught
     * inside, so the declared throws never reaches the caller.
     */
    public static void copyDirectoryAndEncryptFile(File sourceLocation, File targetLocation, Context context)
            throws IOException {
        // Skips .nomedia markers, and also skips any directory whose name contains .nomedia along
        // with everything in it.
        if (sourceLocation.getName().contains(".nomedia")) {
            return;
        }

        try {
            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                    throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
                }

                // list() returns null for an unreadable directory; the NullPointerException in the
                // loop is then absorbed by the catch below.
                String[] children = sourceLocation.list();
                for (int i = 0; i < children.length; i++) {
                    copyDirectoryAndEncryptFile(new File(sourceLocation, children[i]), new File(targetLocation, children[i]), context);
                }
            } else {
                File directory = targetLocation.getParentFile();
                if (directory != null && !directory.exists() && !directory.mkdirs()) {
                    throw new IOException("Cannot create dir " + directory.getAbsolutePath());
                }

                // The encrypted copy gets an SBE_ prefix beside the target name, e.g. target
                // /t/a.jpg is written as /t/SBE_a.jpg.
                cryptoEncryption(sourceLocation.getAbsolutePath(), targetLocation.getParent() + "/SBE_" + targetLocation.getName(), context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_MOUNTED for the storage root to prompt a rescan; newer Android
     * versions reject this broadcast from ordinary apps, and that exception is swallowed.
     */
    public static void GalleryRefresh(Context context) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {
        }
    }

    /**
     * True means the file existed and a delete was attempted, even if delete returned false; false
     * means the file was absent or an exception occurred.
     */
    public static boolean deleteFile(String pathWithFileName) {
        try {
            File file = new File(pathWithFileName);
            if (file.exists()) {
                file.delete();
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Uses strict greater-than and integer division, so 1024 bytes gives 1024 B, 1536 gives 1 KB
     * and 1048576 gives 1024 KB; fractions are dropped.
     */
    public static String getFileSize(long size) {
        String hrSize = "";

        if (size > 1024 * 1024 * 1024) {
            hrSize = String.valueOf(size / (1024 * 1024 * 1024)) + " GB";
        } else if (size > 1024 * 1024) {
            hrSize = String.valueOf(size / (1024 * 1024)) + " MB";
        } else if (size > 1024) {
            hrSize = String.valueOf(size / (1024)) + " KB";
        } else {
            hrSize = String.valueOf(size) + " B";
        }

        return hrSize;
    }

    /**
     * Reads the whole file into one array sized from file.length(). The loop repeats read because
     * one call can return fewer bytes than asked, stopping when the array is full or at end of
     * stream. A length above Integer.MAX_VALUE wraps in the int cast and gives a wrong or negative
     * size.
     */
    public static byte[] fileToBytes(File file) throws NullPointerException, IOException {
        if (file == null) {
            throw new NullPointerException("Not Found");
        }
        byte[] fileBytes = new byte[(int) file.length()];

        InputStream fis = new FileInputStream(file);

        int offset = 0;
        int numRead = 0;
        while (offset < fileBytes.length
                && (numRead = fis.read(fileBytes, offset, fileBytes.length - offset)) >= 0) {
            offset += numRead;
        }

        fis.close();

        return fileBytes;
    }

    /**
     * Creates or truncates the file at filePath and writes all of data in one call.
     */
    public static void writeFile(byte[] data, String filePath) throws IOException {
        FileOutputStream fos = new FileOutputStream(filePath);
        fos.write(data);
        fos.close();
    }

    /**
     * Reverses BitMapToString: bad Base64 is caught and gives null, and bytes that are not an
     * image make BitmapFactory return null.
     */
    public static Bitmap StringToBitMap(String image) {
        try {
            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality 100 has no effect; Base64.DEFAULT inserts line breaks, and
     * StringToBitMap decodes with the same flag.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Returns null for bytes that do not decode to an image; a null array throws
     * NullPointerException, which the catch also turns into null.
     */
    public static Bitmap bytesToBitmap(byte[] image) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (Exception e) {
        }
        return bm;

    }

    /**
     * Saves a video frame as a JPEG at quality 90 to thumb, replacing any existing file.
     * createVideoThumbnail returns null when no frame can be read; compress then throws, the
     * exception is printed, and an empty file is left at thumb.
     */
    public static void SaveThumbnailFromVideo(String filename, String thumb) {
        Bitmap bThumb = null;
        try {
            bThumb = ThumbnailUtils.createVideoThumbnail(filename, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            AppLogs.e(TAG, "ThumbnailUtils.createVideoThumbnail Exception: " + e.toString());
        }
        File thumbnailFile = new File(thumb);
        if (thumbnailFile.exists()) {
            thumbnailFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(thumbnailFile);
            bThumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure dir exists, then for each regular file in path whose name starts with SBE_ and is
     * not .nomedia, builds one path under SDCARD_PATH plus dir and one in the hidden folder for
     * mediaType, and hands both to decryptionFile with isDelete false, so the encrypted files stay
     * in place.
     */
    public static void decryptFileFromGivenDirectory(String path, String dir, int mediaType, Context context) {
        createDirectories(dir);
        File f = new File(path);
        try {
            File[] photos = f.listFiles();
            if (photos != null) {
                for (int i1 = 0; i1 < photos.length; i1++) {
                    File file = photos[i1];

                    if (file.isFile()) {
                        if (!file.getName().contains(".nomedia") && file.getName().startsWith("SBE_")) {
                            String inputFilePath = AppGlobFile.SDCARD_PATH + dir + "/" + file.getName();
                            String outputFilePath = getHiddenFilePath(mediaType, file.getName());
                            UtilsFun.decryptionFile(inputFilePath, outputFilePath, context, false);
                        }
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Encrypts each regular file in path that is neither .nomedia nor already SBE_-prefixed. Only
     * the listed name is taken from path; the plaintext is read from the hidden folder for
     * mediaType and written beside it with SBE_ prepended, e.g. Images/a.jpg becomes
     * Images/SBE_a.jpg, after which encryptionFile deletes the plaintext.
     */
    public static void encryptFileFromGivenDirectory(String path, int mediaType, Context context) {
        File f = new File(path);
        try {
            File[] photos = f.listFiles();
            if (photos != null) {
                for (int i1 = 0; i1 < photos.length; i1++) {
                    File file = photos[i1];
                    if (file.isFile()) {
                        if (!file.getName().contains(".nomedia") && !file.getName().startsWith("SBE_")) {
                            String outputFilePath = "SBE_" + file.getName();
                            String inputFilePath = getHiddenFilePath(mediaType, file.getName());
                            String encryptedFilePath = getHiddenFilePath(mediaType, outputFilePath);
                            UtilsFun.encryptionFile(inputFilePath, encryptedFilePath, context);
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds one SecretFile per regular file except .nomedia, with url set to the shared-folder
     * path for mediaType and duration 0; any exception ends the scan and returns the entries
     * gathered so far.
     */
    public static ArrayList<SecretFile> listArrayFileFromGivenDirectory(String path, int mediaType) {
        File f = new File(path);
        ArrayList<SecretFile> listOfFiles = new ArrayList<>();
        try {
            File[] files = f.listFiles();
            if (files != null) {
                for (int i1 = 0; i1 < files.length; i1++) {
                    File file = files[i1];
                    if (file.isFile()) {
                        String publicPath = getPublicFilePath(mediaType, file.getName());
                        if (!file.getName().contains(".nomedia")) {
                            // Element 0 must parse as an int and element 1 is stored as the memory
                            // type; a value that fails to parse throws and ends the scan with the
                            // partial list.
                            String filesize[] = SecretFile.getCalculatedSize(file.length() + "");
                            String cleanfileSize = filesize[0];
                            String cleanfileMemoryType = filesize[1];

                            int fileSize = Integer.parseInt(cleanfileSize);

                            SecretFile file_ = new SecretFile();
                            file_.setFilename(file.getName());
                            file_.setNewFilename(file.getName());
                            file_.setUrl(publicPath);
                            file_.setMediaType(mediaType);
                            file_.setSize(fileSize);
                            file_.setDuration("0");
                            file_.setMemoryType(cleanfileMemoryType);

                            listOfFiles.add(file_);
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
        return listOfFiles;

    }

    /**
     * Same scan as listArrayFileFromGivenDirectory, but first makes sure strNameThumb exists,
     * fills duration from metadata and, for VIDEO, sets a thumbnail path in the temp Thumbnails
     * folder.
     */
    public static ArrayList<SecretFile> listArrayFileFromGivenDirectory_Video(String path, int mediaType, Context conection, String strNameThumb, String oldPath) {
        File f = new File(path);
        UtilsFun.createDirectories(strNameThumb);

        ArrayList<SecretFile> listOfFiles = new ArrayList<>();
        try {
            File[] files = f.listFiles();
            if (files != null) {
                for (int i1 = 0; i1 < files.length; i1++) {
                    File file = files[i1];
                    if (file.isFile()) {
                        String fileName = file.getName();
                        String publicPath = getPublicFilePath(mediaType, fileName);

                        if (!fileName.contains(".nomedia")) {
                            String filesize[] = SecretFile.getCalculatedSize(file.length() + "");
                            String cleanfileSize = filesize[0];
                            String cleanfileMemoryType = filesize[1];
                            int fileSize = Integer.parseInt(cleanfileSize);

                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            String duration = SecretFile.getCalculatedDuration(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            String thumbNail = "";
                            if (mediaType == AppGlobFile.VIDEO) {
                                // The extension is replaced with .png, e.g. clip.mp4 gives
                                // clip.png; a name with no dot makes substring throw, which ends
                                // the scan with the entries so far.
                                String thumbName = fileName.substring(0, fileName.lastIndexOf('.')) + ".png";
                                thumbNail = AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + thumbName;
                            }

                            SecretFile file_ = new SecretFile();
                            file_.setFilename(fileName);
                            file_.setNewFilename(fileName);
                            file_.setUrl(publicPath);
                            file_.setMediaType(mediaType);
                            file_.setSize(fileSize);
                            file_.setDuration(duration);
                            file_.setMemoryType(cleanfileMemoryType);
                            file_.setThumbnail(thumbNail);

                            listOfFiles.add(file_);
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
        return listOfFiles;
    }

    /*get the Public location of file thorugh its MEDIA TYPE */
    public static String getPublicFilePath(int mediaType, String fileName) {
        // Maps mediaType to the shared Pictures, Movies, Music or Documents folder. Before KitKat,
        // which lacks DIRECTORY_DOCUMENTS, documents go to a Documents folder at the storage root.
        // Any other type, THUMBNAIL included, falls back to Pictures.
        String folder = "";

        if (mediaType == AppGlobFile.IMAGE) {
            folder = Environment.DIRECTORY_PICTURES;
        } else if (mediaType == AppGlobFile.VIDEO) {
            folder = Environment.DIRECTORY_MOVIES;
        } else if (mediaType == AppGlobFile.AUDIO) {
            folder = Environment.DIRECTORY_MUSIC;
        } else if (mediaType == AppGlobFile.DOCUMENT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return Environment.getExternalStorageDirectory() + "/Documents/" + fileName;
            } else {
                folder = Environment.DIRECTORY_DOCUMENTS;
            }
        } else { /*there is no thumbnail folder*/
            folder = Environment.DIRECTORY_PICTURES;
        }

        return Environment.getExternalStoragePublicDirectory(folder).toString() + "/" + fileName;
    }

    /* DELETE THE FULL DIRECTORY  */
    public static boolean deleteDirectory(File path) {

        // Children are deleted depth-first because File.delete only removes empty directories;
        // child results are ignored, so the return value reflects only the final delete. A path
        // that does not exist returns false, and a null listFiles result returns true without
        // deleting path.
        if (path.exists()) {
            File[] files = path.listFiles();
            if (null == files) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    public static void deleteTempDirectory(String name) {
        try {
            // name is resolved under the external storage root; exceptions such as a
            // SecurityException are swallowed.
            File path = new File(Environment.getExternalStorageDirectory().getPath(), name);
            UtilsFun.deleteDirectory(path);
        } catch (Exception e) {

        }
    }

    //-----------------------------------Crypto Utils----------------------------
    public static void getsKey(Context context) {
        InputStream is;
        try {
            is = context.getResources().getAssets().open("files/skey.txt");
            int size;
            // The buffer is sized from available() and filled by a single read; any failure leaves
            // sKey as it was and is not logged.
            size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            sKey = buffer;
        } catch (Exception e) {
        }


    }

    /**
     * Same asset-loading steps as getsKey, reading iv.txt into iV, but a failure is logged.
     */
    public static void getiVKey(Context context) {
        InputStream is;
        try {
            is = context.getResources().getAssets().open("files/iv.txt");
            int size;
            size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            iV = buffer;
        } catch (Exception e) {
            AppLogs.e(TAG, "getiVKey Exception: " + e.toString());
        }

    }

    /**
     * Nothing is stored or returned, so the only effect is what constructing and checking a Crypto
     * instance does; failures are swallowed.
     */
    public static void initializeCrypto(Context context) {
        try {
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());
            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (!crypto.isAvailable()) {
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Encrypts the file at phyinFilePath into phyoutFilePath. If the native library is unavailable
     * the method returns with nothing written. Any exception is swallowed; the input is kept, and
     * output written before the failure may remain.
     */
    public static void encryptionFile(String phyinFilePath, String phyoutFilePath, Context context) {

        try {
            File fileIn = new File(phyinFilePath);
            File fileOut = new File(phyoutFilePath.substring(0, phyoutFilePath.lastIndexOf('/')));
            File encryptedFile = new File(phyoutFilePath);
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());
            // Check for whether the crypto functionality is available
            if (!crypto.isAvailable()) {
                return;
            }

            // Creates a unique encryption key for the entity. Keep in mind that
            // the id must remain the same in order for the original data to be retrieved.
            Entity entity = new Entity("password");

            OutputStream fileStream = new BufferedOutputStream(
                    new FileOutputStream(encryptedFile));
            // The cipher stream wraps the buffered file stream, and closing it finishes the
            // ciphertext; the entity id used here must equal the one used by every decryption
            // method, or the data cannot be read back.
            OutputStream outputStream = crypto.getCipherOutputStream(
                    fileStream,
                    entity);

            // fileToBytes loads the whole plaintext into memory first, so memory use grows with
            // the file size.
            outputStream.write(UtilsFun.fileToBytes(fileIn));
            outputStream.close();
            // Deleting only after close means a failure anywhere above keeps the original file.
            fileIn.delete();
        } catch (Exception e) {

        }

    }

    /**
     * Decrypts the whole file into memory and decodes it as a bitmap; a failure in decryption,
     * reading or decoding returns null. Uses the same key chain type and entity id as
     * encryptionFile.
     */
    public static Bitmap decryptionFileForShow(String phyFilePath, Context context) {
        try {
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());
            ContextWrapper contextWrapper = new ContextWrapper(context);
            File fileWithout = new File(phyFilePath);
            InputStream in = new FileInputStream(fileWithout);
            Entity entity = new Entity("password");
            InputStream is = crypto.getCipherInputStream(
                    in,
                    entity);
            ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();

            int buffSize = 1024;
            byte[] buff = new byte[buffSize];
            int len = 0;
            long fileSize = fileWithout.length();
            long fileSizeMB = fileSize / (1024 * 1024);

            // Reads 1024-byte chunks until the cipher stream reports end; each chunk is appended
            // to the memory buffer.
            while ((len = is.read(buff)) != -1) {
                if (fileSizeMB > 150) {
                    if (len == -1) {
                        break;
                    } else {
                        byteBuff.write(buff, 0, len);
                    }
                } else {
                    byteBuff.write(buff, 0, len);
                }
            }

            is.close();
            return bytesToBitmap(byteBuff.toByteArray());
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Writes the plaintext of encryptedFile to outputFilePath; the first parameter is the
     * destination. The plaintext is buffered in memory and written in one call after the cipher
     * stream is closed; a file over 150 MB is written to outputFilePath as it is read instead.
     */
    public static void decryptionFile(String outputFilePath, String encryptedFile, Context context, boolean isDelete) {
        try {
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());

            ContextWrapper contextWrapper = new ContextWrapper(context);
            File fileWithout = new File(encryptedFile);
            InputStream in = new FileInputStream(fileWithout);
            Entity entity = new Entity("password");
            InputStream is = crypto.getCipherInputStream(
                    in,
                    entity);
            ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();

            int buffSize = 1024;
            byte[] buff = new byte[buffSize];
            int len = 0;
            OutputStream fileOut = null;
            // Creates the output's parent directories first; a bare file name has no parent, and
            // the resulting NullPointerException goes to the fallback copy below.
            new File(outputFilePath).getParentFile().mkdirs();
            try {
                long fileSize = fileWithout.length();
                long fileSizeMB = fileSize / (1024 * 1024);
                // Integer division truncates, so a 200 MB file streams to disk while a file of 150
                // MB plus a few bytes gives 150 and is buffered in memory.
                if (fileSizeMB > 150) {
                    fileOut = new FileOutputStream(outputFilePath);
                }
                while ((len = is.read(buff)) != -1) {
                    if (fileSizeMB > 150) {
                        if (len == -1) {
                            break;
                        }
                        fileOut.write(buff, 0, len);
                    } else {
                        byteBuff.write(buff, 0, len);
                    }
                }
            } catch (IOException e) {
                // For a buffered file the read error is only printed, and whatever was read so far
                // is still written to the output below.
                e.printStackTrace();
                // Part of a large file is already written: the fallback below handles the failure.
                if (fileOut != null) {
                    throw e;
                }
            }

            is.close();

            if (fileOut != null) {
                fileOut.close();
            } else {
                writeFile(byteBuff.toByteArray(), outputFilePath);
            }
            // The encrypted source is removed only after the plaintext has been written.
            if (isDelete) {
                File f = new File(encryptedFile);
                f.delete();
            }

        } catch (Exception e) {
            AppLogs.e(TAG, "decryptionFile Exception: " + e.toString());
            try {
                // Not decryptable: copy the file as it is to the output path (removed only when isDelete).
                File f2 = new File(outputFilePath).getParentFile();
                if (!f2.exists()) {
                    f2.mkdirs();
                }

                // Copies in 1024-byte chunks; if this copy also fails the exception is dropped,
                // and the output may hold only part of the file.
                InputStream in = new FileInputStream(encryptedFile);
                OutputStream out = new FileOutputStream(outputFilePath);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();

                out.flush();
                out.close();
                if (isDelete) {
                    new File(encryptedFile).delete();
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Decrypts encryptedFile to outputFilePath, for VIDEO also creates an encrypted thumbnail when
     * none exists, and when isPlay opens pathUri in a viewer. Errors inside the decryption block
     * are only logged, so the viewer is still launched with whatever the output holds.
     */
    public static void decryptionFileForPlay(String outputFilePath, String encryptedFile, Context context, Uri pathUri, String Type, boolean isPlay, String fileName, int mediaType) {
        try {
            AppLogs.e(TAG, "decryptionFileForPlay");
            if (isPlay) {
                // The dialog cannot be cancelled by back or outside touch; it is kept in static pd
                // so the dismiss calls further down reach it.
                pd = new ProgressDialog(context);
                pd.setMessage(context.getString(R.string.please_wait));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            try {
                Crypto crypto = new Crypto(
                        new SharedPrefsBackedKeyChain(context),
                        new SystemNativeCryptoLibrary());

                ContextWrapper contextWrapper = new ContextWrapper(context);
                File fileWith = new File(outputFilePath);

                File fileWithout = new File(encryptedFile);
                InputStream in = new FileInputStream(fileWithout);
                Entity entity = new Entity("password");
                InputStream is = crypto.getCipherInputStream(
                        in,
                        entity);
                ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();
                int buffSize = 1024;
                byte[] buff = new byte[buffSize];
                long fileSize = fileWithout.length();
                long fileSizeMB = fileSize / (1024 * 1024);
                int len = 0;
                // A file over 150 MB is written to the output as it is read, not kept in memory.
                OutputStream fileOut = fileSizeMB > 150 ? new FileOutputStream(outputFilePath) : null;

                while ((len = is.read(buff)) != -1) {
                    if (fileSizeMB > 150) {
                        if (len == -1) {
                            break;
                        }
                        fileOut.write(buff, 0, len);
                    } else {
                        byteBuff.write(buff, 0, len);
                    }
                }
                is.close();
                if (fileOut != null) {
                    fileOut.close();
                } else {
                    writeFile(byteBuff.toByteArray(), outputFilePath);
                }
                // The extension is replaced with .png; a file name without a dot throws here, the
                // inner catch logs it, and playback below still goes ahead.
                String thumbName = fileName.substring(0, fileName.lastIndexOf('.')) + ".png";
                if (mediaType == AppGlobFile.VIDEO) {
                    File sd = new File(AppGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails/" + thumbName);
                    // Only when Thumbnails lacks an encrypted thumbnail: a plain frame is saved to
                    // the temp folder, then cryptoEncryption encrypts it into Thumbnails and
                    // deletes the temp copy.
                    if (!sd.isFile()) {
                        UtilsFun.SaveThumbnailFromVideo(outputFilePath, AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + thumbName);
                        UtilsFun.cryptoEncryption(AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Thumbnails/" + thumbName, AppGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails/" + thumbName, context);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppLogs.e(TAG, "IOException :" + e.toString());
            }

            if (isPlay) {
                AppLogs.e(TAG, "playFile :");
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(pathUri, Type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    // Grants read and write on pathUri to every app that can handle the view
                    // intent, besides the read flag set on the intent, so any viewer chosen can
                    // open a content uri.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, pathUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // If no app can handle the intent, the ActivityNotFoundException is ignored
                    // and nothing is shown.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        } catch (Exception e) {
            // Dismisses the dialog if it is still showing, so a failure does not leave it on
            // screen.
            AppLogs.e(TAG, "Exception :" + e.toString());
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }
    }

    //   -----------------------------------Customize Crypto utils-----------------

    public static void cryptoEncryption(String inPathWithFileName, String outPathWithFileName, Context context) {
        try {
            encryptionFile(inPathWithFileName, outPathWithFileName, context);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null on any failure, matching decryptionFileForShow.
     */
    public static Bitmap cryptoDecryptionForShow(String fileWithPath, Context context) {
        try {
            return decryptionFileForShow(fileWithPath, context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes every argument through unchanged; the output path comes before the encrypted input.
     */
    public static void cryptoDecryptionForPlay(String outFilePathWithFileName, String InputFileWithFullPath, Context context, Uri fileuri, String FileType, boolean show, String fileName, int mediaType) {
        try {
            decryptionFileForPlay(outFilePathWithFileName, InputFileWithFullPath, context, fileuri, FileType, show, fileName, mediaType);
        } catch (Exception e) {

        }
    }

    /**
     * Passes isDelete true, unlike decryptFileFromGivenDirectory, so the encrypted source is
     * removed once decrypted or copied by the fallback.
     */
    public static void cryptoDecryption(String outPathWithFileName, String inPathWithFileName, Context context) {
        try {
            decryptionFile(outPathWithFileName, inPathWithFileName, context, true);
        } catch (Exception e) {

        }
    }

    public static void removeImagesFromMediaScanner(Context con, String path) {
        // Deletes the MediaStore image row whose DATA column equals path exactly.
        con.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
    }

    public static void removeVideoFromMediaScanner(Context con, String path) {
        // The DATA column constant is taken from the image columns; it names the same shared
        // column in the video and audio tables.
        con.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
    }

    public static void removeAudioFromMediaScanner(Context con, String path) {
        con.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
    }

    /**
     * E.g. IMAGE with a.jpg gives SDCARD_PATH/SecretBox/Images/a.jpg; an unknown type returns an
     * empty string rather than a path.
     */
    public static String getHiddenFilePath(int mediaType, String fileName) {
        String path = "";
        switch (mediaType) {
            case AppGlobFile.THUMBNAIL:
                path = AppGlobFile.SDCARD_PATH + "/SecretBox/Thumbnails/" + fileName;
                break;
            case AppGlobFile.IMAGE:
                path = AppGlobFile.SDCARD_PATH + "/SecretBox/Images/" + fileName;
                break;
            case AppGlobFile.VIDEO:
                path = AppGlobFile.SDCARD_PATH + "/SecretBox/Videos/" + fileName;
                break;
            case AppGlobFile.AUDIO:
                path = AppGlobFile.SDCARD_PATH + "/SecretBox/Audios/" + fileName;
                break;
            case AppGlobFile.DOCUMENT:
                path = AppGlobFile.SDCARD_PATH + "/SecretBox/Documents/" + fileName;
                break;
            default:
                break;
        }

        return path;
    }

    /**
     * Uses the AppCompat builder, unlike alert, and cannot be dismissed by back or outside touch,
     * so only OK closes it.
     */
    public static void alertRecharge(Context context) {
        androidx.appcompat.app.AlertDialog.Builder adb1 = new androidx.appcompat.app.AlertDialog.Builder(context);
        adb1.setCancelable(false);
        adb1.setMessage(context.getString(R.string.lookup_fail_msg_new));
        adb1.setNeutralButton(context.getString(R.string.ok), null);
        adb1.create().show();
    }

    /**
     * Same answer as getPremiumSDK, but any exception, including a null stored Boolean being
     * unboxed, yields false.
     */
    public static boolean isUserPremium(Context context) {
        try {
            if (getPremiumSDK(context)) {
                return true;
            } else return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike isUserPremium, exceptions from the preference read reach the caller.
     */
    public static boolean isMobSDKPremium(Context context) {
        if (getPremiumSDK(context)) {
            return true;
        } else return false;
    }

    /**
     * Starts ApplicationFlowActivity and then finishes the caller; context must be an Activity,
     * otherwise the cast fails after the new activity has already been started.
     */
    public static void openForUpgrade(Context context) {
        Intent i = new Intent(context, ApplicationFlowActivity.class);
        context.startActivity(i);
        ((Activity) context).finish();
    }

    public static void setAutoStartPermission(Context context, boolean isAutoStart) {
        PrefreneApplication.setBooleanPref("autoStart", context, isAutoStart);
    }

    public static boolean isAutoStartPermission(Context context) {
        return PrefreneApplication.getBooleanPref("autoStart", context);
    }

    /**
     * From Marshmallow on, returns a content uri from the FileProvider named by the package name
     * plus FILE_PROVIDER; a file outside the provider's configured paths makes getUriForFile throw
     * IllegalArgumentException, rethrown as SecurityException. Older versions get a file uri.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, file);
            } catch (IllegalArgumentException e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    throw new SecurityException(e);
                }
                return Uri.fromFile(file);
            }
        } else {
            return Uri.fromFile(file);
        }
    }


    //-----------------Application Level-----------------------------------------

    public static int getAppVersionCode() {
        // Hard-coded; returns 5 whatever the installed build.
        return 5;
    }

    public static String getFlowName() {
        return "SchemeHTML";
    }

    public static boolean isOrganic() {
        return true;
    }

    public static int getUserId(Context context) {
        return PrefreneApplication.getIntPref("userId", context);
    }

    public static String getPassword(Context context) {
        return PrefreneApplication.getStringPref("password", context);
    }

    public static void savePassword(Context context, String password) {
        PrefreneApplication.setStringPref("password", context, password);
    }

    public static boolean isPasskeySet(Context context) {
        return PrefreneApplication.getBooleanPref("ispasskeyset", context);
    }

    public static void setPassKey(Context context, boolean isSet) {
        PrefreneApplication.setBooleanPref("ispasskeyset", context, isSet);
    }

    /**
     * Reads the user_email key, the same key savePhoneNumber writes.
     */
    public static String getPhoneNumber(Context context) {
        return PrefreneApplication.getStringPref("user_email", context);
    }

    public static void savePhoneNumber(Context context, String phoneNumber) {
        PrefreneApplication.setStringPref("user_email", context, phoneNumber);
    }

    public static void saveUserId(Context context, int userId) {
        PrefreneApplication.setIntPref("userId", context, userId);
    }

    /**
     * Written under isPremiumSDK, which getPremiumSDK reads back for isUserPremium and
     * isMobSDKPremium.
     */
    public static void savePremiumSDK(Context context, boolean isPremiumSDK) {
        PrefreneApplication.setBooleanPref("isPremiumSDK", context, isPremiumSDK);
    }

    public static Boolean isShowUnsub(Context context) {
        return PrefreneApplication.getBooleanPref("showUnsub", context);
    }

    public static void setIsShowUnsub(Context context, boolean isUnsub) {
        PrefreneApplication.setBooleanPref("showUnsub", context, isUnsub);
    }

    public static Boolean isShowMyAccount(Context context) {
        return PrefreneApplication.getBooleanPref("ShowMyAccount", context);
    }

    public static void setIsShowMyAccount(Context context, boolean isMyAccount) {
        PrefreneApplication.setBooleanPref("ShowMyAccount", context, isMyAccount);
    }

    public static void setSubscribePhoneNumber(Context context, String phoneNumber) {
        PrefreneApplication.setStringPref("subscribePhoneNumber", context, phoneNumber);
    }

    public static String getSubscribePhoneNumber(Context context) {
        return PrefreneApplication.getStringPref("subscribePhoneNumber", context);
    }

    public static void setBillingChannelId(Context context, String channelId) {
        PrefreneApplication.setStringPref("BillingChannelId", context, channelId);
    }

    public static String getBillingChannelId(Context context) {
        return PrefreneApplication.getStringPref("BillingChannelId", context);
    }

    public static void setCountry(Context context, String country) {
        PrefreneApplication.setStringPref("country", context, country);
    }

    public static String getCountry(Context context) {
        return PrefreneApplication.getStringPref("country", context);
    }

    public static void setServiceId(Context context, String serviceId) {
        PrefreneApplication.setStringPref("serviceId", context, serviceId);
    }

    public static String getServiceId(Context context) {
        return PrefreneApplication.getStringPref("serviceId", context);
    }

    public static Boolean getShowFAQ(Context context) {
        return PrefreneApplication.getBooleanPref("ShowFAQ", context);
    }

    public static void setShowFAQ(Context context, boolean isShow) {
        PrefreneApplication.setBooleanPref("ShowFAQ", context, isShow);
    }

    public static Boolean getShowPP(Context context) {
        return PrefreneApplication.getBooleanPref("ShowPP", context);
    }

    public static void setShowPP(Context context, boolean isShow) {
        PrefreneApplication.setBooleanPref("ShowPP", context, isShow);
    }

    public static Boolean getShowTC(Context context) {
        return PrefreneApplication.getBooleanPref("ShowTC", context);
    }

    public static void setShowTC(Context context, boolean isShow) {
        PrefreneApplication.setBooleanPref("ShowTC", context, isShow);
    }

    public static String getAdvertisingID(Context context) {
        return PrefreneApplication.getStringPref("AdvertisingId", context);
    }

    public static void setAdvertisingID(Context context, String advertisingID) {
        PrefreneApplication.setStringPref("AdvertisingId", context, advertisingID);
    }

    /**
     * Returns the cached packageId if non-empty; otherwise reads the context's package name,
     * caches it and returns it. A null context or a failure there returns an empty string and
     * caches nothing.
     */
    public static String getPackageName(Context context) {
        String packageId = getPackageID(context);
        if (packageId != null && !packageId.isEmpty()) {
            return packageId;
        } else {
            if (context != null) {
                try {
                    packageId = context.getPackageName();
                    setPackageID(context, packageId);
                    return packageId;
                } catch (Exception e) {
                    return "";
                }
            } else {
                return "";
            }
        }
    }

    public static void setPackageID(Context context, String packageID) {
        PrefreneApplication.setStringPref("packageId", context, packageID);
    }

    public static String getPackageID(Context context) {
        return PrefreneApplication.getStringPref("packageId", context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        // Spaces are removed, e.g. a model reported as Foo Bar X becomes FooBarX.
        return Build.MODEL.replace(" ", "");
    }

    public static void setDeviceID(Context context, String sender) {
        PrefreneApplication.setStringPref("deviceId", context, sender);
    }

    public static String getDeviceID(Context context) {
        return PrefreneApplication.getStringPref("deviceId", context);
    }

    //GET USER ANDROID ID
    public static String getDeviceIdFromDevice(Context context) {
        // Returns the cached deviceId if non-empty; otherwise reads ANDROID_ID and caches it when
        // non-empty, or caches an empty string when it is null. An empty ANDROID_ID is returned
        // without caching, so the next call reads it again.
        String deviceId = UtilsFun.getDeviceID(context);

        if (deviceId != null && !deviceId.isEmpty()) {
            return deviceId;
        } else {
            String deviceUniqueIdentifier = null;
            deviceUniqueIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceUniqueIdentifier != null && !deviceUniqueIdentifier.isEmpty()) {
                UtilsFun.setDeviceID(context, deviceUniqueIdentifier);
                return deviceUniqueIdentifier;
            } else if (deviceUniqueIdentifier == null) {
                deviceUniqueIdentifier = "";
                UtilsFun.setDeviceID(context, deviceUniqueIdentifier);
            }

            return deviceUniqueIdentifier;
        }
    }

    public static Boolean getPremiumSDK(Context context) {
        return PrefreneApplication.getBooleanPref("isPremiumSDK", context);
    }

    public static void setAdjustId(Context context, String adjustId) {
        PrefreneApplication.setStringPref("adjustid", context, adjustId);
    }

    public static String getAdjustId(Context context) {
        return PrefreneApplication.getStringPref("adjustid", context);
    }

    public static void setAppInstanceId(Context context, String appInstanceId) {
        PrefreneApplication.setStringPref("appInstanceId", context, appInstanceId);
    }

    public static String getAppInstanceId(Context context) {
        String appInstanceId = PrefreneApplication.getStringPref("appInstanceId", context);
        // Both a null value and the literal text null, in any letter case, become an empty string,
        // so callers only need an isEmpty check.
        if (appInstanceId == null || appInstanceId.equalsIgnoreCase("null")) {
            appInstanceId = "";
        }
        return appInstanceId;
    }

    /**
     * With stop false, plays the default ringtone and stops and releases it after 7000 ms; with
     * stop true, a new player is created and stopped at once. Each call creates its own player, so
     * stop affects only that call's player. MediaPlayer.create returns null when the ringtone
     * cannot be loaded, and the resulting exception is printed.
     */
    public static void startAlert(Context context, boolean stop) {
        AppLogs.e(TAG, "alarm :" + stop);
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            final MediaPlayer media = MediaPlayer.create(context, notification);
            if (!stop) {
                media.start();
                // new Handler() binds to the calling thread's Looper, so this has to run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        media.stop();
                        media.release();
                    }
                }, 7000);
            } else {
                media.stop();
                media.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the folder suffix that getHiddenFilePath uses under SecretBox, e.g. VIDEO gives
     * /Videos; unknown types give an empty string.
     */
    public static String getMediaFolder(int mediaType) {
        String path = "";
        switch (mediaType) {
            case AppGlobFile.THUMBNAIL:
                path = "/Thumbnails";
                break;
            case AppGlobFile.IMAGE:
                path = "/Images";
                break;
            case AppGlobFile.VIDEO:
                path = "/Videos";
                break;
            case AppGlobFile.AUDIO:
                path = "/Audios";
                break;
            case AppGlobFile.DOCUMENT:
                path = "/Documents";
                break;
            default:
                break;
        }
        return path;
    }

    public static void setFCMToken(Context context, String fcmToken) {
        PrefreneApplication.setStringPref("FCMToken", context, fcmToken);
    }

    public static String getFCMToken(Context context) {
        return PrefreneApplication.getStringPref("FCMToken", context);
    }

    public static int getTypeOfBuild() {
        return 1;
    }
}
