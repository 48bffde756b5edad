/*
 * Static wrappers that read and write typed values in one private SharedPreferences file named by
 * PREFS_SETTINGS, together with the key names used with them. Each setter writes with commit,
 * which is synchronous: the value is stored when the call returns, and the calling thread waits
 * until then. Each getter returns a fixed default when the key is absent: false, 0 or the empty
 * string. A key must always be used with one type, because reading a value with a different type's
 * getter throws ClassCastException.
 */
package com.brivetra.boxspace.applications_objects;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefreneApplication {

    /**
     * Name of the preferences file; changing it would leave values saved earlier in the old file,
     * unread.
     */
    public static final String PREFS_SETTINGS = "SBXtream";

    /**
     * Key names; renaming one makes values already stored under the old name unreachable.
     */
    public static final String KEY_USERID = "userId";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_SERVICEID = "serviceId";
    public static final String KEY_PACKAGE_ID = "packageId";
    public static final String KEY_TOKEN = "FCMToken";
    public static final String KEY_PREMIUM_SDK = "isPremiumSDK";
    public static final String KEY_BILLING_CHANNEL_ID = "BillingChannelId";
    public static final String KEY_UPLOADED_FILES_SIZE = "uploaded_files_size";
    public static final String KEY_APP_INSTANCE_ID = "appInstanceId";
    public static final String KEY_ADVERTISING_ID = "AdvertisingId";
    public static final String KEY_ADJUST_ID = "adjustid";
    public static final String KEY_SUBSCRIBE_PHONE_NUMBER = "subscribePhoneNumber";
    public static final String KEY_SIGN_OUT = "sign_out";
    public static final String KEY_AMAZON_FOLDER = "amazon_folder";
    public static final String KEY_USER_EMAIL = "user_email";
    public static final String KEY_IS_SHOW_UNSUB = "showUnsub";
    public static final String KEY_SHOW_PP = "ShowPP";
    public static final String KEY_SHOW_TC = "ShowTC";
    public static final String KEY_IN_SHOW_FAQ = "ShowFAQ";
    public static final String KEY_IS_SHOW_MY_ACCOUNT = "ShowMyAccount";
    public static final String KEY_IS_PASSKEY_SET = "ispasskeyset";
    public static final String KEY_IS_BACK = "isBack";

    public static final String HIDE_ICON = "hide_icon";
    public static final String KEY_BIOMETRIC = "biometric";
    public static final String KEY_ALARM = "alarm";
    public static final String KEY_AUTO_START_PERMISSION = "autoStart";

    public static void setBooleanPref(String key, Context context, boolean value) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(key, value);
        // commit returns whether the write succeeded; that result is ignored here.
        editor.commit();
    }

    public static boolean getBooleanPref(String key, Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // An absent key reads as false, the same as a stored false.
        return setting.getBoolean(key, false);
    }

    public static void setIntPref(String key, Context context, int value) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntPref(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // An absent key reads as 0, which cannot be told apart from a stored 0.
        return settings.getInt(key, 0);
    }

    public static void setStringPref(String key, Context context, String value) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringPref(String key, Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // An absent key reads as "", so a missing value and a stored empty string look the same.
        return setting.getString(key, "");
    }
}
