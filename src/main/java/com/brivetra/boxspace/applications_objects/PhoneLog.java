/*
 * Represents one saved call or SMS record tied to a contact id. It also holds static helpers that
 * move matching entries out of the phone's call log and SMS store into the app database.
 * removeCalls scans the whole call log, matches numbers with PhoneNumberUtils.compare, optionally
 * saves each match through DatabaseFun.saveLog, then deletes the row; deleteCallLog and
 * deleteAllCallLogs choose whether it saves and which call type it matches. deleteSMS does the
 * same for SMS and always saves. A save is skipped when DatabaseFun.isLogAlreadySaved reports the
 * same date and contact, so repeated runs add no duplicates. The call-log helpers open the
 * database first, while deleteSMS and getContactName use DatabaseFun's database as it already
 * stands.
 */
package com.brivetra.boxspace.applications_objects;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLog {

    private static final String TAG = "PhoneLog";

    private int mLogId;
    private int mContactId;
    private int mLogType;
    private String mMessage;
    private String mDateTime;
    private int mLogStatus;
    /**
     * The no-argument constructor leaves this as NOT_UPLOADED; the JSON constructor sets UPLOADED.
     */
    private int isUploaded = AppGlobFile.NOT_UPLOADED;


    public PhoneLog() {

    }

    public PhoneLog(int logId, int contactId, int logType, String message, String dateTime, int logStatus, int isUploaded) {
        mLogId = logId;
        mContactId = contactId;
        mLogType = logType;
        mMessage = message;
        mDateTime = dateTime;
        mLogStatus = logStatus;
        this.isUploaded = isUploaded;
    }

    /**
     * Reads the keys in order. A missing or mistyped key throws at that point, which leaves the
     * later fields at their defaults and isUploaded at NOT_UPLOADED, because UPLOADED is assigned
     * last. The exception is logged and not rethrown, so the object is still created.
     */
    public PhoneLog(JSONObject mJsonObject) {
        try {
            mLogId = mJsonObject.getInt("mLogId");
            mContactId = mJsonObject.getInt("mContactId");
            mLogType = mJsonObject.getInt("mLogType");
            mMessage = mJsonObject.getString("mMessage");
            mDateTime = mJsonObject.getString("mDateTime");
            mLogStatus = mJsonObject.getInt("mLogStatus");
            isUploaded = AppGlobFile.UPLOADED;

        } catch (JSONException e) {
            AppLogs.e(TAG, "error in json conversion" + e.toString());
            e.printStackTrace();
        }
    }


    public int getmLogId() {
        return mLogId;
    }

    public void setmLogId(int mLogId) {
        this.mLogId = mLogId;
    }

    public int getmContactId() {
        return mContactId;
    }

    public void setmContactId(int mContactId) {
        this.mContactId = mContactId;
    }

    public int getmLogType() {
        return mLogType;
    }

    public void setmLogType(int mLogType) {
        this.mLogType = mLogType;
    }

    /**
     * Passes the stored string through UtilsFun.getFormatedDate, so the value read here may differ
     * from the one given to setmDateTime.
     */
    public String getmDateTime() {
        return UtilsFun.getFormatedDate(mDateTime);
    }

    public void setmDateTime(String mDateTime) {
        this.mDateTime = mDateTime;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public int getmLogStatus() {
        return mLogStatus;
    }

    public void setmLogStatus(int mLogStatus) {
        this.mLogStatus = mLogStatus;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    /**
     * Returns the name stored under mContactId in the Contacts table, or "" when there is no such
     * row or the query fails.
     */
    public String getContactName() {
        String name = "";
        Cursor mCursor = null;
        try {
            mCursor = DatabaseFun.db.rawQuery("SELECT  name FROM Contacts where id = '" + mContactId
                    + "' ", null);
            if (mCursor.moveToFirst()) {

                name = mCursor.getString(0);
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Contact NAME SELECT error : " + e.toString());
            return "";
        } finally {
            // Closes the cursor on every path, including the early return from the catch.
            if (mCursor != null && !mCursor.isClosed()) {

                mCursor.close();
            }
        }
        return name;
    }

    /**
     * Removes the number's calls of type nCallType (CallLog.Calls.TYPE) from the phone's call log.
     */
    public static void deleteCallLog(String phonenum, Context ctx, int nCallType) {
        // Returns before opening the database when the number is null or empty.
        if (phonenum == null || phonenum.length() == 0)
            return;

        DatabaseFun.openDB(ctx);
        // A contactId of -1 tells removeCalls to save nothing and delete only calls of nCallType.
        removeCalls(phonenum, ctx, -1, nCallType);
    }

    /**
     * Saves each of the number's calls as a log of contactId, then removes them from the phone.
     */
    public static void deleteAllCallLogs(String phonenum, Context ctx, int contactId) {
        if (phonenum == null || phonenum.length() == 0)
            return;

        DatabaseFun.openDB(ctx);
        // An nCallType of -1 makes every call type match, so every call from the number is saved
        // under contactId and then deleted.
        removeCalls(phonenum, ctx, contactId, -1);
    }

    /**
     * A value of -1 switches each option off: contactId -1 turns off saving, and nCallType -1
     * turns off the type filter. For example, deleteAllCallLogs(num, ctx, 7) calls this with (num,
     * ctx, 7, -1), so every call from num is saved under contact 7 unless its date is already
     * saved, and is then deleted.
     */
    private static void removeCalls(String phonenum, Context ctx, int contactId, int nCallType) {
        // No selection is passed, so the entire call log is read and filtered here in Java. The
        // try-with-resources block closes the cursor.
        try (Cursor c = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE},
                null, null, null)) {
            while (c != null && c.moveToNext()) {
                int type = c.getInt(3);
                // PhoneNumberUtils.compare compares numbers loosely, so numbers written in
                // different formats can still match.
                if (!PhoneNumberUtils.compare(phonenum, c.getString(1)) || (nCallType != -1 && type != nCallType)) {
                    continue;
                }
                String date = c.getString(2);
                // Saving comes before deleting, so a row is recorded before it leaves the phone.
                // Saved entries are keyed by the call's date string and the contact id.
                if (contactId != -1 && !DatabaseFun.isLogAlreadySaved(date, contactId)) {
                    // Outgoing calls are stored as OUTGOING; incoming, missed and all other types
                    // are stored as INCOMMING.
                    DatabaseFun.saveLog(contactId, AppGlobFile.CALL, date, "",
                            type == CallLog.Calls.OUTGOING_TYPE ? AppGlobFile.OUTGOING : AppGlobFile.INCOMMING, AppGlobFile.NOT_UPLOADED);
                }
                // Deletes the matched row by its _ID, one row per match, while the query cursor is
                // still open.
                ctx.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?",
                        new String[]{c.getString(0)});
            }
        } catch (Exception e) {
            // The first failure ends the scan. Rows deleted before it stay deleted.
            AppLogs.v(TAG, "deleteCallLog Exception, unable to remove # from call log: "
                    + e.toString());
        }
    }

    /**
     * Scans every SMS row. Each row whose address matches number is deleted, then saved under
     * personId unless an entry with the same date is already saved.
     */
    public static void deleteSMS(Context context, String message,
                                 String number, int personId) {
        Cursor c = null;
        try {
            Uri uriSms = Uri.parse("content://sms/");
            c = context.getContentResolver().query(
                    uriSms,
                    new String[]{"_id", "thread_id", "address",
                            "person", "date", "body", "type"}, "", null,
                    null);

            if (c != null && c.moveToFirst()) {
                do {
                    long id = c.getLong(0);
                    long threadId = c.getLong(1);
                    String address = c.getString(2);
                    String date = c.getString(4);
                    String body = c.getString(5);
                    // Any type string containing "1" counts as incoming; every other value counts
                    // as outgoing.
                    int logStatus = c.getString(6).contains("1") ? AppGlobFile.INCOMMING : AppGlobFile.OUTGOING;

                    if (PhoneNumberUtils.compare(number, address)) {

                        AppLogs.e("log>>>",
                                "0>" + c.getString(0) + " <1>"
                                        + c.getString(1) + " <2>"
                                        + c.getString(2) + " <3>"
                                        + c.getString(3) + " <4>"
                                        + c.getString(4) + " <5>"
                                        + c.getString(5));
                        AppLogs.e("log>>>",
                                "date: " + c.getString(4));
                        // The delete targets this row's own URI and also requires its date to
                        // match.
                        context.getContentResolver().delete(
                                Uri.parse("content://sms/" + id), "date=?",
                                new String[]{c.getString(4)});
                        AppLogs.e("log>>>", "Delete success.........");
                        if (!DatabaseFun.isLogAlreadySaved(date, personId)) {
                            DatabaseFun.saveLog(personId, AppGlobFile.SMS, date, body, logStatus, AppGlobFile.NOT_UPLOADED);
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // The exception is logged, and any remaining rows go unprocessed.
            AppLogs.e("log>>>", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
