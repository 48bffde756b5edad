/*
 * Robolectric tests drive the app's contacts and groups screens end to end: each test seeds rows
 * through DatabaseFun and/or a fake phone provider, opens screens from the main menu via AppHost,
 * clicks views and answers dialogs, then checks app rows, provider row counts, toasts and started
 * intents. setUp resets the static database handle, grants the permissions and registers
 * PhoneProvider under the contacts, SMS and call-log authorities, so the app's ContentResolver
 * calls land in in-memory SQLite tables. The controllers kept in `tab` and `groups` let tests
 * pause and resume a screen to make it reload. Row helpers turn an adapter position into a child
 * view, so they only reach rows that are currently laid out.
 */
package com.brivetra.boxspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivetra.boxspace.activities.GetGroupsTabActivity;
import com.brivetra.boxspace.activities.SelectPhoneContactsActivity;
import com.brivetra.boxspace.activities.TabContactsGroupActivity;
import com.brivetra.boxspace.activities.UpdateGroupActivity;
import com.brivetra.boxspace.activities.UpdateSelectedContactActivity;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.Group;
import com.brivetra.boxspace.applications_objects.PrivateContacts;
import com.brivetra.boxspace.applications_objects.Template;
import com.github.clans.fab.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * No path segment follows the authority, so PhoneProvider.table falls back to the authority
     * "sms" and this URI reads and writes its "sms" table.
     */
    private static final Uri SMS = Uri.parse("content://sms/");
    /**
     * Once setUp has registered the providers, every insert, query and count made through this
     * resolver reaches a PhoneProvider instance.
     */
    private final ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Set by contactsTab; tests call tab.pause().resume() on it to make the contacts screen reload
     * its list.
     */
    private ActivityController<TabContactsGroupActivity> tab;
    /**
     * Set by groupsTab, or directly by a test, for the same pause/resume reloads on the groups
     * screen.
     */
    private ActivityController<GetGroupsTabActivity> groups;

    @Before
    public void setUp() {
        // Each test gets a fresh data dir, but the app's static DB handle survives: drop it.
        DatabaseFun.db = null;
        // Reopens the database in the fresh data dir once the old handle is cleared; logs() and
        // every DatabaseFun call below use this handle.
        DatabaseFun.openDB(RuntimeEnvironment.getApplication());
        // Everything the screens ask for is granted up front; a test that needs a refusal denies
        // the permission itself and grants it again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        // Each call registers its own provider instance for one authority, so contacts, SMS and
        // calls live in separate in-memory databases. For example, CallLog.Calls.CONTENT_URI
        // resolves to the "calls" table of the call-log instance only.
        for (String authority : new String[]{ContactsContract.AUTHORITY, "sms", CallLog.AUTHORITY}) {
            Robolectric.setupContentProvider(PhoneProvider.class, authority);
        }
    }

    /**
     * Two app contacts are listed; the search filters by name or by part of the number, and a
     * tapped row opens the contact's edit screen with its fields filled.
     */
    @Test
    public void listAndSearchPrivateContactsThenOpenOne() throws Exception {
        save("Ann Lee", "+15550001111", "0", 0, 0);
        save("Bob Ray", "+15550002222", "0", 0, 0);
        TabContactsGroupActivity screen = contactsTab();
        ListView list = screen.findViewById(R.id.listview_contact_info);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(screen).contains("Bob Ray")); // newest first

        // The query is lower case, so the assertion requires the filter to match "Bob Ray"
        // regardless of case.
        search(screen, "bob");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob Ray", ((PrivateContacts) list.getAdapter().getItem(0)).getUserName());
        // A run of digits from the middle of the number is enough to match Ann.
        search(screen, "0001111");
        assertEquals("Ann Lee", ((PrivateContacts) list.getAdapter().getItem(0)).getUserName());

        // The list is still filtered here, so row 0 is Ann and not the newest contact.
        tapRow(list, 0);
        Activity contact = AppHost.start(shadowOf(screen).getNextStartedActivity());
        assertEquals(UpdateSelectedContactActivity.class, contact.getClass());
        assertEquals("Ann Lee", text(contact, R.id.edittext_name));
        assertEquals("+15550001111", text(contact, R.id.edittext_phone_number));
    }

    /**
     * Three phone contacts, with SMS and calls for Ann and Cid plus one of each for an unknown
     * number, test that hiding moves matching logs into the app's Logcat table and removes them
     * from the phone.
     */
    @Test
    public void hideContactsFromPhoneMovesTheirSmsAndCallsIntoTheApp() throws Exception {
        phoneContact(1, "Ann Lee", "+15550001111", "com.google");
        phoneContact(2, "Bob Ray", "+15550002222", null);
        phoneContact(3, "Cid Moe", "+15550003333", null);
        // Ann's number is written in two formats ("+1 555-000-1111" and "+15550001111"); both rows
        // must end up as Ann's logs.
        sms("+1 555-000-1111", 1000, 1);
        sms("+15550001111", 2000, 2);
        sms("+15550003333", 3000, 1);
        sms("+15550009999", 4000, 1);
        // The missed call uses a third format without the country code, "(555) 000-1111", and
        // still has to match Ann.
        call("+15550001111", 5000, CallLog.Calls.OUTGOING_TYPE);
        call("(555) 000-1111", 6000, CallLog.Calls.MISSED_TYPE);
        call("+15550009999", 7000, CallLog.Calls.INCOMING_TYPE);
        String[] logPermissions = {Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
        // With the log permissions refused, the screen has to ask for them when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(logPermissions);
        TabContactsGroupActivity screen = contactsTab();
        // The screen asks for the logs' permissions with the contacts' ones.
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(logPermissions)));
        // Granting them and then pausing and resuming the tab lets the screen carry on as if the
        // user had accepted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(logPermissions);
        tab.pause().resume();

        // Rows 0 and 1 are Ann and Bob; Yes hides them from the phone, and the toast confirms that
        // the logs were imported.
        hide(screen, DialogInterface.BUTTON_POSITIVE, 0, 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_logs_imported), ShadowToast.getTextOfLatestToast());
        // After the first hide Cid is the only phone contact left, so row 0 is Cid; No keeps him
        // on the phone.
        hide(screen, DialogInterface.BUTTON_NEGATIVE, 0);

        // Yes removed Ann and Bob from the phone; No kept Cid there.
        assertEquals(1, count(Phone.CONTENT_URI));
        assertEquals(1, count(ContactsContract.RawContacts.CONTENT_URI));
        PrivateContacts ann = DatabaseFun.getContactByNumber("+15550001111");
        assertTrue(ann.getIsPrivate());
        // The flag comes from the "com.google" account that phoneContact put on Ann's data row.
        assertEquals(1, ann.getIsGoogle());
        assertTrue(DatabaseFun.getContactByNumber("+15550002222").getIsPrivate());
        PrivateContacts cid = DatabaseFun.getContactByNumber("+15550003333");
        assertFalse(cid.getIsPrivate());
        // Logcat: type 1 SMS / 0 call, status 0 in / 1 out; only the unrelated ones stay on the phone.
        assertEquals("1,1000,0|1,2000,1|0,5000,1|0,6000,0", logs(ann.getId()));
        assertEquals("1,3000,0", logs(cid.getId()));
        // Cid's SMS was imported too, even though he stayed on the phone; only the rows for the
        // unknown number remain, one SMS and one call.
        assertEquals(1, count(SMS));
        assertEquals(1, count(CallLog.Calls.CONTENT_URI));

        tab.pause().resume();
        // Ann, Bob and Cid are all app contacts now, hidden or not.
        assertEquals(3, ((ListView) screen.findViewById(R.id.listview_contact_info)).getAdapter().getCount());
    }

    /**
     * Backing out of the question and then answering it must not save the same phone contact
     * twice.
     */
    @Test
    public void backOnTheDeleteQuestionThenHideAgainKeepsOneCopy() throws Exception {
        phoneContact(1, "Ann Lee", "+15550001111", null);
        TabContactsGroupActivity screen = contactsTab();
        screen.findViewById(R.id.floating_add_from_contacts).performClick();
        Activity picker = AppHost.start(shadowOf(screen).getNextStartedActivity());
        AppHost.settle();
        checkbox(picker.findViewById(R.id.listview_contact_info), 0).performClick();
        SelectPhoneContactsActivity.tv.performClick();
        // cancel() closes the dialog without any button, as the back key does; the final count
        // proves this path wrote nothing.
        ShadowDialog.getLatestDialog().cancel();
        SelectPhoneContactsActivity.tv.performClick();
        // The second attempt is answered No (keep on phone), which still saves the contact in the
        // app once.
        answer(DialogInterface.BUTTON_NEGATIVE);
        AppHost.settle();
        assertEquals(1, DatabaseFun.getContactsInfo().size());
    }

    /**
     * After the user refuses a permission, resuming the screen must not ask again.
     */
    @Test
    public void permissionsAnsweredWithARefusalAreNotAskedAgainOnReturn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        TabContactsGroupActivity screen = contactsTab();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] answers = new int[asked.requestedPermissions.length];
        // Unset entries stay 0, which is PackageManager.PERMISSION_GRANTED, so only
        // READ_PHONE_STATE is answered as refused.
        answers[Arrays.asList(asked.requestedPermissions).indexOf(Manifest.permission.READ_PHONE_STATE)] = PackageManager.PERMISSION_DENIED;
        // The answers go straight to the activity's callback, in place of the system prompt.
        screen.onRequestPermissionsResult(1, asked.requestedPermissions, answers);
        tab.pause().resume(); // the prompt closes
        // assertSame passes only if the resume recorded no new permission request object.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    /**
     * Restoring a contact that the phone refuses must leave the contact in the app and keep the
     * screen open.
     */
    @Test
    public void restoreToAPhoneThatRefusesItKeepsTheContactInTheApp() throws Exception {
        // A Google contact, and no Google account on the phone.
        int ann = save("Ann Lee", "+15550001111", "0", 0, 0);
        // Marks the contact as a Google contact with raw SQL, because save() has no parameter for
        // it.
        DatabaseFun.db.execSQL("UPDATE Contacts SET is_google=1 WHERE id=" + ann);
        Activity contact = openRow(contactsTab(), 0);
        contact.findViewById(R.id.imageview_edit).performClick();
        // PhoneProvider.insert refuses a row that has account_type without account_name; that
        // refusal is the only one the fake phone makes, and the test expects the app to show the
        // generic error toast instead of finishing.
        contact.findViewById(R.id.imageview_restore_to_phone).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(contact.isFinishing());
        assertEquals("Ann Lee", DatabaseFun.getContactsById(ann).getUserName());
        assertEquals(contact.getString(R.string.something_went_wrong_please_try_later), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A contact typed in by hand needs a name; once saved, it is a non-hidden app contact with no
     * group and appears on the contacts tab.
     */
    @Test
    public void addContactByHandShowsInTheList() throws Exception {
        TabContactsGroupActivity screen = contactsTab();
        screen.findViewById(R.id.floating_input_manually_contact).performClick();
        Activity form = AppHost.start(shadowOf(screen).getNextStartedActivity());
        type(form, R.id.edittext_phone_number, "+15550004444");
        form.findViewById(R.id.button_save_data).performClick();
        // The first save has a number but no name, so the form refuses it and stays open.
        assertEquals(form.getString(R.string.Please_enter_Contact_Name), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edittext_name, "Dan Poe");
        form.findViewById(R.id.button_save_data).performClick();
        assertTrue(form.isFinishing());

        PrivateContacts dan = DatabaseFun.getContactByNumber("+15550004444");
        assertEquals("Dan Poe", dan.getUserName());
        assertFalse(dan.getIsPrivate());
        // Contacts added by hand belong to no group, shown as group id 0.
        assertEquals(0, dan.getGroupId());
        tab.pause().resume();
        AppHost.settle();
        assertTrue(AppHost.visibleTexts(screen).contains("Dan Poe"));
    }

    /**
     * Walks one contact through calling, leaving its group, editing, restoring to the phone, and
     * deleting the other contact.
     */
    @Test
    public void oneContactCallEditRemoveFromGroupRestoreAndDelete() throws Exception {
        DatabaseFun.saveGroup("Family", 3, 0);
        // Group id 1 is the id the fresh database gives Family, the first group saved; the group
        // test later asserts the same id.
        int ann = save("Ann Lee", "+15550001111", "0", 1, 3);
        save("Bob Ray", "+15550002222", "0", 0, 0);
        TabContactsGroupActivity screen = contactsTab();
        // The list shows the newest contact first, so Bob is row 0 and Ann is row 1.
        Activity contact = openRow(screen, 1);

        contact.findViewById(R.id.imagview_call).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+15550001111", dial.getDataString());

        contact.findViewById(R.id.imageview_edit).performClick();
        contact.findViewById(R.id.imageview_remove_from_group).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the removal clears the group immediately, before any save.
        assertEquals(0, DatabaseFun.getContactsById(ann).getGroupId());

        // Edit name and action (auto-reply with the first template), then save: it stays out of the group.
        contact.findViewById(R.id.imageview_edit).performClick();
        type(contact, R.id.edittext_name, "Ann B");
        ((Spinner) contact.findViewById(R.id.spinner_call_action)).setSelection(2);
        AppHost.settle();
        tapRow(contact.findViewById(R.id.listview_template_list), 0);
        contact.findViewById(R.id.button_save_data).performClick();
        PrivateContacts saved = DatabaseFun.getContactsById(ann);
        assertEquals("Ann B", saved.getUserName());
        assertEquals(0, saved.getGroupId());
        assertEquals(2, saved.getBlockTypeId());
        // The chosen row 0 must be stored as the id of the first template, not as its position.
        assertEquals(DatabaseFun.getTemplates().get(0).getId(), saved.getTempletId());

        contact.findViewById(R.id.imageview_edit).performClick();
        contact.findViewById(R.id.imageview_restore_to_phone).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(contact.isFinishing());
        assertNull(DatabaseFun.getContactsById(ann));
        // Restoring writes a raw contact with no account, a name data row holding the edited name,
        // and a phone data row; the app row is removed.
        assertEquals(1, count(ContactsContract.RawContacts.CONTENT_URI, "account_type IS NULL"));
        assertEquals(1, count(ContactsContract.Data.CONTENT_URI, "mimetype='" + StructuredName.CONTENT_ITEM_TYPE + "' AND data1='Ann B'"));
        assertEquals(1, count(Phone.CONTENT_URI, "data1='+15550001111'"));

        tab.pause().resume();
        // After Ann was restored, the reloaded list holds only Bob, at row 0.
        Activity bob = openRow(screen, 0);
        bob.findViewById(R.id.imageview_edit).performClick();
        bob.findViewById(R.id.imageview_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(bob.isFinishing());
        assertTrue(DatabaseFun.getContactsInfo().isEmpty());
    }

    /**
     * Covers the template list: four built-in templates that cannot be edited, and a custom one
     * that can be added and edited, but deleted only while no contact uses it.
     */
    @Test
    public void messageTemplatesDefaultsAddEditAndDeleteUnlessAssigned() throws Exception {
        Activity form = newGroupScreen(groupsTab());
        ((Spinner) form.findViewById(R.id.spinner_call_action)).setSelection(2);
        AppHost.settle();
        ListView list = form.findViewById(R.id.listview_template_list);
        // A new group's template list starts with the four built-in templates.
        assertEquals(4, list.getAdapter().getCount());

        // Long-pressing a built-in template only shows a toast; no menu opens.
        longPress(list, 0);
        assertEquals(form.getString(R.string.You_cannot_edit_or_delete_this_message_because_its_not_custom), ShadowToast.getTextOfLatestToast());

        type(form, R.id.edittext_message_template, "Call me after 6");
        form.findViewById(R.id.button_add_msg_template).performClick();
        AppHost.settle();
        assertEquals(5, list.getAdapter().getCount());
        // Index 4 is the custom template, placed after the four built-in ones.
        longPress(list, 4);
        chooseItem(0); // Edit
        assertEquals("Call me after 6", text(form, R.id.edittext_message_template));
        type(form, R.id.edittext_message_template, "Call me after 7");
        form.findViewById(R.id.button_add_msg_template).performClick();
        AppHost.settle();
        // Editing replaced the text of the same template; get(4) holds the new text and the count
        // stays at 5.
        Template custom = DatabaseFun.getTemplates().get(4);
        assertEquals("Call me after 7", custom.getText());
        assertTrue(custom.isCustomTemplate());

        int user = save("Ann Lee", "+15550001111", "0", 0, 2);
        // Assigns the custom template to the contact, which blocks deleting the template.
        DatabaseFun.updateContact(user, "Ann Lee", 0, 2, custom.getId(), false);
        longPress(list, 4);
        chooseItem(1); // Delete
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.You_cannot_delete_this_template_because_its_assigned_to_contact), ShadowToast.getTextOfLatestToast());
        assertEquals(5, DatabaseFun.getTemplates().size());

        // With its only user gone, the template can be deleted and the list is back to the four
        // built-in ones.
        DatabaseFun.deleteContact(user);
        longPress(list, 4);
        chooseItem(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.settle();
        assertEquals(form.getString(R.string.message_Deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(4, DatabaseFun.getTemplates().size());
    }

    /**
     * A new group saves its name, action and template, shows up in the groups list, and opens with
     * those values passed as intent extras.
     */
    @Test
    public void createGroupWithActionAndTemplateThenListAndOpenIt() throws Exception {
        GetGroupsTabActivity screen = groupsTab();
        // With no groups yet, the empty-state layout is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_layout_empty).getVisibility());
        Activity form = newGroupScreen(screen);
        type(form, R.id.edittextGroupName, "Work");
        ((Spinner) form.findViewById(R.id.spinner_call_action)).setSelection(2);
        AppHost.settle();
        tapRow(form.findViewById(R.id.listview_template_list), 2);
        // The save button is found by its label, because the test has no view id for it.
        saveAction(form).performClick();
        assertTrue(form.isFinishing());

        // Action and template land in their own columns.
        Group work = DatabaseFun.getGroups().get(0);
        assertEquals("Work", work.getmGroupName());
        assertEquals(2, work.getmBlockTypeId());
        // Tapping row 2 stores the third template's id, not the number 2.
        assertEquals(DatabaseFun.getTemplates().get(2).getId(), work.getmTempletId());

        groups.pause().resume();
        AppHost.settle();
        assertTrue(AppHost.visibleTexts(screen).contains("Work"));
        tapRow(screen.findViewById(R.id.listview_cont_group_info), 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpdateGroupActivity.class.getName(), open.getComponent().getClassName());
        // The group screen receives the group's id, action and template through these extras.
        assertEquals(work.getmGroupId(), open.getIntExtra("groupId", 0));
        assertEquals(2, open.getIntExtra("groupBlockTypeId", 0));
        assertEquals(work.getmTempletId(), open.getIntExtra("groupTemplateId", 0));
    }

    /**
     * Members come from the app and from the phone, take on the group's action, can be removed one
     * by one, and are released when the group is deleted.
     */
    @Test
    public void oneGroupAddMembersFromAppAndPhoneRemoveOneEditAndDelete() throws Exception {
        DatabaseFun.saveGroup("Family", 3, 0);
        int eve = save("Eve Cho", "+15550005555", "0", 0, 0);
        phoneContact(8, "Fay Ng", "+15550006666", null);
        GetGroupsTabActivity screen = groupsTab();
        ActivityController<UpdateGroupActivity> group = openGroup(screen);
        UpdateGroupActivity detail = group.get();

        // Eve is the only app contact and Fay the only phone contact, so each picker's row 0 is
        // the one that gets ticked.
        pickMembers(detail, R.id.button_add_from_app);
        pickMembers(detail, R.id.button_add_from_phone);
        group.pause().resume();
        ListView members = detail.findViewById(R.id.listview_group_contacts);
        assertEquals(2, members.getAdapter().getCount());
        PrivateContacts fay = DatabaseFun.getContactByNumber("+15550006666");
        // Fay joins Family (id 1), takes its action 3, stays unhidden, and her phone entry remains
        // (the count of 1 below).
        assertEquals(1, fay.getGroupId());
        assertEquals(3, fay.getBlockTypeId());
        assertFalse(fay.getIsPrivate());
        assertEquals(1, count(Phone.CONTENT_URI));
        // Eve, who had action 0, takes on the group's action 3 when she joins.
        assertEquals(3, DatabaseFun.getContactsById(eve).getBlockTypeId());

        tapRow(members, 1); // Eve, the older row
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog takes Eve out of the group without deleting her.
        assertEquals(0, DatabaseFun.getContactsById(eve).getGroupId());
        assertEquals(1, members.getAdapter().getCount());

        type(detail, R.id.edittextGroupName, "Kin");
        ((Spinner) detail.findViewById(R.id.spinner_call_action)).setSelection(0);
        AppHost.settle();
        detail.findViewById(R.id.button_save_data).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("Kin", DatabaseFun.getGroups().get(0).getmGroupName());
        // Changing the group's action to 0 is passed on to its remaining member, Fay.
        assertEquals(0, DatabaseFun.getContactByNumber("+15550006666").getBlockTypeId());

        groups.pause().resume();
        AppHost.settle();
        UpdateGroupActivity again = openGroup(screen).get();
        again.findViewById(R.id.button_delete_group).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(DatabaseFun.getGroups().isEmpty());
        // Deleting the group keeps Fay but clears her group.
        assertEquals(0, DatabaseFun.getContactByNumber("+15550006666").getGroupId());
    }

    /**
     * Pickers refuse contacts that are already taken, and a group set to auto-reply cannot be
     * saved without a template.
     */
    @Test
    public void pickersRefuseTakenContactsAndAutoReplyNeedsATemplate() throws Exception {
        DatabaseFun.saveGroup("Family", 0, 0);
        DatabaseFun.saveGroup("Work", 0, 0);
        phoneContact(1, "Ann Lee", "+15550001111", null);
        // Phone id "1" ties this app contact to raw contact 1 above; group id 1 puts it in Family.
        save("Ann Lee", "+15550001111", "1", 1, 0);
        TabContactsGroupActivity screen = contactsTab();

        // A phone contact already kept in the app can't be picked again.
        screen.findViewById(R.id.floating_add_from_contacts).performClick();
        Activity picker = AppHost.start(shadowOf(screen).getNextStartedActivity());
        AppHost.settle();
        CheckBox box = checkbox(picker.findViewById(R.id.listview_contact_info), 0);
        box.performClick();
        // A refused tick leaves the box unchecked and shows a toast.
        assertFalse(box.isChecked());
        assertEquals(picker.getString(R.string.Sorry_this_Contact_is_already_added), ShadowToast.getTextOfLatestToast());

        // A contact already in Family can't join Work.
        screen.findViewById(R.id.relative_layout_tab_groups).performClick();
        // Builds the groups screen here instead of calling groupsTab, which would open a second
        // contacts tab.
        groups = Robolectric.buildActivity(GetGroupsTabActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        AppHost.settle();
        UpdateGroupActivity work = openGroup(groups.get()).get();
        work.findViewById(R.id.button_add_from_app).performClick();
        Activity members = AppHost.start(shadowOf(work).getNextStartedActivity());
        AppHost.settle();
        box = checkbox(members.findViewById(R.id.listview_contact_info), 0);
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals(picker.getString(R.string.Sorry_this_Contact_is_already_in_group), ShadowToast.getTextOfLatestToast());

        // A group set to auto-reply is not saved without a template.
        Activity form = newGroupScreen(groups.get());
        type(form, R.id.edittextGroupName, "Club");
        ((Spinner) form.findViewById(R.id.spinner_call_action)).setSelection(2);
        AppHost.settle();
        saveAction(form).performClick();
        assertEquals(form.getString(R.string.Please_select_message), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The refused save added no group; only Family and Work exist.
        assertEquals(2, DatabaseFun.getGroups().size());
    }

    // ---- Helpers ----

    /** Main menu -> "Contact Groups": the contacts tab. */
    private TabContactsGroupActivity contactsTab() throws Exception {
        // AppHost.launch opens the main menu; the tab is built from the intent started by its
        // "Contact Groups" button.
        Activity menu = AppHost.launch();
        AppHost.clickButton(menu, "Contact Groups");
        // setup() runs the activity through create, start and resume; the controller is kept so
        // tests can pause and resume it.
        tab = Robolectric.buildActivity(TabContactsGroupActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        AppHost.settle();
        return tab.get();
    }

    /**
     * Reaches the groups tab through the contacts tab, as a user would, and keeps its controller
     * in `groups`.
     */
    private GetGroupsTabActivity groupsTab() throws Exception {
        TabContactsGroupActivity screen = contactsTab();
        screen.findViewById(R.id.relative_layout_tab_groups).performClick();
        groups = Robolectric.buildActivity(GetGroupsTabActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        AppHost.settle();
        return groups.get();
    }

    /** The groups tab's floating button (the menu's own button). */
    private Activity newGroupScreen(Activity groupsScreen) throws Exception {
        // Clicks every FloatingActionButton found inside the add menu, then starts the activity
        // that the click launched.
        for (View v : AppHost.views(groupsScreen.findViewById(R.id.floating_action_menu_add))) {
            if (v instanceof FloatingActionButton) {
                v.performClick();
            }
        }
        Activity form = AppHost.start(shadowOf(groupsScreen).getNextStartedActivity());
        AppHost.settle();
        return form;
    }

    /**
     * Opens the group in row 0 and returns its controller, not the activity, so callers can pause
     * and resume the group screen.
     */
    private ActivityController<UpdateGroupActivity> openGroup(Activity groupsScreen) throws Exception {
        tapRow(groupsScreen.findViewById(R.id.listview_cont_group_info), 0);
        ActivityController<UpdateGroupActivity> c = Robolectric.buildActivity(UpdateGroupActivity.class,
                shadowOf(groupsScreen).getNextStartedActivity()).setup();
        AppHost.settle();
        return c;
    }

    /**
     * Taps a contact row and starts the activity that the tap launched.
     */
    private Activity openRow(Activity contactsScreen, int row) throws Exception {
        tapRow(contactsScreen.findViewById(R.id.listview_contact_info), row);
        Activity contact = AppHost.start(shadowOf(contactsScreen).getNextStartedActivity());
        AppHost.settle();
        return contact;
    }

    /** Opens the picker from the contacts tab, ticks the rows, taps "hide (n)" and answers the dialog. */
    private void hide(Activity screen, int which, int... rows) throws Exception {
        screen.findViewById(R.id.floating_add_from_contacts).performClick();
        Activity picker = AppHost.start(shadowOf(screen).getNextStartedActivity());
        AppHost.settle();
        for (int row : rows) {
            checkbox(picker.findViewById(R.id.listview_contact_info), row).performClick();
        }
        // The button counts the ticked rows; for rows 0 and 1 it must read "hide (2)".
        assertEquals(picker.getString(R.string.hide) + " (" + rows.length + ")", SelectPhoneContactsActivity.tv.getText().toString());
        SelectPhoneContactsActivity.tv.performClick();
        answer(which);
        AppHost.settle();
        assertTrue(picker.isFinishing());
    }

    /** From the group screen: opens the picker, ticks the first row and saves. */
    private void pickMembers(Activity detail, int button) throws Exception {
        // Tapping the picker's button here brings up no question; the picker must finish right
        // away.
        detail.findViewById(button).performClick();
        Activity picker = AppHost.start(shadowOf(detail).getNextStartedActivity());
        AppHost.settle();
        checkbox(picker.findViewById(R.id.listview_contact_info), 0).performClick();
        SelectPhoneContactsActivity.tv.performClick();
        assertTrue(picker.isFinishing());
    }

    private static TextView saveAction(Activity activity) {
        for (View v : AppHost.views(activity.getWindow().getDecorView())) {
            // contentEquals compares the text as a CharSequence, so a styled label still matches
            // the plain string.
            if (v instanceof TextView && activity.getString(R.string.save).contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        // Without a Save label anywhere in the window, the calling test fails here.
        throw new AssertionError("no Save action");
    }

    /**
     * Child views are numbered from the first visible row: with row 3 at the top, position 4 is
     * child 1. A row that is not laid out gives null.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * A null row makes the findViewById call throw, so only visible rows can be ticked.
     */
    private static CheckBox checkbox(ListView list, int position) {
        return row(list, position).findViewById(R.id.checkbox_check_mark);
    }

    /**
     * Goes through the list's click handling with the row's real view and adapter id, as a user
     * tap would.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Calls the listener directly, with the position also passed as the id; the call throws if the
     * list has no long-click listener.
     */
    private static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    /**
     * Both framework and AppCompat dialogs are handled; any other kind of dialog fails on the
     * cast.
     */
    private static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle(); // the dialog delivers the click through its handler
    }

    /**
     * Chooses a menu item by position with no view; the index also serves as the id.
     */
    private static void chooseItem(int index) {
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, index, index);
    }

    /**
     * Settles after typing so that the filter has run before the test reads the list.
     */
    private static void search(Activity screen, String query) throws Exception {
        type(screen, R.id.edittext_search, query);
        AppHost.settle();
    }

    /**
     * setText fires the field's text watchers, as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An app contact written as the app's own screens write one; returns its id. */
    private static int save(String name, String number, String phoneId, int groupId, int blockType) {
        PrivateContacts c = new PrivateContacts();
        c.setUserName(name);
        c.setNumber(number);
        // The image is the string "null", not a Java null.
        c.setImage("null");
        c.setPhoneContactId(phoneId);
        c.setGroupId(groupId);
        c.setBlockTypeId(blockType);
        // Every contact seeded here is marked hidden, which some tests then change.
        c.setIsPrivate(true);
        DatabaseFun.saveContactInfo(c);
        // Reads the id back by number, so each test gives each seeded app contact its own number.
        return DatabaseFun.getContactByNumber(number).getId();
    }

    /**
     * Writes a raw contact with a fixed id plus one phone data row; the provider then fills in
     * contact_id, so for id 8 both rows get contact_id 8.
     */
    private void phoneContact(long id, String name, String number, String account) {
        ContentValues raw = new ContentValues();
        raw.put("_id", id);
        phone.insert(ContactsContract.RawContacts.CONTENT_URI, raw);
        ContentValues data = new ContentValues();
        data.put(Phone.RAW_CONTACT_ID, id);
        data.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        data.put(Phone.NUMBER, number);
        data.put(Phone.DISPLAY_NAME, name);
        // The account goes only on the data row, so the raw-contact check in PhoneProvider.insert,
        // which looks at account_type, does not apply here.
        data.put(Phone.ACCOUNT_TYPE_AND_DATA_SET, account);
        phone.insert(ContactsContract.Data.CONTENT_URI, data);
    }

    /**
     * thread_id and person stay null; the body is derived from the date, for example "text 1000".
     */
    private void sms(String address, long date, int type) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("date", date);
        v.put("body", "text " + date);
        v.put("type", type);
        phone.insert(SMS, v);
    }

    /**
     * Writes only number, date and type; for type, the tests use CallLog.Calls constants.
     */
    private void call(String number, long date, int type) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.TYPE, type);
        phone.insert(CallLog.Calls.CONTENT_URI, v);
    }

    private int count(Uri uri) {
        return count(uri, null);
    }

    /**
     * Counts every row that the provider's query returns for the URI and optional raw selection.
     */
    private int count(Uri uri, String where) {
        try (Cursor c = phone.query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }

    /** The contact's Logcat rows as "type,date,status|...". */
    private static String logs(int contactId) {
        List<String> rows = new ArrayList<>();
        // date_time is read as text, and an empty result joins to "". For example, two SMS rows
        // give "1,1000,0|1,2000,1".
        try (Cursor c = DatabaseFun.db.rawQuery("SELECT log_type, date_time, log_status FROM Logcat WHERE contact_id=? ORDER BY date_time",
                new String[]{String.valueOf(contactId)})) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + "," + c.getString(1) + "," + c.getInt(2));
            }
        }
        return String.join("|", rows);
    }

    /** Stands in for the phone's contacts, SMS and call-log providers: one SQLite table per path. */
    public static class PhoneProvider extends ContentProvider {
        /**
         * An in-memory database per provider instance; it is created in onCreate and lives as long
         * as the instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Every instance creates all four tables, because insert updates raw_contacts and data
            // whichever authority it serves.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT, account_name TEXT)");
            db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT,"
                    + " data1 TEXT, data2 INTEGER, display_name TEXT, account_type_and_data_set TEXT)");
            db.execSQL("CREATE TABLE sms(_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER, body TEXT, type INTEGER)");
            db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER)");
            return true;
        }

        private static String table(Uri uri) {
            List<String> path = uri.getPathSegments();
            return path.isEmpty() || path.get(0).matches("\\d+") ? uri.getAuthority() : path.get(0);
        }

        private static String where(Uri uri, String selection) {
            String where = selection == null || selection.isEmpty() ? "1" : "(" + selection + ")";
            if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
                where += " AND _id=" + uri.getLastPathSegment();
            }
            // Phone.CONTENT_URI shares the "data" table, so this filter keeps only phone rows.
            if (uri.getPath().endsWith("/phones")) {
                where += " AND mimetype='" + Phone.CONTENT_ITEM_TYPE + "'";
            }
            return where;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No table is named "contacts", so queries on that path return null instead of
            // reaching SQLite.
            if (table(uri).equals("contacts")) {
                return null; // no photos
            }
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Mirrors the contacts provider's rule that an account type needs an account name;
            // this check is what makes the Google restore in the test above fail.
            if (values.get("account_type") != null && values.get("account_name") == null) {
                throw new IllegalArgumentException("Must specify both or neither of ACCOUNT_NAME and ACCOUNT_TYPE");
            }
            long id = db.insert(table(uri), null, values);
            // After each insert, any null contact_id is filled from the row's own id or raw id,
            // which links a data row to its raw contact.
            db.execSQL("UPDATE raw_contacts SET contact_id=_id WHERE contact_id IS NULL");
            db.execSQL("UPDATE data SET contact_id=raw_contact_id WHERE contact_id IS NULL");
            // db.insert returns -1 on failure, so a failed insert comes back as a URI ending in
            // -1.
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Data rows go first: the subquery reads raw_contacts, so deleting the raw contacts
            // first would leave nothing to match. The same selection arguments are bound in both
            // statements.
            if (table(uri).equals("raw_contacts")) {
                // A removed contact takes its data rows with it.
                db.delete("data", "contact_id IN (SELECT contact_id FROM raw_contacts WHERE " + where(uri, selection) + ")", args);
            }
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Uses the same table and condition mapping as query and delete, so trailing ids and
            // the phones filter apply here too.
            return db.update(table(uri), values, where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are reported, which none of the calls above need.
            return null;
        }
    }
}
