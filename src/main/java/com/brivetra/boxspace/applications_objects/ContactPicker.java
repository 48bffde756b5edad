/*
 * Models one phone-number entry from the device contacts along with a selection flag, and builds
 * the full list of entries by querying the contacts provider's phone table. Each phone row becomes
 * its own entry, so a contact with two numbers appears twice under the same id. isGoogle is set to
 * 1 when the row's account value equals "com.google", ignoring case, and to 0 otherwise.
 */
package com.brivetra.boxspace.applications_objects;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.brivetra.boxspace.app_utils.AppLogs;

import java.util.ArrayList;

public class ContactPicker {


    private String id;
    private String number;
    private String name;
    /**
     * Selection state; getContacts always starts it as false.
     */
    private boolean checked;
    private int isGoogle;

    public ContactPicker() {

    }

    public ContactPicker(String id, String number, String name, boolean checked, int isGoogle) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.checked = checked;
        this.isGoogle = isGoogle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns an int flag, 1 or 0 as set by getContacts, not a boolean.
     */
    public int isGoogle() {
        return isGoogle;
    }

    public void setIsGoogle(int isGoogle) {
        this.isGoogle = isGoogle;
    }

    /**
     * Returns whatever was collected before a failure. If the query fails at once, the list is
     * empty; the method never throws.
     */
    public static ArrayList<ContactPicker> getContacts(Context mContext) {

        ArrayList<ContactPicker> data = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.ACCOUNT_TYPE_AND_DATA_SET,
            };
            // With no selection or sort order, every phone row is returned in the provider's
            // default order. A null cursor would make moveToNext throw, and the catch below would
            // turn that into an empty list.
            cursor = mContext.getContentResolver().query(phoneUri, projection, null, null, null);
            while (cursor.moveToNext()) {
                // Columns are read by index in projection order: 0 is the contact id, 1 the
                // number, 2 the display name and 3 the account value.
                String account = cursor.getString(3);
                int isGoogle = 0;
                if ("com.google".equalsIgnoreCase(account)) {
                    AppLogs.e("Contact Picker", account);
                    isGoogle = 1;
                }
                data.add(new ContactPicker(cursor.getString(0), cursor.getString(1), cursor.getString(2), false, isGoogle));
            }
            AppLogs.e("Contact Picker List Size", "" + data.size());
        } catch (Exception e) {
            AppLogs.e("Get Contacts Error", "" + e.toString());

        } finally {
            // Runs on both success and failure, so the cursor is always closed once it has been
            // opened.
            if (cursor != null) {
                cursor.close();
            }
        }


        return data;
    }
}
