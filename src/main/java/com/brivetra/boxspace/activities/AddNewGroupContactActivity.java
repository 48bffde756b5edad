/*
 * Builds the screen for creating a contact group. The user enters a name, picks one of four
 * incoming-call actions from a spinner and, for the action at position 2, picks a message template
 * from a list that is loaded from the database in the background. Templates can also be added,
 * edited or deleted from here. The shared fields mBlockOption, mTemplateId, mPosition and update
 * carry choices between the spinner, list, dialogs and buttons. The Save item in the action bar
 * reads them to write the group through DatabaseFun.saveGroup and then closes the screen. Unity
 * Ads callbacks show a banner unless the user is premium.
 */
package com.brivetra.boxspace.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.ActionsAppAdapter;
import com.brivetra.boxspace.adapters.MessageTemplateAdapter;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.Actions;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.Template;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AddNewGroupContactActivity extends AppCompatActivity implements IUnityAdsListener {
    private static final String TAG = "AddNewGroupContactActivity";
    private ActionBar mActionBar;
    public EditText edittextGroupName, edittextMesaageTemplate;
    public Spinner spinnerIncommingCallAction;
    public int mGroupId;
    /**
     * Set straight from the spinner position (0 to 3) and passed to saveGroup. Option 2 is the
     * only one that requires a picked template.
     */
    private int mBlockOption;
    public RelativeLayout relativeLayoutCustomMessage;
    public TextView textviewTemplate;
    public ImageView imageViewAdd;
    public ListView listviewMessageTemplate;
    public ArrayList<Template> mTemplatesList;
    /**
     * Set to true after Edit is chosen in the long-press dialog, so the add button rewrites the
     * template at mPosition instead of inserting a new one. It is reset only after a successful
     * update.
     */
    private Boolean update = false;
    /**
     * A value of -1 means no template is picked. It is set by tapping a list row and cleared when
     * the picked template is deleted. Save rejects option 2 while this is 0 or below.
     */
    private int mTemplateId = -1;
    /**
     * Index into mTemplatesList of the row last long-pressed. It is kept because the edit, delete
     * and update steps run later from dialog and button callbacks and need to know which template
     * to act on.
     */
    private int mPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before setContentView so the inflated layout and its strings use
        // the stored language. A failure to open the database is swallowed so the screen is still
        // built.
        super.onCreate(savedInstanceState);
        try {
            setLocale();
            setContentView(R.layout.add_new_group_contact_activity);
            try {
                DatabaseFun.openDB(this);
            } catch (Exception e) {
            }
            initViews();
            // Registering the listener lets onUnityAdsReady show the banner once the ads SDK has
            // one ready.
            UnityAds.addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the ads SDK from calling back into a destroyed activity.
        UnityAds.removeListener(this);
        super.onDestroy();
    }

    public void setUnityAds() {
        // The banner area is hidden for premium users and whenever the banner placement is not
        // ready, so it never takes space while empty.
        LinearLayout layoutAd = findViewById(R.id.layout_ad);
        if (UtilsFun.isUserPremium(this)) {
            layoutAd.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                layoutAd.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(layoutAd, this);
            } else
                layoutAd.setVisibility(View.GONE);
        }
    }

    private void setLocale() {
        AppLogs.e(TAG, "setLocale: ");
        try {
            // If a language code is stored, it becomes the default locale and is pushed into the
            // base context's resources. If nothing is stored, the device language is saved
            // instead, so later calls take the first branch. Any exception leaves the system
            // locale in place.
            String lang = PrefreneApplication.getStringPref("language", this);
            AppLogs.e(TAG, "setLocale: language: " + lang);
            if (lang != null && lang.length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(TAG, "setLocale: else: ");
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }
        } catch (Exception e) {
        }
    }

    private void initViews() {
        try {
            // Kept in its own try block because getSupportActionBar returns null when the theme
            // has no action bar. That case must not stop the views below from being wired.
            mActionBar = getSupportActionBar();
            mActionBar.setTitle(R.string.add_group);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {
        }
        try {
            relativeLayoutCustomMessage = findViewById(R.id.relative_custom_messages);
            edittextGroupName = findViewById(R.id.edittextGroupName);
            spinnerIncommingCallAction = findViewById(R.id.spinner_call_action);
            textviewTemplate = findViewById(R.id.textview_message_template);
            imageViewAdd = findViewById(R.id.button_add_msg_template);
            edittextMesaageTemplate = findViewById(R.id.edittext_message_template);
            listviewMessageTemplate = findViewById(R.id.listview_template_list);
            // The custom-message panel and the picked-template label start hidden. The spinner
            // listener set up next decides when they appear.
            relativeLayoutCustomMessage.setVisibility(View.GONE);
            textviewTemplate.setVisibility(View.GONE);
            setUpSpinnerValue();
            // Tapping the picked-template label reopens the panel and reloads the templates so a
            // different one can be chosen.
            textviewTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        relativeLayoutCustomMessage.setVisibility(View.VISIBLE);
                        setUpCustomMessageLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // One button serves both adding and editing. The update flag, set by the Edit dialog
            // option, chooses which one runs.
            imageViewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (update) {
                            updateTemplate();
                        } else
                            saveTemplate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            listviewMessageTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Picking a row stores its id for Save, shows its text in the label and
                        // folds the panel away.
                        mTemplateId = mTemplatesList.get(position).getId();
                        textviewTemplate.setVisibility(View.VISIBLE);
                        textviewTemplate.setText(mTemplatesList.get(position).getText().toString());
                        relativeLayoutCustomMessage.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            listviewMessageTemplate.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        AppLogs.e(TAG, "is Custom: " + mTemplatesList.get(position).isCustomTemplate());
                        // Only custom templates can be edited or deleted. The handler returns
                        // false, so the long press is not reported as consumed.
                        if (mTemplatesList.get(position).isCustomTemplate()) {
                            openDialog(position);
                        } else {
                            Toast.makeText(AddNewGroupContactActivity.this, R.string.You_cannot_edit_or_delete_this_message_because_its_not_custom, Toast.LENGTH_LONG).show();
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // A bold white TextView is used as the item's action view. Its taps go to the listener
            // below rather than to onOptionsItemSelected.
            TextView view = new TextView(this);
            view.setText(getString(R.string.save));
            view.setTextColor(getResources().getColor(R.color.white));
            view.setPadding(0, 0, 25, 0);
            view.setTypeface(null, Typeface.BOLD);
            view.setTextSize(18);
            MenuItem item = menu.add(0, R.id.actionBarTextSave, 1, R.string.save).setActionView(view);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checks run in order: first a non-blank trimmed name, then a picked
                        // template when option 2 is chosen. For example, name "Work" with option 2
                        // and mTemplateId at -1 shows a toast and keeps the screen open.
                        if (edittextGroupName.getText().toString().trim().length() > 0) {
                            if (mBlockOption == 2 && mTemplateId <= 0) {
                                Toast.makeText(AddNewGroupContactActivity.this, getResources().getString(R.string.Please_select_message), Toast.LENGTH_LONG).show();
                                return;
                            }
                            boolean blSave = DatabaseFun.saveGroup(edittextGroupName.getText().toString().trim(), mBlockOption, mTemplateId);
                            if (blSave) {
                                AppLogs.e(TAG, "Save Group saved");
                            } else {
                                AppLogs.e(TAG, "Save Group Not Save");
                            }
                            // The screen closes whether or not the insert succeeded. The result is
                            // only logged.
                            finish();
                        } else {
                            Toast.makeText(AddNewGroupContactActivity.this, getResources().getString(R.string.Please_enter_Group_Name), Toast.LENGTH_LONG).show();
                        }
                    } catch (Resources.NotFoundException e) {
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow in the action bar closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpSpinnerValue() {
        // The spinner position maps directly to mBlockOption (0 to 3). The cases are separate if
        // statements, but a position matches only one of them.
        final ActionsAppAdapter adapter = new ActionsAppAdapter(Actions.getActions(this), AddNewGroupContactActivity.this);
        spinnerIncommingCallAction.setAdapter(adapter);
        spinnerIncommingCallAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The panel is hidden on every selection so that only position 2 opens it
                    // again.
                    relativeLayoutCustomMessage.setVisibility(View.GONE);
                    if (position == 0) {
                        textviewTemplate.setVisibility(View.GONE);
                        mBlockOption = 0;
                    } if (position == 1) {
                        textviewTemplate.setVisibility(View.GONE);
                        mBlockOption = 1;
                    } if (position == 2) {
                        mBlockOption = 2;
                        relativeLayoutCustomMessage.setVisibility(View.VISIBLE);
                        setUpCustomMessageLayout();
                        // When a template was picked earlier, its text is read back from the
                        // database and shown behind the localized "message" prefix. An empty text
                        // clears the label.
                        if (mTemplateId > 0) {
                            textviewTemplate.setVisibility(View.VISIBLE);
                            String messageText = DatabaseFun.getTemplateMessage(mTemplateId);
                            if (messageText.length() > 0) {
                                textviewTemplate.setText((getResources().getString(R.string.message) + messageText));
                            } else
                                textviewTemplate.setText("");
                        } else
                            textviewTemplate.setVisibility(View.GONE);
                    } if (position == 3) {
                        textviewTemplate.setVisibility(View.GONE);
                        mBlockOption = 3;
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setUpCustomMessageLayout() {
        // A new task is created on each call because an AsyncTask instance can run only once.
        new AddNewGroupContactActivity.getTemplateList().execute();
    }

    @Override
    public void onUnityAdsReady(String s) {
        // The banner is refreshed each time the SDK reports a placement is ready.
        setUnityAds();
    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    /**
     * Loads every template off the main thread. A modal progress dialog that cannot be cancelled
     * blocks input meanwhile. doInBackground returns null on any exception.
     */
    private class getTemplateList extends AsyncTask<String, Integer, ArrayList<Template>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(AddNewGroupContactActivity.this);
            pd.setTitle(AddNewGroupContactActivity.this.getResources().getString(R.string.Get_message));
            pd.setMessage(AddNewGroupContactActivity.this.getResources().getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Template> doInBackground(String... strings) {
            try {
                return DatabaseFun.getTemplates();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Template> list) {
            try {
                // The dialog is dismissed first. The list and adapter are replaced only when at
                // least one template came back.
                pd.dismiss();
                if (list != null && list.size() > 0) {
                    mTemplatesList = list;
                    setTemplateList();
                }
            } catch (Exception e) {
                AppLogs.e(TAG, "Get Template List Dialog: " + e.toString());
            }
            super.onPostExecute(list);
        }
    }

    private void openDialog(final int position) {
        // The position is stored in a field because the dialog callbacks, and a later
        // updateTemplate, run after this method returns.
        mPosition = position;
        final List<String> items = Arrays.asList(getResources().getString(R.string.edit_option), getResources().getString(R.string.delete_option));
        final CharSequence[] items1 = items.toArray(new CharSequence[items.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.actions);
        builder.setItems(items1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                try {
                    // The chosen option is identified by comparing its label with the resource
                    // strings. Edit copies the template text into the edit field and arms the
                    // update flag. Delete asks for confirmation through dialogClickListener.
                    if (items.get(item).equals(getResources().getString(R.string.edit_option))) {
                        edittextMesaageTemplate.setText("" + mTemplatesList.get(mPosition).getText());
                        update = true;
                    }
                    if (items.get(item).toString().equalsIgnoreCase(getResources().getString(R.string.delete_option))) {
                        new AlertDialog.Builder(AddNewGroupContactActivity.this)
                                .setMessage(getResources().getString(R.string.are_you_sure_to_delete_this_message))
                                .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                                .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs on confirmation of a delete. The yes button refuses to delete a template that is still
     * assigned to a contact; otherwise it deletes the template and reloads the list. The no button
     * does nothing.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    try {
                        boolean isAssigned = DatabaseFun.isTemplateAssign(mTemplatesList.get(mPosition).getId());
                        if (isAssigned) {
                            Toast.makeText(AddNewGroupContactActivity.this, R.string.You_cannot_delete_this_template_because_its_assigned_to_contact, Toast.LENGTH_LONG).show();
                        } else {
                            boolean blDeleted = DatabaseFun.deleteTemplate(mTemplatesList.get(mPosition).getId());
                            if (blDeleted) {
                                Toast.makeText(AddNewGroupContactActivity.this, R.string.message_Deleted, Toast.LENGTH_LONG).show();
                                // A picked template that is deleted is no longer the group's.
                                if (mTemplatesList.get(mPosition).getId() == mTemplateId) {
                                    mTemplateId = -1;
                                    textviewTemplate.setVisibility(View.GONE);
                                }
                                // The list is reloaded so the deleted row disappears and later
                                // positions line up with mTemplatesList again.
                                new getTemplateList().execute();
                            } else
                                Toast.makeText(AddNewGroupContactActivity.this, R.string.message_Not_Delete, Toast.LENGTH_LONG).show();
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

    public void setTemplateList() {
        try {
            // A new adapter is built over the current mTemplatesList on each reload.
            MessageTemplateAdapter adapter = new MessageTemplateAdapter(this, mTemplatesList);
            listviewMessageTemplate.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveTemplate() {
        try {
            String mMsg = "";

            mMsg += edittextMesaageTemplate.getText().toString();

            // An empty message is rejected with a toast and nothing is written.
            if (mMsg.length() == 0) {
                Toast.makeText(AddNewGroupContactActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                return;
            } else {
                // On success the field is cleared and the list reloaded so the new template can be
                // picked. On failure the typed text stays in the field.
                boolean blSave = DatabaseFun.saveTemplate(mMsg, true);
                if (blSave) {
                    edittextMesaageTemplate.setText("");
                    new getTemplateList().execute();
                } else {
                    Toast.makeText(AddNewGroupContactActivity.this, R.string.Unable_to_Save, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void updateTemplate() {
        try {
            String mMsg = "";
            mMsg += edittextMesaageTemplate.getText().toString();
            if (mMsg.length() == 0) {
                Toast.makeText(AddNewGroupContactActivity.this, R.string.Please_set_message, Toast.LENGTH_LONG).show();
                return;
            } else {
                // The row to rewrite comes from mPosition, set by the last long-press.
                boolean blUpdated = DatabaseFun.updateTemplate(mTemplatesList.get(mPosition).getId(), mMsg);
                if (blUpdated) {
                    edittextMesaageTemplate.setText("");
                    // Clearing the flag makes the next add-button tap insert a new template. On
                    // failure the flag stays set and the field keeps the text, so the user can
                    // retry.
                    update = false;
                    new getTemplateList().execute();
                } else {
                    Toast.makeText(AddNewGroupContactActivity.this, R.string.Unable_to_Update, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "UpdateTemplate: " + e.toString());
        }
    }
}
