/*
 * Lets the user pick contacts either from the phone's address book or from the app's own contact
 * table, then stores or updates the picked contacts in the app database, optionally deleting them
 * from the phone. The integer "from" extra read in getIntentValue picks the mode, and that one
 * field then steers loading in fillListView, searching in filterContacts and the Save action in
 * onCreateOptionsMenu. Phone contacts load straight away, while app contacts load in the
 * getContactList background task. Every contact that gets saved also has its call logs and SMS
 * removed through PhoneLog. Non-premium users also get a banner ad and, after each save, a video
 * ad.
 */
package com.brivetra.boxspace.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.ContactPickerNewAdapter;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.ContactPicker;
import com.brivetra.boxspace.applications_objects.PhoneLog;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.PrivateContacts;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SelectPhoneContactsActivity extends AppCompatActivity implements IUnityAdsListener {

    private static final String TAG = "SelectPhoneContactsActivity";

    /**
     * Phone contacts from ContactPicker.getContacts, filled only in modes 1 and 3, with repeated
     * ids removed; the Save action and getContactPickerFromPhoneId both read it.
     */
    private ArrayList<ContactPicker> contactPickList;
    /**
     * Reused buffer for search hits over contactPickList; it is cleared before each search.
     */
    private ArrayList<ContactPicker> contactsPickFilter = new ArrayList<>();
    /**
     * Contacts from the app database, set only by getContactList when the query returns rows; in
     * every mode except 1 and 3 the list shows these.
     */
    private ArrayList<PrivateContacts> mPrivateContact;
    private ArrayList<PrivateContacts> mPrivateContactFilter = new ArrayList<>();
    /**
     * Ids of the phone contacts ticked in mode 1, rebuilt on each Save tap and then read by both
     * dialog buttons.
     */
    private List<String> mPhoneContactId = new ArrayList<>();
    private ContactPickerNewAdapter contactPickAdapter;
    private ListView listView;
    private ActionBar mActionbar;
    private EditText edittextSearch;
    private int textlength = 0;
    /**
     * Static so the Save view can be reached without a reference to this activity; a new view
     * replaces it each time the options menu is built.
     */
    public static TextView tv;
    private String mTitle = "";
    /**
     * Mode from the "from" extra: 1 offers deletion from the phone, 2 updates app contacts, and
     * any other value saves phone contacts; it stays 0 without the extra.
     */
    private int mIntentValue = 0;
    private String mGroupName;
    /**
     * Group, block type and template from the intent; modes 2 and 3 apply them, while mode 1
     * always saves zeros instead.
     */
    private int mGroupId = 0;
    private int mBlockOption = 0;
    private int mTemplateId = 0;
    private TextView mTextNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: locale before the layout so inflated text uses the stored language,
        // and intent values before initGlobal because fillListView branches on mIntentValue.
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.select_phone_contacts_activity);
            getIntentValue();
            initGlobal();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner only to non-premium users whose banner placement is already ready;
     * otherwise the layout is hidden so it takes no space.
     */
    public void setUnityAds() {
        LinearLayout mLayAdd = (LinearLayout) findViewById(R.id.layout_ad);

        if (UtilsFun.isUserPremium(SelectPhoneContactsActivity.this)) {
            mLayAdd.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                mLayAdd.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(mLayAdd, SelectPhoneContactsActivity.this);
            } else {
                mLayAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the language saved in preferences; a null or empty value counts as unset.
     */
    private void setLocale() {
        try {
            String languageToLoad = PrefreneApplication.getStringPref("language", SelectPhoneContactsActivity.this);
            if (languageToLoad != null && languageToLoad.length() > 0) {
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                // With no saved language, the device's current language is stored, so later
                // launches take the first branch and apply it.
                PrefreneApplication.setStringPref("language", SelectPhoneContactsActivity.this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The menu entry uses a plain TextView as its action view, so taps go to this click
            // listener and not to onOptionsItemSelected.
            tv = new TextView(this);
            tv.setText("");
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setPadding(0, 0, 25, 0);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextSize(18);
            menu.add(0, R.id.actionBarTextSave, 1, R.string.save)
                    .setActionView(tv)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // The Save view starts disabled, so it does nothing until some code calls
            // setEnabled(true) on it.
            tv.setEnabled(false);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Mode 1 only collects ids here and then asks about deletion. Saving
                        // happens from the dialog's buttons. The ids are collected afresh on
                        // each tap, so a dialog cancelled with Back adds no second copy.
                        if (mIntentValue == 1) {
                            if (contactPickList != null && contactPickList.size() > 0) {
                                mPhoneContactId.clear();
                                for (int i = 0; i < contactPickList.size(); i++) {
                                    if (contactPickList.get(i).isChecked()) {
                                        mPhoneContactId.add(contactPickList.get(i).getId());
                                    }
                                }
                                // The ids are only logged here; the dialog converts the list again
                                // when a button is pressed.
                                if (UtilsFun.arrayListToStringArray(mPhoneContactId) != null) {
                                    for (int j = 0; j < UtilsFun.arrayListToStringArray(mPhoneContactId).length; j++) {
                                        AppLogs.e(TAG, "Ids " + UtilsFun.arrayListToStringArray(mPhoneContactId)[j]);
                                    }
                                }
                                showDialog();
                            }
                        } else if (mIntentValue == 2) {
                            // Mode 2 changes existing app rows in place, giving each marked
                            // contact this screen's group, block type and template, and then
                            // closes. With an empty list it neither updates nor closes.
                            if (mPrivateContact != null && mPrivateContact.size() > 0) {
                                for (int i = 0; i < mPrivateContact.size(); i++) {
                                    if (mPrivateContact.get(i).getIsMarked()) {
                                        boolean updated = DatabaseFun.updateContact(mPrivateContact.get(i).getId(),
                                                mPrivateContact.get(i).getUserName(), mGroupId, mBlockOption, mTemplateId, false);
                                        if (updated)
                                            AppLogs.e(TAG, "Update Successful");
                                        else
                                            AppLogs.e(TAG, "Update Not Successful");
                                    }
                                }
                                finish();
                            }
                        } else {
                            // Any mode other than 1 and 2 copies each ticked phone contact into a
                            // new non-private app row carrying this screen's group settings. If
                            // contactPickList was never loaded, for example in mode 0, the tap
                            // does nothing.
                            if (contactPickList != null && contactPickList.size() > 0) {
                                for (int i = 0; i < contactPickList.size(); i++) {
                                    if (contactPickList.get(i).isChecked()) {
                                        PrivateContacts contacts = new PrivateContacts();
                                        contacts.setPhoneContactId(contactPickList.get(i).getId());
                                        contacts.setUserName(contactPickList.get(i).getName());
                                        contacts.setNumber(contactPickList.get(i).getNumber());
                                        // The image is stored as the literal text "null", not as a
                                        // Java null.
                                        contacts.setImage("null");
                                        contacts.setIsPrivate(false);
                                        contacts.setBlockTypeId(mBlockOption);
                                        contacts.setGroupId(mGroupId);
                                        contacts.setTempletId(mTemplateId);
                                        contacts.setIsGoogle(contactPickList.get(i).isGoogle());
                                        saveContactIntoDatabase(contacts);
                                    }
                                }
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getIntentValue() {
        try {
            // getSupportActionBar is dereferenced at once, so without an action bar the catch
            // skips every step below, including the mode and title.
            mActionbar = SelectPhoneContactsActivity.this.getSupportActionBar();
            mActionbar.setElevation(0);
            mActionbar.setDisplayHomeAsUpEnabled(true);
            mTitle = getResources().getString(R.string.select_contacts);
            Intent intent = getIntent();
            // Each extra is read only when present, so a missing one leaves its field at 0, or
            // leaves the default title in place.
            if (intent.hasExtra("from")) {
                mIntentValue = intent.getIntExtra("from", 0);
            }
            if (intent.hasExtra("groupId")) {
                mGroupId = intent.getIntExtra("groupId", 0);
            }
            if (intent.hasExtra("groupName")) {
                mGroupName = intent.getStringExtra("groupName");
                // A group name replaces the default "select contacts" title.
                mTitle = mGroupName;
            }
            if (intent.hasExtra("groupBlockTypeId")) {
                mBlockOption = intent.getIntExtra("groupBlockTypeId", 0);
            }
            if (intent.hasExtra("groupTemplateId")) {
                mTemplateId = intent.getIntExtra("groupTemplateId", 0);
            }
            mActionbar.setTitle(mTitle + "");
        } catch (Exception e) {
        }
    }

    private void initGlobal() {
        try {
            // The database is opened before fillListView because mode 2 and above query it on a
            // background thread.
            DatabaseFun.openDB(SelectPhoneContactsActivity.this);
            listView = (ListView) findViewById(R.id.listview_contact_info);
            mTextNoData = (TextView) findViewById(R.id.textview_no_data);
            edittextSearch = (EditText) findViewById(R.id.edittext_search);
            edittextSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    try {
                        // Runs on every keystroke, so each change rebuilds the filtered list and
                        // its adapter.
                        filterContacts(arg0);
                    } catch (Exception e) {
                        Toast.makeText(SelectPhoneContactsActivity.this, "Error : " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });
            // Lists are loaded only once, here; a search reads from these lists and does not
            // reload.
            fillListView();
        } catch (Exception e) {
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // When the ads SDK reports a ready placement, the banner check runs again so a banner that
        // became ready after onCreate can still appear.
        setUnityAds();
    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

    }

    /**
     * Modes 1 and 3 read phone contacts on the main thread; every other mode loads app contacts
     * through getContactList, which sets its own adapter when done.
     */
    private void fillListView() {
        try {
            if (mIntentValue == 1 || mIntentValue == 3) {
                contactPickList = ContactPicker.getContacts(this);

                if (contactPickList != null && contactPickList.size() > 0) {
                    // Drop contacts with a repeated id
                    List<ContactPicker> uniqueList = new ArrayList<>();
                    // Keeps the first contact for each id, compared case-insensitively or by
                    // equals; for ids "5", "5", "7" the list becomes "5", "7". The pass compares
                    // every pair, so its time grows with the square of the contact count.
                    for (ContactPicker picker : contactPickList) {
                        boolean found = false;
                        Iterator<ContactPicker> iterator = uniqueList.iterator();
                        while (iterator.hasNext()) {
                            ContactPicker contactPicker = iterator.next();
                            if (contactPicker.getId().equalsIgnoreCase(picker.getId()) || contactPicker.equals(picker)) {
                                found = true;
                            }
                        }
                        if (!found) {
                            uniqueList.add(picker);
                        }
                    }

                    // Filled again in place, so the same list object goes to the adapter and to
                    // later searches.
                    contactPickList.clear();
                    contactPickList.addAll(uniqueList);

                    contactPickAdapter = new ContactPickerNewAdapter(SelectPhoneContactsActivity.this, contactPickList, "");
                    listView.setAdapter(contactPickAdapter);
                }
            } else {
                new getContactList().execute();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches the query as a substring of the name, ignoring case under English rules, or of the
     * number, against the lowercased query. An empty query matches every contact, so clearing the
     * box shows the full list again.
     */
    private void filterContacts(CharSequence cs) {
        try {
            if (mIntentValue == 1 || mIntentValue == 3) {
                if (contactPickList != null && contactPickList.size() > 0) {
                    contactsPickFilter.clear();
                    for (int i = 0; i < contactPickList.size(); i++) {
                        String name = "";
                        String number = "";
                        // textlength stays 0 in this class, so this test passes for every contact.
                        if (textlength <= contactPickList.size()) {
                            name = contactPickList.get(i).getName();
                            number = contactPickList.get(i).getNumber();
                            // Example: the query "Jo" matches "John" and "joan", and the query
                            // "55" matches any number that contains "55".
                            if (name.toLowerCase(Locale.ENGLISH).contains(cs.toString().toLowerCase(Locale.ENGLISH))
                                    || number.contains(cs.toString().toLowerCase(Locale.ENGLISH))) {
                                contactsPickFilter.add(contactPickList.get(i));
                            }
                        }
                    }

                    if (contactsPickFilter != null && contactsPickFilter.size() > 0) {
                        // The lowercased query goes to the adapter with the hits, and a new
                        // adapter replaces the old one on each search.
                        contactPickAdapter = new ContactPickerNewAdapter(SelectPhoneContactsActivity.this, contactsPickFilter, cs.toString().toLowerCase(Locale.ENGLISH));
                        listView.setAdapter(contactPickAdapter);
                        listView.setVisibility(View.VISIBLE);
                        mTextNoData.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        mTextNoData.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Same search over app contacts; the adapter constructor that takes 1 is the one
                // used for PrivateContacts lists.
                if (mPrivateContact != null && mPrivateContact.size() > 0) {
                    mPrivateContactFilter.clear();
                    for (int i = 0; i < mPrivateContact.size(); i++) {
                        String name = "";
                        String number = "";
                        if (textlength <= mPrivateContact.size()) {
                            name = mPrivateContact.get(i).getUserName();
                            number = mPrivateContact.get(i).getNumber();
                            if (name.toLowerCase(Locale.ENGLISH).contains(cs.toString().toLowerCase(Locale.ENGLISH))
                                    || number.contains(cs.toString().toLowerCase(Locale.ENGLISH))) {
                                mPrivateContactFilter.add(mPrivateContact.get(i));
                            }
                        }
                    }
                    if (mPrivateContactFilter != null && mPrivateContactFilter.size() > 0) {
                        contactPickAdapter = new ContactPickerNewAdapter(SelectPhoneContactsActivity.this, mPrivateContactFilter, 1, cs.toString().toLowerCase(Locale.ENGLISH));
                        listView.setAdapter(contactPickAdapter);
                        listView.setVisibility(View.VISIBLE);
                        mTextNoData.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        mTextNoData.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads every contact from the app database off the main thread behind a modal progress
     * dialog, then removes repeated ids and shows the list.
     */
    public class getContactList extends AsyncTask<Integer, android.R.integer, ArrayList<PrivateContacts>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SelectPhoneContactsActivity.this);
            pd.setTitle(getString(R.string.processing_msg));
            pd.setMessage(getString(R.string.reading_contacts));
            // It can't be cancelled, by Back or by a touch outside, so the user waits until
            // onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<PrivateContacts> doInBackground(Integer... integers) {
            try {
                // An exception is logged and turned into null, which onPostExecute handles the
                // same way as an empty result.
                return DatabaseFun.getContactsInfo();
            } catch (Exception e) {
                AppLogs.e(TAG, "Get Contacts Backgourn: " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<PrivateContacts> contacts) {
            try {
                // Dismissed before the result is checked, so the dialog closes even when nothing
                // was returned.
                pd.dismiss();
                // With a null or empty result no adapter is set and mPrivateContact stays null, so
                // both search and the mode-2 Save then do nothing.
                if (contacts != null && contacts.size() > 0) {
                    mPrivateContact = contacts;

                    // Drop contacts with a repeated id
                    List<PrivateContacts> uniqueList = new ArrayList<>();
                    for (PrivateContacts picker : mPrivateContact) {
                        boolean found = false;
                        Iterator<PrivateContacts> iterator = uniqueList.iterator();
                        while (iterator.hasNext()) {
                            PrivateContacts contactPicker = iterator.next();
                            // Ids are compared with ==, so the check depends on the type getId
                            // returns; equals covers any other duplicates.
                            if (contactPicker.getId() == picker.getId() || contactPicker.equals(picker)) {
                                found = true;
                            }
                        }
                        if (!found) {
                            uniqueList.add(picker);
                        }
                    }
                    mPrivateContact.clear();
                    mPrivateContact.addAll(uniqueList);

                    contactPickAdapter = new ContactPickerNewAdapter(SelectPhoneContactsActivity.this, mPrivateContact, 1, "");
                    listView.setAdapter(contactPickAdapter);
                }
            } catch (Exception e) {
            }
            super.onPostExecute(contacts);
        }
    }

    /**
     * For each id, looks up the phone contact, removes its raw contacts from the phone, then saves
     * it in the app marked private only if the removal batch succeeded. The index i also reads
     * mPhoneContactId, which works because contactId is the array form of that same list.
     */
    private void deleteBatch(String[] contactId, Context context) {
        if (contactId == null)
            return;
        try {
            for (int i = 0; i < contactId.length; i++) {
                ContactPicker contact = getContactPickerFromPhoneId(mPhoneContactId.get(i).toString());
                // A missing contact closes the screen at once; contacts handled before it stay
                // deleted and saved, and the ones after it are skipped.
                if (contact == null) {
                    finish();
                    return;
                }
                PrivateContacts privateContacts = new PrivateContacts();
                privateContacts.setPhoneContactId(contact.getId());
                privateContacts.setUserName(contact.getName());
                privateContacts.setNumber(contact.getNumber());
                privateContacts.setImage("null");
                // Contacts moved in mode 1 always get zero block type, group and template,
                // whatever the intent supplied.
                privateContacts.setBlockTypeId(0);
                privateContacts.setGroupId(0);
                privateContacts.setTempletId(0);
                privateContacts.setIsGoogle(contact.isGoogle());

                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                ContentResolver rs = context.getContentResolver();
                // Deletes every raw contact that shares this aggregate CONTACT_ID, so all the
                // accounts behind one contact are removed in a single batch.
                ops.add(ContentProviderOperation
                        .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                        .withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ?",
                                new String[]{contactId[i].toString()}).build());
                try {
                    rs.applyBatch(ContactsContract.AUTHORITY, ops);
                    ops.clear();
                    privateContacts.setIsPrivate(true);
                } catch (OperationApplicationException | RemoteException e) {
                    // Any failure still saves the contact, only as non-private, so it reaches the
                    // app database even when it stays on the phone.
                    privateContacts.setIsPrivate(false);
                } catch (Exception e) {
                    privateContacts.setIsPrivate(false);
                }
                saveContactIntoDatabase(privateContacts);
            }
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * After a successful insert, the row is read back by number to get its database id, which the
     * call log and SMS removal need. Failures are ignored without a message.
     */
    private void saveContactIntoDatabase(PrivateContacts privateContacts) {
        try {
            boolean saved = DatabaseFun.saveContactInfo(privateContacts);
            if (saved) {
                String number = privateContacts.getNumber();
                // Looks up by number, so if two saved contacts share a number the row found may
                // not be the one just inserted.
                PrivateContacts contacts = DatabaseFun.getContactByNumber(number);
                PhoneLog.deleteAllCallLogs(number, SelectPhoneContactsActivity.this, contacts.getId());
                PhoneLog.deleteSMS(SelectPhoneContactsActivity.this, "", number,
                        contacts.getId());
                Toast.makeText(SelectPhoneContactsActivity.this, getResources().getString(R.string.phone_logs_imported), Toast.LENGTH_LONG).show();
            }
            // Runs once per saved contact, so saving three contacts calls showVideoAd three times.
            if (!UtilsFun.isUserPremium(SelectPhoneContactsActivity.this)) {
                UnityAdsUtils.showVideoAd(SelectPhoneContactsActivity.this);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Handles the delete question from the mode-1 Save action: Yes removes the contacts from the
     * phone and saves them, while No saves them as non-private and leaves the phone unchanged.
     * Both paths close the screen.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    try {
                        deleteBatch(UtilsFun.arrayListToStringArray(mPhoneContactId),
                                SelectPhoneContactsActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    try {
                        // The loop reads mPhoneContactId directly, so it sees the same ids the
                        // Save tap just collected.
                        for (int i = 0; i < mPhoneContactId.size(); i++) {
                            ContactPicker contact = getContactPickerFromPhoneId(mPhoneContactId.get(i).toString());
                            if (contact == null) {
                                finish();
                                return;
                            }
                            PrivateContacts privateContacts = new PrivateContacts();
                            privateContacts.setPhoneContactId(contact.getId());
                            privateContacts.setUserName(contact.getName());
                            privateContacts.setNumber(contact.getNumber());
                            privateContacts.setImage("null");
                            privateContacts.setIsPrivate(false);
                            privateContacts.setBlockTypeId(0);
                            privateContacts.setGroupId(0);
                            privateContacts.setTempletId(0);
                            privateContacts.setIsGoogle(contact.isGoogle());
                            saveContactIntoDatabase(privateContacts);
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Dismissing the dialog with Back runs neither branch, so nothing is saved and the screen
     * stays open.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SelectPhoneContactsActivity.this);
        builder.setMessage(getString(R.string.are_you_sure_to_delete_contact_from_phone))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener)
                .show();
    }

    /**
     * Linear search with exact, case-sensitive id matching over the deduplicated phone list;
     * returns the first match, or null if there is none or the list is empty.
     */
    private ContactPicker getContactPickerFromPhoneId(String ContactId) {
        try {
            if (contactPickList != null && contactPickList.size() > 0) {
                for (int i = 0; i < contactPickList.size(); i++) {
                    if (contactPickList.get(i).getId().equals(ContactId)) {
                        return contactPickList.get(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
