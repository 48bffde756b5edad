/*
 * Shows one contact stored in the app's own database and lets the user view it, edit its name,
 * call action and message template, delete it, remove it from its group, restore it to the phone's
 * contacts, or call it. onCreate loads the contact named by the "id" extra into the s-prefixed
 * fields and strUserName/strPhoneNumber, which hold the saved state. The editor works on
 * mBlockOption and mTemplateId, and Save copies them back into the saved fields. Templates load
 * off the UI thread into mTemplatesList, and list clicks, the long-press action dialog and
 * template update/delete index into it through mPosition. Placing a call goes through the
 * CALL_PHONE permission request, with pendingAction telling the result callback what to do.
 */
package com.brivetra.boxspace.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.ActionsAppAdapter;
import com.brivetra.boxspace.adapters.MessageTemplateAdapter;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.Actions;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.PrivateContacts;
import com.brivetra.boxspace.applications_objects.Template;
import com.brivetra.xxtreamaws.AmazonSyncService;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The Unity Ads listener callbacks matter only for onUnityAdsReady, which re-runs setUnityAds so
 * the banner can appear once an ad is ready.
 */
public class UpdateSelectedContactActivity extends AppCompatActivity implements IUnityAdsListener {
    private static final String TAG = "UpdateSelectedContactActivity";
    private ImageView imageViewBack, imageViewEdit, imageViewClose, imageViewCall, imageViewDelete, imageViewRemoveFromGroup, imageViewRestore;
    public ImageView imageViewAdd;
    private Button buttonSave;
    public EditText edittextName, edittextPhone, edittextTemplate;
    public ListView listviewTemplate;
    /**
     * sBlockTypeId, sTemplateId, sContactId and sGroupId hold the values last loaded from or saved
     * to the database. mTemplateId is the template picked in the editor. mPosition is the index in
     * mTemplatesList that the Edit/Delete action dialog works on, and it is -1 until a template is
     * long-pressed.
     */
    private int sBlockTypeId, sTemplateId, sContactId, sGroupId = 0, mTemplateId, mPosition = -1;
    /**
     * Both start empty, so a screen opened without an "id" extra shows blank fields rather than
     * null text.
     */
    private String strPhoneNumber = "", strUserName = "";
    public Spinner spinnerAction;
    public TextView textviewError, textviewTemplate;
    private RelativeLayout relativeLayoutCustomMessage;
    private PrivateContacts contact;
    public ArrayList<Template> mTemplatesList;
    /**
     * Decides in setUserInfo whether the restore-to-phone button becomes available.
     */
    private boolean isPrivate;
    /**
     * restoreVisible and removeFromGroupVisible hold View visibility constants worked out by
     * setUserInfo. The edit button passes them to setInterfaceMode.
     */
    private int restoreVisible;
    private int removeFromGroupVisible;
    /**
     * Spinner position chosen in the editor, 0 to 3, written to the database as the block type on
     * Save.
     */
    private int mBlockOption;
    /**
     * The template panel only opens while this is true, whether from the template text or from
     * spinner position 2.
     */
    private Boolean isEditMode = false;
    /**
     * Set by the Edit item of the template action dialog, so the add button rewrites the template
     * at mPosition instead of creating a new one. A successful updateTemplate clears it.
     */
    private Boolean update = false;

    /**
     * The order matters. The locale is applied before the layout inflates so the strings use the
     * chosen language. The database opens before getExtraData reads the contact, and the contact
     * is loaded before initViews shows it through setUserInfo. An exception skips every later step
     * and is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.update_selected_contact_activity);
            DatabaseFun.openDB(this);
            getExtraData();
            initViews();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium users never see the banner. Other users see it only when the banner placement
     * reports ready, otherwise it is hidden until onUnityAdsReady calls this again.
     */
    public void setUnityAds() {
        /*Unity Ads Setup*/
        LinearLayout banner = findViewById(R.id.layout_ad);
        if (UtilsFun.isUserPremium(this)) {
            banner.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                banner.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(banner, this);
            } else {
                banner.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A non-empty "language" preference, for example "fr", becomes the default Locale and the base
     * context's resource configuration. A null or empty preference is filled with the device's
     * current language, so later launches take the first branch. Any failure is ignored and the
     * system locale stays in effect.
     */
    private void setLocale() {
        try {
            String strLan = PrefreneApplication.getStringPref("language", this);
            if (strLan != null && strLan.length() > 0) {
                Locale locale = new Locale(strLan);

                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;

                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Without an "id" extra nothing is loaded: sContactId stays 0 and every saved field keeps its
     * default. Exceptions are swallowed.
     */
    private void getExtraData() {
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("id")) {
                sContactId = intent.getIntExtra("id", 0);
                getUserDetail(sContactId);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Binds the views and wires all listeners. The template load starts asynchronously, so its
     * result arrives after the spinner and the user info below have already been set up.
     */
    private void initViews() {
        try {
            buttonSave = findViewById(R.id.button_save_data);
            imageViewBack = findViewById(R.id.imageview_back);
            imageViewEdit = findViewById(R.id.imageview_edit);
            imageViewCall = findViewById(R.id.imagview_call);
            imageViewClose = findViewById(R.id.imageview_close);
            imageViewRemoveFromGroup = findViewById(R.id.imageview_remove_from_group);
            imageViewRestore = findViewById(R.id.imageview_restore_to_phone);
            imageViewDelete = findViewById(R.id.imageview_delete);

            edittextName = findViewById(R.id.edittext_name);
            edittextPhone = findViewById(R.id.edittext_phone_number);
            spinnerAction = findViewById(R.id.spinner_call_action);

            textviewTemplate = findViewById(R.id.textview_message_template);
            textviewError = findViewById(R.id.textview_error_message);
            relativeLayoutCustomMessage = findViewById(R.id.relative_custom_messages);
            imageViewAdd = findViewById(R.id.button_add_msg_template);
            edittextTemplate = findViewById(R.id.edittext_message_template);
            listviewTemplate = findViewById(R.id.listview_template_list);

            // Save is part of edit mode and stays hidden until the edit button shows it.
            buttonSave.setVisibility(View.GONE);

            try {
                // The thread-pool executor lets this load run in parallel with other AsyncTasks
                // instead of queuing behind them on the default serial executor.
                new getTemplateList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The adapter must be in place before setUserInfo, because setUserInfo selects the
            // saved block type by spinner index.
            setupSpinnerValues();
            setUserInfo();

            relativeLayoutCustomMessage.setVisibility(View.GONE);

            // In edit mode a tap on the shown template opens the custom-message panel and reloads
            // the templates. A contact in a group (sGroupId > 0) keeps the panel closed, since a
            // grouped contact's action is not edited here.
            textviewTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isEditMode) {
                            if (sGroupId > 0) {
                                relativeLayoutCustomMessage.setVisibility(View.GONE);
                            } else {
                                relativeLayoutCustomMessage.setVisibility(View.VISIBLE);
                                setUpCustomMessageLayout();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Each selection first closes the panel. Positions 0 to 3 map one-to-one onto
            // mBlockOption, which Save stores.
            spinnerAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        relativeLayoutCustomMessage.setVisibility(View.GONE);
                        if (position == 0) {
                            textviewTemplate.setVisibility(View.GONE);
                            mBlockOption = 0;
                        }
                        // Position 1 on Android 6.0 or later without notification-policy access
                        // opens the system settings screen. Request code 15 routes the return to
                        // onActivityResult.
                        if (position == 1) {
                            textviewTemplate.setVisibility(View.GONE);
                            mBlockOption = 1;

                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                startActivityForResult(intent, 15);
                            }

                        }
                        // Position 2 needs a message template. In edit mode the panel opens for
                        // picking one. The text shown here is the saved sTemplateId's message, not
                        // the editor's mTemplateId, and it stays hidden when no template is
                        // stored.
                        if (position == 2) {
                            mBlockOption = 2;
                            if (isEditMode) {
                                relativeLayoutCustomMessage.setVisibility(View.VISIBLE);
                                setUpCustomMessageLayout();
                            }

                            if (sTemplateId > 0) {
                                textviewTemplate.setVisibility(View.VISIBLE);
                                String temp = DatabaseFun.getTemplateMessage(sTemplateId);
                                if (temp.length() > 0) {
                                    textviewTemplate.setText(temp);
                                } else {
                                    textviewTemplate.setText("");
                                }
                            } else {
                                textviewTemplate.setVisibility(View.GONE);
                            }

                        }
                        if (position == 3) {
                            textviewTemplate.setVisibility(View.GONE);
                            mBlockOption = 3;
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Creates a new custom template from the text field, or rewrites the one at mPosition
            // after Edit was chosen in the action dialog.
            imageViewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (update) {
                            updateTemplate();
                        } else {
                            saveTemplate();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // The list position indexes mTemplatesList directly, because setTemplateList builds
            // the adapter from that same list. The picked id is saved only when Save is pressed.
            listviewTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        setTemplateId(mTemplatesList.get(position).getId());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Only custom templates get the Edit/Delete dialog; built-in ones get a toast.
            // Returning false leaves the long press unconsumed. Only a missing string resource is
            // caught here.
            listviewTemplate.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        AppLogs.e(TAG, "is Custom: " + mTemplatesList.get(position).isCustomTemplate());
                        if (!mTemplatesList.get(position).isCustomTemplate()) {
                            Toast.makeText(UpdateSelectedContactActivity.this,
                                    R.string.You_cannot_edit_or_delete_this_message_because_its_not_custom, Toast.LENGTH_LONG).show();
                        } else {
                            openActionDialog(position);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            imageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // While the sync service reports a running sync of 2, 3 or 4, editing is refused with
            // a toast. Otherwise edit mode starts: the name becomes editable, and the spinner
            // unlocks only for contacts outside a group. setInterfaceMode swaps the view-mode
            // buttons for close, save and delete, and the restore and remove buttons take the
            // visibilities setUserInfo worked out.
            imageViewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int runningSync = AmazonSyncService.getRunningSync();
                        if (runningSync == 3 || runningSync == 2 || runningSync == 4) {
                            Toast.makeText(UpdateSelectedContactActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
                        } else {
                            isEditMode = true;
                            edittextName.setEnabled(true);
                            if (sGroupId > 0) {
                                spinnerAction.setEnabled(false);
                            } else {
                                spinnerAction.setEnabled(true);
                            }
                            setInterfaceMode(View.VISIBLE, View.GONE, restoreVisible, removeFromGroupVisible);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Leaves edit mode and discards the edited name and action by restoring strUserName
            // and the saved block type. The restore and remove-from-group buttons are hidden in
            // view mode.
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        isEditMode = false;
                        edittextName.setText(strUserName);
                        edittextName.setEnabled(false);
                        setIncommingAction(sBlockTypeId);
                        spinnerAction.setEnabled(false);
                        setInterfaceMode(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                        relativeLayoutCustomMessage.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            imageViewCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pendingAction 2 tells onRequestPermissionsResult to place the call once
                    // permission is granted.
                    pendingAction = 2;
                    // Call checks the permission again itself, so this check only decides whether
                    // to ask first.
                    if (hasPermissionToCall()) {
                        Call("tel:" + strPhoneNumber);
                    } else {
                        requestToCall();
                    }
                }
            });

            // Removes the contact from the app database only, after a confirmation. Success closes
            // the screen, failure shows a toast, and exceptions are only logged.
            imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSelectedContactActivity.this)
                            .setMessage(getString(R.string.are_you_sure_to_delete_contact_from_sb))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        contact = DatabaseFun.getContactsById(sContactId);

                                        // DELETING CONTACT FROM APP DATABASE
                                        if (DatabaseFun.deleteContact(sContactId)) {
                                            finish();
                                        } else {
                                            Toast.makeText(UpdateSelectedContactActivity.this, getString(R.string.Contact_not_deleted), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        AppLogs.e(TAG, "Delete" + e.toString());
                                    }
                                }
                            }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            });

            // After a confirmation the contact is detached from its group in the database. On
            // success the screen returns to view mode the same way the close button does.
            imageViewRemoveFromGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSelectedContactActivity.this)
                            .setMessage(getString(R.string.are_you_sure_to_remove_group))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (DatabaseFun.removeContactFromGroup(sContactId)) {

                                            Toast.makeText(UpdateSelectedContactActivity.this, getString(R.string.Contact_successfully_removed_from_group), Toast.LENGTH_LONG).show();
                                            // Cleared so the next edit mode no longer shows the
                                            // remove button.
                                            removeFromGroupVisible = View.GONE;

                                            isEditMode = false;
                                            edittextName.setText(strUserName);
                                            edittextName.setEnabled(false);
                                            spinnerAction.setEnabled(false);
                                            setInterfaceMode(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                                            relativeLayoutCustomMessage.setVisibility(View.GONE);
                                            // With no group, the next edit mode unlocks the
                                            // spinner and allows the template panel.
                                            sGroupId = 0;// CONTACT NO LONGER BELONGS TO A GROUP
                                        } else {
                                            Toast.makeText(UpdateSelectedContactActivity.this, getString(R.string.Contact_did_not_removed_from_group), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        AppLogs.e(TAG, "Delete" + e.toString());
                                    }
                                }
                            }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            });
            // Moves the contact out of the app and back into the phone's contacts after a
            // confirmation.
            imageViewRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder aletBuilder = new AlertDialog.Builder(UpdateSelectedContactActivity.this)
                            .setMessage(getString(R.string.restore_to_phone_msg))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The phone contact is written first, then the app record
                                        // is deleted and the screen closes. contact must be
                                        // fetched before the delete so getIsGoogle can still be
                                        // read. A write the phone refused keeps the app record.
                                        contact = DatabaseFun.getContactsById(sContactId);
                                        if (!saveContactInfo(strUserName, strPhoneNumber, contact.getIsGoogle())) {
                                            return;
                                        }
                                        // The app record is removed only after the phone accepted
                                        // the contact. If this delete fails, the contact exists in
                                        // both places and the screen stays open.
                                        if (DatabaseFun.deleteContact(sContactId)) {
                                            finish();
                                        } else {
                                            Toast.makeText(UpdateSelectedContactActivity.this, getString(R.string.Contact_not_deleted), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        AppLogs.e(TAG, "restote contact to phone" + e.toString());
                                    }
                                }
                            }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    aletBuilder.show();
                }
            });

            // A blank name (after trimming) is refused, and action 2 is refused until a template
            // is picked (mTemplateId > 0). The database write's result is only logged. Either way,
            // the saved fields take the edited values and the screen returns to view mode. For
            // example, "  Ann " is stored and shown as "Ann". Exceptions are swallowed silently.
            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (edittextName.getText().toString().trim().length() > 0) {
                            if (mBlockOption == 2 && mTemplateId <= 0) {
                                Toast.makeText(UpdateSelectedContactActivity.this, getResources().getString(R.string.Please_select_message), Toast.LENGTH_LONG).show();
                                return;
                            }

                            // The group id is passed unchanged, so saving never moves a contact
                            // between groups.
                            if (DatabaseFun.updateContact(sContactId, edittextName.getText().toString().trim(), sGroupId, mBlockOption, mTemplateId, false)) {
                                AppLogs.e(TAG, "Save Contacts saved");
                            } else {
                                AppLogs.e(TAG, "Save Contacts Not Save");
                            }

                            // These copies make the close button and setUserInfo treat the new
                            // values as the saved state.
                            strUserName = edittextName.getText().toString().trim();
                            sBlockTypeId = mBlockOption;
                            sTemplateId = mTemplateId;

                            isEditMode = false;
                            setInterfaceMode(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                            setUserInfo();
                        } else {
                            Toast.makeText(UpdateSelectedContactActivity.this, getResources().getString(R.string.Please_enter_Contact_Name), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the saved name and number, selects the saved action, and locks both fields and the
     * spinner. A grouped contact always gets the remove-from-group button and the group notice; an
     * ungrouped one gets neither. A private contact gets the restore button in both cases. A
     * non-private contact leaves restoreVisible as it was. Called at startup and after every Save.
     */
    private void setUserInfo() {
        try {
            edittextName.setText("" + strUserName);
            edittextPhone.setText("" + strPhoneNumber);
            setIncommingAction(sBlockTypeId);
            edittextPhone.setEnabled(false);
            edittextName.setEnabled(false);

            if (sGroupId > 0) {
                if (isPrivate) {
                    removeFromGroupVisible = View.VISIBLE;
                    restoreVisible = View.VISIBLE;
                } else {
                    removeFromGroupVisible = View.VISIBLE;
                }
                textviewError.setVisibility(View.VISIBLE);
                spinnerAction.setEnabled(false);
            } else {
                if (isPrivate) {
                    restoreVisible = View.VISIBLE;
                    removeFromGroupVisible = View.GONE;
                } else {
                    removeFromGroupVisible = View.GONE;
                }
                textviewError.setVisibility(View.GONE);
                spinnerAction.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * visual controls the edit-mode controls (close, save, delete) and visual2 the view-mode ones
     * (back, edit, call). The group notice textviewError follows removeVisual, so it appears and
     * disappears with the remove button. View mode is always (GONE, VISIBLE, GONE, GONE).
     */
    private void setInterfaceMode(int visual, int visual2, int restoreVisual, int removeVisual) {
        try {
            imageViewBack.setVisibility(visual2);
            imageViewEdit.setVisibility(visual2);
            imageViewCall.setVisibility(visual2);
            imageViewClose.setVisibility(visual);
            buttonSave.setVisibility(visual);
            imageViewDelete.setVisibility(visual);
            imageViewRemoveFromGroup.setVisibility(removeVisual);
            textviewError.setVisibility(removeVisual);
            imageViewRestore.setVisibility(restoreVisual);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The block type id is used directly as the spinner index. The list returned by
     * Actions.getActions must therefore keep block types 0 to 3 in that order, matching the
     * mapping in the spinner listener.
     */
    private void setIncommingAction(int blockTypeId) {
        try {
            mBlockOption = blockTypeId;
            spinnerAction.setSelection(blockTypeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers pass the number already prefixed with "tel:". Without CALL_PHONE permission it
     * returns silently, and any failure to start the call is swallowed.
     */
    private void Call(String number) {
        try {
            Intent call = new Intent(Intent.ACTION_CALL);
            call.setData(Uri.parse(number));

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(call);
        } catch (Exception e) {
        }
    }

    /**
     * pendingAction 1 means a permission result neither calls nor shows the explanation dialog; 2
     * means a call is pending. templatesLoaded stays 0 until the first non-empty template load.
     */
    int pendingAction;
    int templatesLoaded;

    /**
     * The spinner stays disabled until the edit button unlocks it for a contact outside a group.
     */
    private void setupSpinnerValues() {
        try {
            ActionsAppAdapter adapterSpinner = new ActionsAppAdapter(Actions.getActions(UpdateSelectedContactActivity.this), UpdateSelectedContactActivity.this);
            spinnerAction.setAdapter(adapterSpinner);
            spinnerAction.setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the database record into the saved-state fields. An exception stops at the first
     * failing step, keeping the fields set so far and defaults for the rest.
     */
    private void getUserDetail(int id) {
        try {
            contact = DatabaseFun.getContactsById(id);

            strPhoneNumber = contact.getNumber();
            strUserName = contact.getUserName();
            sBlockTypeId = contact.getBlockTypeId();
            sTemplateId = contact.getTempletId();
            sGroupId = contact.getGroupId();
            isPrivate = contact.getIsPrivate();
        } catch (Exception e) {
        }
    }

    /**
     * Records the picked template. For a positive id it shows that template's message and closes
     * the panel. An id of 0 or less is still stored but leaves the view unchanged.
     */
    private void setTemplateId(int id) {
        try {
            mTemplateId = id;
            if (mTemplateId > 0) {
                textviewTemplate.setVisibility(View.VISIBLE);
                String temp = DatabaseFun.getTemplateMessage(mTemplateId);
                textviewTemplate.setText(temp);

                relativeLayoutCustomMessage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request code 15 from the notification-policy settings screen is handled. If access is
     * still missing on Android 6.0 or later, setting the interruption filter is attempted, and if
     * that throws, the settings screen reopens with code 15, repeating until access is granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 15) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        notificationManager.getCurrentInterruptionFilter();
                        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivityForResult(intent, 15);
                    }
                }
            }
        }
    }

    /**
     * Writes the contact back into the phone's contacts provider as one batch. When isGoogle is 1
     * the raw contact goes under the first Google account on the device; any other value leaves
     * account type and name null, which makes it a device-local contact. Returns whether the
     * phone took the contact.
     */
    private boolean saveContactInfo(String name, String phoneNo, int isGoogle) {
        try {
            String accountType = null;
            String accountName = null;
            // getUsername can return null, which leaves the account type as "com.google" with no
            // account name.
            if (isGoogle == 1) {
                accountName = getUsername(this);
                accountType = "com.google";
            } else {
                accountType = null;
                accountName = null;
            }
            ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
            // This raw-contact insert must stay first: the name and phone rows use back-reference
            // index 0 to take the raw contact id it produces.
            cpo.add(ContentProviderOperation
                    .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                    .build());
            // A null name or number skips its row. The restore button passes the loaded strings,
            // which default to empty rather than null.
            if (name != null) {
                cpo.add(
                        ContentProviderOperation.newInsert(
                                ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(
                                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                        0)
                                .withValue(
                                        ContactsContract.Data.MIMETYPE,
                                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                        name).build());
            }
            if (phoneNo != null) {

                cpo.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNo)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }
            ContentResolver cr = getContentResolver();
            // The batch runs on the calling thread, which for the restore button is the UI thread.
            cr.applyBatch(ContactsContract.AUTHORITY, cpo);

            // This toast shows only when applyBatch returns without throwing. A failure shows the
            // error toast instead.
            Toast.makeText(this, getString(R.string.contact_restore_successfully), Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Collects the names of all Google-type accounts and returns the first, or null when there are
     * none or the lookup throws.
     */
    private String getUsername(Context context) {
        try {
            AccountManager manager = AccountManager.get(context);
            Account[] accounts = manager.getAccountsByType("com.google");
            List<String> possibleEmails = new LinkedList<String>();
            for (Account account : accounts) {
                possibleEmails.add(account.name);
                AppLogs.e("DGEN ACCOUNT", "CALENDAR LIST ACCOUNT/" + account.name);
            }
            if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
                return possibleEmails.get(0);
            }
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * Only reloads the template list; callers decide whether the panel is visible.
     */
    private void setUpCustomMessageLayout() {
        new getTemplateList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called when an ad placement becomes ready, so a banner hidden at startup can still appear.
     */
    @Override
    public void onUnityAdsReady(String s) {
        setUnityAds();
    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    /**
     * Loads all templates from the database behind a progress dialog that cannot be dismissed by
     * the user. The query runs in the background, and onPostExecute updates the list on the UI
     * thread. A failed query returns null, and null or empty results keep the previous
     * mTemplatesList and adapter.
     */
    private class getTemplateList extends AsyncTask<String, Integer, ArrayList<Template>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(UpdateSelectedContactActivity.this);
            pd.setTitle(getResources().getString(R.string.Get_message));
            pd.setMessage(getResources().getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Template> doInBackground(String... params) {
            try {
                return DatabaseFun.getTemplates();
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Template> response) {
            try {
                // Dismissed before the result checks, so the dialog closes even when nothing was
                // loaded.
                pd.dismiss();

                if (response != null && response.size() > 0) {
                    mTemplatesList = response;
                    setTemplateList();

                    // On first load, preselect the contact's current template
                    if (templatesLoaded == 0) {
                        templatesLoaded = 1;
                        for (int i = 0; i < mTemplatesList.size(); i++) {
                            if (sTemplateId == mTemplatesList.get(i).getId()) {
                                mTemplateId = mTemplatesList.get(i).getId();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
            super.onPostExecute(response);
        }

    }

    /**
     * The text is not trimmed, so whitespace alone counts as a message. After a successful save
     * the field is cleared and the list reloads on the default serial executor.
     */
    public void saveTemplate() {
        try {
            String message = "" + edittextTemplate.getText().toString();
            if (message.length() == 0) {
                Toast.makeText(UpdateSelectedContactActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();

            } else {
                if (DatabaseFun.saveTemplate(message, true)) {
                    edittextTemplate.setText("");
                    new getTemplateList().execute();

                } else {
                    Toast.makeText(UpdateSelectedContactActivity.this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
                }

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * A fresh adapter over mTemplatesList keeps list positions equal to indexes in that list,
     * which the click, long-press, update and delete code rely on.
     */
    public void setTemplateList() {
        try {
            MessageTemplateAdapter adapter = new MessageTemplateAdapter(UpdateSelectedContactActivity.this, mTemplatesList);
            listviewTemplate.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mPosition is stored here so the later Edit, update and Delete steps all act on the
     * long-pressed template. The chosen item is recognised by comparing its label with the
     * localised edit and delete strings.
     */
    private void openActionDialog(int selectedPosition) {
        mPosition = selectedPosition;

        List<String> actionLabels = Arrays.asList(new String[]{getResources().getString(R.string.edit_option), getResources().getString(R.string.delete_option)});
        final CharSequence[] items = actionLabels.toArray(new CharSequence[actionLabels.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSelectedContactActivity.this);
        builder.setTitle(R.string.actions);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals(getResources().getString(R.string.edit_option))) {
                    edittextTemplate.setText("" + mTemplatesList.get(mPosition).getText());
                    update = true;
                }
                if (items[which].toString().equalsIgnoreCase(getResources().getString(R.string.delete_option))) {
                    new AlertDialog.Builder(UpdateSelectedContactActivity.this)
                            .setMessage(getResources().getString(R.string.are_you_sure_to_delete_this_message))
                            .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                            .setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
                            .show();
                }
            }
        }).create().show();
    }

    /**
     * Handles the delete confirmation. A template still assigned to a contact is refused. A
     * successful delete clears the pick if it was the picked template and reloads the list. "No"
     * does nothing.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    try {
                        boolean isAssign = DatabaseFun.isTemplateAssign(mTemplatesList.get(mPosition).getId());
                        if (isAssign) {
                            Toast.makeText(UpdateSelectedContactActivity.this, R.string.You_cannot_delete_this_template_because_its_assigned_to_contact, Toast.LENGTH_LONG).show();
                        } else {
                            boolean isDeleted = DatabaseFun.deleteTemplate(mTemplatesList.get(mPosition).getId());
                            if (isDeleted) {
                                Toast.makeText(UpdateSelectedContactActivity.this, R.string.message_Deleted, Toast.LENGTH_LONG).show();
                                // A picked template that is deleted is no longer the pick.
                                if (mTemplatesList.get(mPosition).getId() == mTemplateId) {
                                    mTemplateId = 0;
                                    textviewTemplate.setVisibility(View.GONE);
                                }
                                new getTemplateList().execute();
                            } else {
                                Toast.makeText(UpdateSelectedContactActivity.this, R.string.message_Not_Delete, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    /**
     * Rewrites the template at mPosition, the one chosen for Edit. An empty message is refused. A
     * failed write keeps update set, so the next tap retries the same template.
     */
    private void updateTemplate() {
        try {
            String message = "" + edittextTemplate.getText().toString();
            if (message.length() == 0) {
                Toast.makeText(UpdateSelectedContactActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
            } else {
                if (DatabaseFun.updateTemplate(mTemplatesList.get(mPosition).getId(), message)) {
                    edittextTemplate.setText("");
                    update = false;
                    new getTemplateList().execute();
                } else {
                    Toast.makeText(UpdateSelectedContactActivity.this, R.string.Unable_to_Update, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            AppLogs.e(TAG, "UpdateTemplate: " + ex.toString());
        }
    }

    /**
     * Only the runtime CALL_PHONE grant is checked; the rest of the call path relies on this.
     */
    private boolean hasPermissionToCall() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestToCall() {
        try {
            // Request code 1 is the only code onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches requestToCall. A denial with any pendingAction other than 1 shows the
            // explanation dialog, whose OK button asks again.
            case 1:
                try {
                    // An empty grantResults array, which Android reports when the request is
                    // interrupted, counts as a denial. A grant with pendingAction 2 places the
                    // call the user asked for.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        switch (pendingAction) {
                            case 1:
                                break;
                            case 2:
                                Call("tel:" + strPhoneNumber);
                                break;
                        }
                    } else {
                        switch (pendingAction) {
                            case 1:
                                break;
                            default:
                                showDialogPermission(getString(R.string.call_permission));
                                break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. OK asks for the permission again
     * unless pendingAction is 1, and Close just dismisses, leaving the call unplaced.
     */
    private void showDialogPermission(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(str);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (pendingAction) {
                    case 1:
                        break;
                    default:
                        requestToCall();
                        break;
                }
            }
        });
        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
