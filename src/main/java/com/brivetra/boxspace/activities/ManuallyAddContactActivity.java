/*
 * Collects a name and phone number and saves them as a new contact through DatabaseFun, closing
 * the screen on success. The database is opened in onCreate, before the save button can be
 * pressed. saveContact checks the two fields and fills every other PrivateContacts field with
 * fixed defaults.
 */
package com.brivetra.boxspace.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.PrivateContacts;
import com.unity3d.ads.UnityAds;

import java.util.Locale;

/**
 * Adds a contact typed in by hand. It is stored as a non-private contact outside any group; the
 * contacts tab reloads it on resume.
 */
public class ManuallyAddContactActivity extends AppCompatActivity {
    private EditText edittextName, edittextPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.manually_add_contact_activity);
            // Opened before the views are wired, so saveContactInfo has a database when the save
            // button is pressed.
            DatabaseFun.openDB(this);
            initViews();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUnityAds() {
        LinearLayout layoutAd = findViewById(R.id.layout_ad);
        if (!UtilsFun.isUserPremium(this) && UnityAds.isReady(UnityAdsUtils.bannerId)) {
            layoutAd.setVisibility(View.VISIBLE);
            UnityAdsUtils.showBannerAd(layoutAd, this);
        } else {
            layoutAd.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the stored language to this screen's resources, or stores the device language when
     * none is saved; any exception leaves the device locale.
     */
    private void setLocale() {
        try {
            String lang = PrefreneApplication.getStringPref("language", this);
            if (lang != null && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    private void initViews() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.add_contact);
        actionBar.setDisplayHomeAsUpEnabled(true);
        edittextName = findViewById(R.id.edittext_name);
        edittextPhone = findViewById(R.id.edittext_phone_number);
        Button buttonSave = findViewById(R.id.button_save_data);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContact();
            }
        });
    }

    private void saveContact() {
        // Both fields are trimmed, so input of only spaces counts as empty and is refused with a
        // toast. The number's content isn't otherwise checked.
        String name = edittextName.getText().toString().trim();
        String number = edittextPhone.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(this, R.string.Please_enter_Contact_Name, Toast.LENGTH_LONG).show();
            return;
        }
        if (number.length() == 0) {
            Toast.makeText(this, R.string.invalid_mobile, Toast.LENGTH_LONG).show();
            return;
        }
        PrivateContacts contact = new PrivateContacts();
        contact.setUserName(name);
        contact.setNumber(number);
        // "null" and a numeric phone id are what the backup and the contact photo lookup expect
        // for a contact that has no phone record.
        contact.setImage("null");
        contact.setPhoneContactId("0");
        // Group id 0 and the zero block type, template and Google flag are the defaults a
        // hand-made contact starts with.
        contact.setIsPrivate(false);
        contact.setGroupId(0);
        contact.setBlockTypeId(0);
        contact.setTempletId(0);
        contact.setIsGoogle(0);
        // On failure the screen stays open with the typed values, so the user can try again.
        if (DatabaseFun.saveContactInfo(contact)) {
            finish();
        } else {
            Toast.makeText(this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow simply closes the screen without saving.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
