/*
 * Edits one group passed in by intent extras: its name, the call action chosen in a spinner, the
 * message template that action 2 needs, and its members. getExtraData must run before initViews,
 * which fills the fields and spinner from the saved values. onResume reloads the members from a
 * Group built from those saved values. The save, delete and both add buttons are first gated by
 * isSyncRunning. Writes go through DatabaseFun, and each one closes or refreshes the screen on
 * success and shows a toast on failure.
 */
package com.brivetra.boxspace.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.ActionsAppAdapter;
import com.brivetra.boxspace.adapters.MessageTemplateAdapter;
import com.brivetra.boxspace.adapters.PrivateContactListAdapter;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.Actions;
import com.brivetra.boxspace.applications_objects.Group;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.PrivateContacts;
import com.brivetra.boxspace.applications_objects.Template;
import com.brivetra.xxtreamaws.AmazonSyncService;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One group: its members, its name, call action and template. Members are added through
 * SelectPhoneContactsActivity (from 2 = app contacts, 3 = phone contacts) with the group's saved
 * settings, and removed by tapping them.
 */
public class UpdateGroupActivity extends AppCompatActivity {
    /**
     * Read from the groupId extra; 0 when absent.
     */
    private int mGroupId;
    /** Saved values, handed to the member picker. */
    private String sGroupName;
    private int sBlockTypeId, sTemplateId;
    /** Values being edited; mBlockOption is the spinner position. */
    private int mBlockOption, mTemplateId;
    private EditText edittextGroupName, edittextTemplate;
    private Spinner spinnerAction;
    private TextView textviewTemplate;
    private View layoutCustomMessage;
    private ListView listviewTemplate, listviewMembers;
    private ArrayList<Template> mTemplatesList;
    private ArrayList<PrivateContacts> mMembersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.update_group_activity);
            // Opened before getExtraData and initViews, because the spinner listener and onResume
            // read templates and members from it.
            DatabaseFun.openDB(this);
            getExtraData();
            initViews();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Members may have been added in the picker.
        loadMembers();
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

    /**
     * Missing int extras default to 0 and a missing name to null. The edit values start equal to
     * the saved ones, so saving without changes writes the same values back.
     */
    private void getExtraData() {
        Intent intent = getIntent();
        mGroupId = intent.getIntExtra("groupId", 0);
        sGroupName = intent.getStringExtra("groupName");
        sBlockTypeId = intent.getIntExtra("groupBlockTypeId", 0);
        sTemplateId = intent.getIntExtra("groupTemplateId", 0);
        mBlockOption = sBlockTypeId;
        mTemplateId = sTemplateId;
    }

    private void initViews() {
        getSupportActionBar().setTitle(sGroupName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edittextGroupName = findViewById(R.id.edittextGroupName);
        spinnerAction = findViewById(R.id.spinner_call_action);
        textviewTemplate = findViewById(R.id.textview_message_template);
        layoutCustomMessage = findViewById(R.id.layout_custom_messages);
        edittextTemplate = findViewById(R.id.edittext_message_template);
        listviewTemplate = findViewById(R.id.listview_template_list);
        listviewMembers = findViewById(R.id.listview_group_contacts);

        // The template views start hidden; the spinner listener shows them only for position 2.
        edittextGroupName.setText(sGroupName);
        layoutCustomMessage.setVisibility(View.GONE);
        textviewTemplate.setVisibility(View.GONE);

        spinnerAction.setAdapter(new ActionsAppAdapter(Actions.getActions(this), this));
        // Android calls the selection listener for this initial selection once laid out, so a
        // group saved with action 2 shows its template text when the screen opens.
        spinnerAction.setSelection(sBlockTypeId);
        spinnerAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is the block type stored with the group (0 to 3).
                mBlockOption = position;
                // Any change first hides both template views. Position 2 then shows the held
                // template's text if an id is set, or opens the picker if not; a group holding
                // template 5 that switches to 2 shows template 5's text.
                layoutCustomMessage.setVisibility(View.GONE);
                textviewTemplate.setVisibility(View.GONE);
                if (position == 2) {
                    if (mTemplateId > 0) {
                        showTemplateText(DatabaseFun.getTemplateMessage(mTemplateId));
                    } else {
                        showTemplatePicker();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        textviewTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTemplatePicker();
            }
        });
        listviewTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row becomes the edited template: its id is stored, its text is shown,
                // and the picker closes.
                mTemplateId = mTemplatesList.get(position).getId();
                showTemplateText(mTemplatesList.get(position).getText());
                layoutCustomMessage.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.button_add_msg_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A newly added template is listed again by loadTemplates but not selected; the
                // user still taps it to use it.
                String message = edittextTemplate.getText().toString();
                if (message.length() == 0) {
                    Toast.makeText(UpdateGroupActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                } else if (DatabaseFun.saveTemplate(message, true)) {
                    edittextTemplate.setText("");
                    loadTemplates();
                } else {
                    Toast.makeText(UpdateGroupActivity.this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
                }
            }
        });

        listviewMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The contact id is read now, so the dialog acts on that contact even if the list
                // reloads before yes is pressed.
                confirmRemoveMember(mMembersList.get(position).getId());
            }
        });

        Button buttonSave = findViewById(R.id.button_save_data);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSyncRunning())
                    saveGroup();
            }
        });
        findViewById(R.id.button_delete_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSyncRunning())
                    confirmDeleteGroup();
            }
        });
        findViewById(R.id.button_add_from_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSyncRunning())
                    addMembers(2);
            }
        });
        findViewById(R.id.button_add_from_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSyncRunning())
                    addMembers(3);
            }
        });
    }

    /**
     * Like the other contact screens, changes are refused while an upload, download or delete sync
     * runs.
     */
    private boolean isSyncRunning() {
        // While a sync runs, the caller gets true and a wait toast is shown, so the button does
        // nothing else.
        int running = AmazonSyncService.getRunningSync();
        if (running == 2 || running == 3 || running == 4) {
            Toast.makeText(this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    private void showTemplateText(String message) {
        textviewTemplate.setVisibility(View.VISIBLE);
        // An empty message clears the text but leaves the view visible.
        textviewTemplate.setText(message.length() > 0 ? getString(R.string.message) + message : "");
    }

    private void showTemplatePicker() {
        layoutCustomMessage.setVisibility(View.VISIBLE);
        loadTemplates();
    }

    private void loadTemplates() {
        // An empty result keeps the previous list and adapter, so mTemplatesList stays null until
        // at least one template exists; the row listener fires only when rows exist.
        ArrayList<Template> list = DatabaseFun.getTemplates();
        if (list.size() > 0) {
            mTemplatesList = list;
            listviewTemplate.setAdapter(new MessageTemplateAdapter(this, mTemplatesList, true));
        }
    }

    private void loadMembers() {
        // Members are read through a Group built from the saved values, not the ones being edited.
        mMembersList = new Group(mGroupId, sGroupName, sBlockTypeId, sTemplateId).getmContactsList();
        listviewMembers.setAdapter(new PrivateContactListAdapter(this, mMembersList));
    }

    private void saveGroup() {
        String name = edittextGroupName.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(this, R.string.Please_enter_Group_Name, Toast.LENGTH_LONG).show();
            return;
        }
        // Only action 2 requires a template; other actions save whatever template id is held.
        if (mBlockOption == 2 && mTemplateId <= 0) {
            Toast.makeText(this, R.string.Please_select_message, Toast.LENGTH_LONG).show();
            return;
        }
        // Saves the edited values under the same group id; success closes the screen and failure
        // leaves it open.
        if (DatabaseFun.updateGroup(mGroupId, name, mBlockOption, mTemplateId)) {
            finish();
        } else {
            Toast.makeText(this, R.string.Unable_to_Update, Toast.LENGTH_LONG).show();
        }
    }

    private void confirmDeleteGroup() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_to_delete_group)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteGroup detaches the members before removing the group row.
                        if (DatabaseFun.deleteGroup(mGroupId)) {
                            finish();
                        } else {
                            Toast.makeText(UpdateGroupActivity.this, R.string.delete_unsucessfull, Toast.LENGTH_LONG).show();
                        }
                    }
                }).show();
    }

    /**
     * After a successful removal the member list reloads, so the removed contact drops out at
     * once.
     */
    private void confirmRemoveMember(final int contactId) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_to_remove_group)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DatabaseFun.removeContactFromGroup(contactId)) {
                            Toast.makeText(UpdateGroupActivity.this, R.string.Contact_successfully_removed_from_group, Toast.LENGTH_LONG).show();
                            loadMembers();
                        } else {
                            Toast.makeText(UpdateGroupActivity.this, R.string.Contact_did_not_removed_from_group, Toast.LENGTH_LONG).show();
                        }
                    }
                }).show();
    }

    /**
     * from 2 lists the app's contacts, 3 the phone's; both give new members the group's saved
     * action and template.
     */
    private void addMembers(int from) {
        // Edits not yet saved on this screen aren't sent; onResume reloads the members when the
        // picker returns.
        Intent intent = new Intent(this, SelectPhoneContactsActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("groupId", mGroupId);
        intent.putExtra("groupName", sGroupName);
        intent.putExtra("groupBlockTypeId", sBlockTypeId);
        intent.putExtra("groupTemplateId", sTemplateId);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without saving any edits.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
