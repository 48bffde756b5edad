/*
 * Holds app-wide constants and a few mutable static fields shared across the app: integer codes
 * for media kinds, log kinds, call direction and upload state, two-letter language codes, storage
 * folder paths, server endpoint addresses and a byte count. The folder paths are relative and each
 * begins with a slash, so any of them can be appended directly to SDCARD_PATH. SDCARD_PATH is
 * computed once, when the class is first loaded. The non-final statics (IMAGE_CURRENT_POSITION,
 * imageTypes, isWaiting and the four editing flags) are plain shared state that any caller may
 * read or change, with no synchronization here.
 */
package com.brivetra.boxspace.applications_objects;

import android.os.Environment;

public class AppGlobFile {

    /**
     * Media kind codes run from 1 to 5; THUMBNAIL further down uses 0, which none of these take.
     */
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int AUDIO = 3;
    public static final int DOCUMENT = 4;
    public static final int CONTACTS = 5;

    /**
     * Two-letter ISO 639-1 language codes, one constant per supported language.
     */
    public static final String LOCALE_ARABIC = "ar";
    public static final String LOCALE_DUTCH = "nl";
    public static final String LOCALE_BULGARIAN = "bg";
    public static final String LOCALE_FRENCH = "fr";
    public static final String LOCALE_GREEK = "el";
    public static final String LOCALE_IRISH = "ga";
    public static final String LOCALE_ITALIAN = "it";
    public static final String LOCALE_NOWEGIAN = "no";
    public static final String LOCALE_POLISH = "pl";
    public static final String LOCALE_PORTUGUESE = "pt";
    public static final String LOCALE_RUSSIAN = "ru";
    public static final String LOCALE_SWEDISH = "sv";
    public static final String LOCALE_SPANISH = "es";
    public static final String LOCALE_TURKISH = "tr";
    public static final String LOCALE_PERSIAN = "fa";
    public static final String LOCALE_DANISH = "da";
    public static final String LOCALE_ENGLISH = "en";
    public static final String LOCALE_FINNISH = "fi";

    /**
     * Resolved during class initialization, so the external storage root is fixed for the rest of
     * the process.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Root folder name; every hidden and temporary path below starts with it.
     */
    public static final String KEY_PATH = "/SecretBox/";

    public static final String HIDE_IMAGE_PATH = "/SecretBox/Images";
    public static final String HIDE_VIDEO_PATH = "/SecretBox/Videos";
    public static final String HIDE_VIDEO_THUMBNAIL_PATH = "/SecretBox/Thumbnails";
    public static final String HIDE_AUDIO_PATH = "/SecretBox/Audios";
    public static final String HIDE_DOCUMENT_PATH = "/SecretBox/Documents";

    /**
     * Temporary copies live under a dot-prefixed folder, which Unix naming convention treats as
     * hidden.
     */
    public static final String HIDE_TEMP_VIDEO_THUMBNAIL_PATH = "/SecretBox/.temp/Thumbnails";
    public static final String HIDE_TEMP_IMAGE_PATH = "/SecretBox/.temp/Images";
    public static final String HIDE_TEMP_AUDIO_PATH = "/SecretBox/.temp/Audios";
    public static final String HIDE_TEMP_VIDEO_PATH = "/SecretBox/.temp/Videos";


    public static final String HIDE_TEMP_DOCUMENT_PATH = "/SecretBox/.temp/Documents";

    /**
     * Endpoints that carry a query string end with "&", so callers can append more key=value pairs
     * directly. Their fixed apisource=0 and platformId=1 match APISOURCE and PLATFORMID below.
     * ACCEPT_CONTACTS_API has no query string.
     */
    public static final String SIGNIN_SIGNUP_API = "https://api.example/SecretBox/Apis/Login?apisource=0&packageid=com.brivetra.boxspace&platformId=1&";
    public static final String CHECK_USER_API = "https://api.example/SecretBox/Apis/CheckUser?apisource=0&packageid=com.brivetra.boxspace&platformId=1&";
    public static final String UPDATE_USER_API = "https://api.example/SecretBox/Apis/UpdateUser?apisource=0&packageid=com.brivetra.boxspace&platformId=1&";
    public static final String UPDATE_SIGNIN_API = "https://api.example/SecretBox/Apis/UpdateSignin?apisource=0&packageid=com.brivetra.boxspace&platformId=1&";
    public static final String ACCEPT_CONTACTS_API = "https://api.example/SecretBox/Apis/AcceptContacts";
    public static final String GET_CONTACTS_API = "https://api.example/SecretBox/Apis/GetContacts?apisource=0&packageid=com.brivetra.boxspace&platformId=1&";
    public static final String GET_S3_SIZE_API = "https://api.example/SecretBox/Apis/gets3size?apisource=0&packageid=com.brivetra.boxspace&platformId=1&";
    public static final String RESTORE_PIN_CODE_API = "https://api.example/SecretBox/Apis/restorepincode?apisource=0&packageid=com.brivetra.boxspace&platformId=1&";
    public static final String GET_FAQ = "https://api.example/SecretBox/Apis/FAQ?apisource=0&packageid=com.brivetra.boxspace&platformId=1&";
    /**
     * Relative page paths ending in "?", so they need a host in front and take parameters after.
     */
    public static final String SHOW_PRIVACY_POLICY = "/PrivacyPolicy/Default.aspx?";
    public static final String SHOW_TERMS = "/TermsAndConditions/Default.aspx?";
    public static final String PHONE_VERIFICATION = "https://api.example/SecretBox/Apis/InAppPhoneNumberVerification?apisource=0&packageid=com.brivetra.boxspace&platformId=1&";

    public static final String Main_URL = "https://api.example/SecretBox/Apis/";

    public static final String ENDP_URL = "https://web.example";


    public static final String APISOURCE = "0";
    public static final String PLATFORMID = "1";
    public static final String version = "2";
    public static final String PASSWORD = "password";
    final public static String STATUS_LOGIN = "0";
    final public static String STATUS_SIGNUP = "1";

    /**
     * Integer forms of true and false, for flags stored as numbers.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public static final int THUMBNAIL = 0;

    /**
     * Upload state codes. PhoneLog gives new entries NOT_UPLOADED and marks entries built from
     * JSON as UPLOADED.
     */
    public static final int NOT_UPLOADED = 0;
    public static final int UPLOADED = 1;

    /**
     * Direction codes. PhoneLog stores outgoing calls as OUTGOING and every other call type as
     * INCOMMING.
     */
    public static final int INCOMMING = 0;
    public static final int OUTGOING = 1;

    public static final int MUTE = 1;
    public static final int HUNG_UP = 3;

    /**
     * Log kind codes that PhoneLog passes to DatabaseFun.saveLog for call and SMS records.
     */
    public static final int CALL = 0;
    public static final int SMS = 1;

    /**
     * Mutable shared index, starting at 0.
     */
    public static int IMAGE_CURRENT_POSITION = 0;

    /**
     * The int product 1000*1000*1000 = 1,000,000,000 fits below Integer.MAX_VALUE (2,147,483,647).
     * The cast to long before the last *1000 lets the result, 1,000,000,000,000, be computed
     * without int overflow.
     */
    public static final long TEN_TERABYTE_IN_BYTES = ((long) (1000 * 1000 * 1000)) * 1000;


    /**
     * Null until a caller assigns it.
     */
    public static String[] imageTypes;

    public static final String SBE_FILE_NAME = "SBE_";
    /**
     * Mutable flags shared by every caller; each starts false.
     */
    public static boolean isWaiting = false;
    public static boolean IS_HIDE_IMAGE_EDITING = false;
    public static boolean IS_HIDE_VIDEO_EDITING = false;
    public static boolean IS_HIDE_AUDIO_EDITING = false;
    public static boolean IS_HIDE_DOCUMENT_EDITING = false;

    public static final int ALLOW = 0;
    public static final int AUTO_REPLAY_WITH_MESSAGE = 2;
}
