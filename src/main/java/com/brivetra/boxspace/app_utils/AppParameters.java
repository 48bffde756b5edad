/*
 * Holds string constants, grouped by comment headings, that name keys for request parameters and
 * related values; each value is the exact key text.
 */
package com.brivetra.boxspace.app_utils;

public class AppParameters {

    //adjust
    public static final String CV_ADJ_TOKEN = "ADJUST_APP_TOKEN";
    /**
     * Keys are case-sensitive, so "MSISDN" below and "msisdn" under CVKEY_MSISDN are two different
     * keys.
     */
    public static final String CV_IS_ORGANIC = "isOrganic";
    public static final String CVKEY_ADJUST_ID = "adjustId";

    public static final String IS_APP_PREMIUM = "isPremium";
    public static final String IS_APPMOB_SDK_PREMIUM = "isMobSDKPremium";

    public static final String CVKEY_ID_BILLING = "bChannelId";

    public static final String CVKEY_SERVICEID = "serviceId";
    public static final String CV_VERSION_CODE = "appVersionCode";

    //App parameters
    public static final String APP_VERSION = "version";
    public static final String APP_LANG = "lang";
    public static final String APP_LANG_CD = "langCode";
    public static final String APP_PLATFORM_ID = "platformId";
    /**
     * The value is the literal key text as spelled here; changing its spelling changes the key
     * that is sent or read.
     */
    public static final String APP_INSTANCE_ID = "appIstanceId";


    //CV parameters Keys
    public static final String CV_MSISDN = "MSISDN";
    public static final String CV_LANGUAGE = "language";
    public static final String CV_IS_UNLOCKED = "isUnlocked";

    public static final String CV_API_SOURCE="apisource";

    public static final String CVKEY_MSISDN = "msisdn";
    public static final String CVKEY_COUNTRY = "country";
    public static final String CVKEY_TERMS = "ShowTC";
    public static final String CVKEY_SHOWFAQ = "ShowFAQ";
    public static final String CVKEY_PRIVACY = "ShowPP";
    public static final String CVKEY_MAD = "showMyAccountDetails";
    public static final String APPKEY_UNS = "showU";


    public static final String CV_D_ID = "deviceId";
    public static final String CV_PACKAGE_ID = "packageid";
    public static final String APPPKG_NAME = "packageName";
    public static final String APPKEY_SUCCESS = "SUCCESS";
    /**
     * APPFlow_Name and XTREAM_FLOW share the value "flowName", so putting both into one map writes
     * the same entry twice and the later put wins.
     */
    public static final String APPFlow_Name = "flowName";
    public static final String APPLookUpStatus = "lookupStatus";
    public static final String XTREAM_FLOW = "flowName";

    //CV Parameter for server.
    public static final String DMODEL = "model";
    public static final String APPOS_Version = "osVersion";

    /**
     * The constant names do not always match their values; what is sent is the value text, not the
     * name.
     */
    public static final String APP_GPSAD_ID = "gpsAdid";
    public static final String APP_REFERRING_LINK = "referringLink";

    public static final String CV_BCID = "bcid";
    public static final String APP_PHONE_NUMBER = "subPhoneNumber";
    public static final String CV_LOGIN_PHONE_NUMBER="loginPhoneNumber";

    public static final String USER_NAME="UserName";
    public static final String PASSWORD="password";
    public static final String OLD_PASSWORD="oldpasscode";
    public static final String NEW_PASSWORD="newpasscode";
    public static final String USER_ID="UserID";
    public static final String PINCODE="pincode";
    public static final String NUMBER="Number";
    public static final String TYPE="type";
    public static final String EMAIL="email";
    public static final String STATUS = "status";
    public static final String PHONE_NUMBER_UPDATE="PhoneNumber";

    //Offline Contacts
    public static final String PHONE_CONTACT_ID="PhoneContactId";
    /**
     * Use the name and value as they stand; nothing here shows their meaning.
     */
    public static final String TOB="typeOfBuild";

    //for docs and images...
    public static final String BUCKET_NAME="bucketname";
    public static final String FOLDER_NAME="foldername";

    //New parameters...
    public static final String BLOCK_TYPE_ID="BlockTypeId";
    public static final String GROUP_ID="GroupId";
    public static final String ID="Id";
    public static final String IMAGE="Image";
    public static final String IS_PRIVATE="IsPrivate";
    public static final String IS_MARKED="isMarked";
    public static final String TEMPLET_ID="TempletId";
    public static final String F_SCHEME="fScheme";

    public static final String CONTACTS = "Contacts";

    public static final String ACTION="Action";


}
