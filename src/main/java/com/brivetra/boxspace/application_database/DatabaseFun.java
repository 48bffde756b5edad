/*
 * Stores and reads the app's local SQLite data through static methods that all share one
 * connection: openDB must run before any other call, and closeDB releases it. Four tables are
 * used: Templates (messages), Groups, Logcat (per-contact log entries) and Contacts. Read methods
 * map cursor columns by position onto Template, Group and PrivateContacts objects, and write
 * methods log any exception and return false instead of throwing. A contact row keeps its own
 * group_id, block_type and template_id, so group changes are copied into Contacts by updateGroup,
 * deleteGroup and removeContactFromGroup. Boolean flags are stored as the integers 0 and 1.
 */
package com.brivetra.boxspace.application_database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.applications_objects.Group;
import com.brivetra.boxspace.applications_objects.PrivateContacts;
import com.brivetra.boxspace.applications_objects.Template;

import java.util.ArrayList;

public class DatabaseFun {
	/**
	 * Helper that owns the database file; a new one is created on every openDB call.
	 */
	public static AppDBHelper dbHelper;
	/**
	 * Shared connection used by every query below; it stays null until openDB has run.
	 */
	public static SQLiteDatabase db;
	private static final String TAG = "DatabaseFun";

	/**
	 * A new helper is always built, but the connection is only opened when db is null or was
	 * closed, so calling this twice keeps the first open connection.
	 */
	public static synchronized void openDB(Context context) {
		dbHelper = new AppDBHelper(context);
		if (db != null) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
		} else {
			db = dbHelper.getWritableDatabase();
		}

	}

	/**
	 * db must be non-null, so openDB has to have run first; nothing happens if the connection is
	 * already closed.
	 */
	public static synchronized void closeDB() {
		/* Close this database file */
		if (db.isOpen()) {
			// The connection is closed before the helper that created it.
			db.close();
			dbHelper.close();
		}

	}

	// ****************************************************************************************************
	// *TAble Templates
	// ***********************************************************************************************************

	public static ArrayList<Template> getTemplates() {

		// Rows come back in ascending id order; if a read fails partway, the rows already read are
		// still returned.
		ArrayList<Template> templatesArrayList = new ArrayList<Template>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT  id,message,is_Custom FROM Templates order by id",
					null);
			while (cursor.moveToNext()) {
				Template template;
				boolean isCustom = false;
				// Only the value 1 counts as custom; 0 or any other stored value gives false.
				if (cursor.getInt(2) == 1) {
					isCustom = true;
				}
				template = new Template(cursor.getInt(0), cursor.getString(1),
						isCustom);
				templatesArrayList.add(template);
			}

		} catch (Exception e) {
			AppLogs.e(TAG, "getTemplates SELECT error : " + e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return templatesArrayList;
	}

	/**
	 * True as soon as one Contacts row has this template_id; Groups rows are not checked, and any
	 * error gives false.
	 */
	public static boolean isTemplateAssign(final int templateId) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT  id FROM Contacts where template_id = "
							+ templateId, null);
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {

			AppLogs.e(TAG, "Is Template Assign error : " + e.toString());
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns "" when no template has this id or the query fails; a NULL message column comes back
	 * as null from getString.
	 */
	public static String getTemplateMessage(final int templateId) {
		Cursor cursor = null;
		String message = "";
		try {
			cursor = db.rawQuery(
					"SELECT  message FROM Templates where id=" + templateId,
					null);
			if (cursor.moveToFirst()) {
				message = cursor.getString(0);
			} else {
				message = "";
			}
		} catch (Exception e) {

			AppLogs.e(TAG, "Get Tempelate message error : " + e.toString());
			return "";
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return message;
	}

	/**
	 * The flag is stored as 1 for custom and 0 otherwise, matching how getTemplates reads it back.
	 */
	public static boolean saveTemplate(String message, boolean isCustom) {
		ContentValues contentValues = new ContentValues();
		int customValue = 0;
		if (isCustom) {
			customValue = 1;
		}

		try {
			contentValues.put("message", message);
			contentValues.put("is_Custom", customValue);
			// The id is left for the database to assign; true here only means no exception
			// escaped, since the row id returned by insert is not inspected.
			db.insert("Templates", null, contentValues);
			AppLogs.e(TAG, "Template INSERT Record inserted!");
		} catch (Exception e) {
			AppLogs.e(TAG, "Template INSERT error : " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Only the message text changes, and is_Custom keeps its value; an id that matches no row
	 * still returns true, because only an exception yields false.
	 */
	public static boolean updateTemplate(int templateId, String message) {
		ContentValues contentValues = new ContentValues();

		try {
			contentValues.put("message", message);
			db.update("Templates", contentValues, "id=?",
					new String[] { String.valueOf(templateId) });

			AppLogs.e(TAG, "Template Update Record Updated!");
		} catch (Exception e) {
			AppLogs.e(TAG, "Template Update error : " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Contacts or groups that still hold this template_id are left unchanged; isTemplateAssign
	 * reports whether any contact does.
	 */
	public static boolean deleteTemplate(int templateId) {
		try {

			db.execSQL("delete from Templates where id=" + templateId);
		} catch (Exception e) {
			AppLogs.e(TAG, "Template deleted error : " + e.toString());
			return false;
		}
		return true;
	}

	// ****************************************************************************************************
	// *TAble Groups
	// ***********************************************************************************************************
	public static boolean saveGroup(String groupName, int blockId,
			int tempelateId) {
		// blockId is written to the block_type column; contacts are not linked to the group until
		// their own group_id is set.
		ContentValues contentValues = new ContentValues();

		try {
			contentValues.put("group_name", groupName);
			contentValues.put("block_type", blockId);
			contentValues.put("template_id", tempelateId);
			db.insert("Groups", null, contentValues);
			AppLogs.e(TAG, "TABLE_GROUP INSERT Record inserted!");
		} catch (Exception e) {
			AppLogs.e(TAG, "TABLE_GROUP INSERT error : " + e.toString());
			return false;
		}

		return true;
	}

	/**
	 * Groups come back with the highest id first, unlike getTemplates which uses ascending order.
	 */
	public synchronized static ArrayList<Group> getGroups() {
		ArrayList<Group> groupsArrayList = new ArrayList<Group>();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT  id,group_name,block_type,template_id FROM Groups order by id desc",
							null);
			while (cursor.moveToNext()) {

				Group group = new Group(cursor.getInt(0), cursor.getString(1),
						cursor.getInt(2), cursor.getInt(3));

				groupsArrayList.add(group);
			}

		} catch (Exception e) {
			AppLogs.e(TAG, "posts SELECT error : " + e.toString());

		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}
		return groupsArrayList;
	}

	/**
	 * Member contacts are detached first by setting block_type, group_id and template_id to 0, and
	 * only then is the Groups row deleted; if the first step throws, the group row is kept.
	 */
	public static boolean deleteGroup(int groupId) {
		ContentValues contentValues = new ContentValues();

		try {
			contentValues.put("block_type", 0);
			contentValues.put("group_id", 0);
			contentValues.put("template_id", 0);
			db.update("Contacts", contentValues, "group_id=?",
					new String[] { String.valueOf(groupId) });
		} catch (Exception e) {
			AppLogs.e(TAG, "Group Deleted error : " + e.toString());
			return false;
		}
		try {
			db.execSQL("delete from Groups where id=" + groupId);

		} catch (Exception e) {
			AppLogs.e(TAG, "Group Deleted error : " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Clears all three group-derived columns for one contact, so it also loses the block type and
	 * template it had taken from its group.
	 */
	public static boolean removeContactFromGroup(int contactId) {
		ContentValues contentValues = new ContentValues();

		try {
			contentValues.put("block_type", 0);
			contentValues.put("group_id", 0);
			contentValues.put("template_id", 0);
			db.update("Contacts", contentValues, "id=?",
					new String[] { String.valueOf(contactId) });
		} catch (Exception e) {
			AppLogs.e(TAG, "Group updated error : " + e.toString());
			return false;
		}

		return true;
	}

	/**
	 * The Groups row is written first, then block_type and template_id are copied to every contact
	 * with that group_id; the two updates are separate statements, so an error in the second
	 * leaves the Groups row already changed.
	 */
	public static boolean updateGroup(int groupId, String groupName,
			int blockId, int tempelateId) {
		ContentValues contentValues1 = new ContentValues();
		ContentValues contentValues = new ContentValues();

		try {
			contentValues.put("group_name", groupName);
			contentValues.put("block_type", blockId);
			contentValues.put("template_id", tempelateId);
			db.update("Groups", contentValues, "id=?",
					new String[] { String.valueOf(groupId) });

			// The group name is not copied into Contacts, only the two settings contacts carry
			// themselves.
			contentValues1.put("block_type", blockId);
			contentValues1.put("template_id", tempelateId);
			db.update("Contacts", contentValues1, "group_id=?",
					new String[] { String.valueOf(groupId) });
			AppLogs.e(TAG, "Group Update Record Updated!");
		} catch (Exception e) {
			AppLogs.e(TAG, "Group Update error : " + e.toString());
			return false;
		}
		return true;
	}

	// ****************************************************************************************************
	// *TAble Logs
	// ***********************************************************************************************************

	public synchronized static boolean saveLog(int contactId, int logType,
			String date, String message, int status, int isUploaded) {
		// The date is stored as the given string; isLogAlreadySaved matches that exact text, so
		// both calls need the same date format.
		ContentValues contentValues = new ContentValues();
		try {
			contentValues.put("contact_id", contactId);
			contentValues.put("log_type", logType);
			contentValues.put("date_time", date);
			contentValues.put("message", message);
			contentValues.put("log_status", status);
			contentValues.put("Uploaded", isUploaded);
			db.insert("Logcat", null, contentValues);
			AppLogs.e(TAG, "TABLE_LOGS INSERT Record inserted!");
		} catch (Exception e) {
			AppLogs.e(TAG, "TABLE_LOGS INSERT error : " + e.toString());
			return false;
		}

		return true;
	}

	/**
	 * True when a Logcat row has exactly this date string for this contact; a query error returns
	 * false.
	 */
	public static boolean isLogAlreadySaved(String dateTime, int contactid) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT  date_time FROM Logcat where date_time =? AND contact_id =?",
					new String[] { dateTime, String.valueOf(contactid) });
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {

			AppLogs.e(TAG, "isLogAlreadySaved error : " + e.toString());
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// ****************************************************************************************************
	// *TAble Contacts
	// ***********************************************************************************************************

	public synchronized static boolean saveContactInfo(
			PrivateContacts contactDetails) {
		// Any duplicate check has to be done by the caller; isContactAlreadySaved matches on name
		// and number.
		ContentValues contentValues = new ContentValues();

		try {

			contentValues.put("number", contactDetails.getNumber());
			contentValues.put("name", contactDetails.getUserName());
			contentValues.put("image", contactDetails.getImage());
			contentValues.put("block_type", contactDetails.getBlockTypeId());
			contentValues.put("group_id", contactDetails.getGroupId());
			contentValues.put("is_private", contactDetails.checkPrivate());
			contentValues.put("template_id", contactDetails.getTempletId());
			contentValues.put("phone_contact_id",
					contactDetails.getPhoneContactId());
			contentValues.put("is_google", contactDetails.getIsGoogle());
			contentValues.put("Uploaded", contactDetails.getIsUploaded());

			db.insert("Contacts", null, contentValues);
			AppLogs.e(TAG, "TABLE_CONTACTS INSERT Record inserted!");
		} catch (Exception e) {
			AppLogs.e(TAG, "TABLE_CONTACTS INSERT error : " + e.toString());
			return false;
		}

		return true;
	}

	/**
	 * Contacts come back with the highest id first; this is the one read method that also sets
	 * each contact's marked flag to false.
	 */
	public synchronized static ArrayList<PrivateContacts> getContactsInfo() {
		ArrayList<PrivateContacts> contactsArrayList = new ArrayList<PrivateContacts>();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT  id, number, name, image, block_type, group_id, is_private,template_id, phone_contact_id, is_google, Uploaded FROM Contacts order by id desc",
							null);
			while (cursor.moveToNext()) {
				boolean isPrivate = false;

				// Only 1 maps to private; every other stored value is treated as not private.
				if (cursor.getInt(6) == 1) {
					isPrivate = true;
				}
				PrivateContacts contacts = new PrivateContacts();
				contacts.setId(cursor.getInt(0));
				contacts.setNumber(cursor.getString(1));
				contacts.setUserName(cursor.getString(2));
				contacts.setImage(cursor.getString(3));
				contacts.setBlockTypeId(cursor.getInt(4));
				contacts.setGroupId(cursor.getInt(5));
				contacts.setIsPrivate(isPrivate);
				contacts.setTempletId(cursor.getInt(7));
				contacts.setPhoneContactId(cursor.getString(8));
				contacts.setIsMarked(false);
				contacts.setIsGoogle(cursor.getInt(9));
				contacts.setIsUploaded(cursor.getInt(10));

				contactsArrayList.add(contacts);
			}

		} catch (Exception e) {
			AppLogs.e(TAG, "getContacts error : " + e.toString());

		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}
		return contactsArrayList;
	}

	/**
	 * Passing 0 returns the contacts with no group, because detaching a contact writes group_id 0.
	 */
	public static ArrayList<PrivateContacts> getContactsByGroupId(int groupId) {
		ArrayList<PrivateContacts> contactsArrayList = new ArrayList<PrivateContacts>();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where group_id = "
									+ groupId + " order by id desc", null);
			while (cursor.moveToNext()) {

				boolean isPrivate = false;
				if (cursor.getInt(6) == 1) {
					isPrivate = true;
				}

				PrivateContacts contacts = new PrivateContacts();
				contacts.setId(cursor.getInt(0));
				contacts.setNumber(cursor.getString(1));
				contacts.setUserName(cursor.getString(2));
				contacts.setImage(cursor.getString(3));
				contacts.setBlockTypeId(cursor.getInt(4));
				contacts.setGroupId(cursor.getInt(5));
				contacts.setIsPrivate(isPrivate);
				contacts.setTempletId(cursor.getInt(7));
				contacts.setPhoneContactId(cursor.getString(8));
				contacts.setIsGoogle(cursor.getInt(9));
				contacts.setIsUploaded(cursor.getInt(10));
				contactsArrayList.add(contacts);
			}

		} catch (Exception e) {
			AppLogs.e(TAG, "Contact SELECT error : " + e.toString());

		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}
		return contactsArrayList;
	}

	/**
	 * Every matching row overwrites the previous object, so the last row read wins; null is
	 * returned when no row matches or the query fails.
	 */
	public synchronized static PrivateContacts getContactsById(int contactId) {
		Cursor cursor = null;
		PrivateContacts contacts = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where id = "
									+ contactId + " order by id desc", null);
			while (cursor.moveToNext()) {

				boolean isPrivate = false;
				if (cursor.getInt(6) == 1) {
					isPrivate = true;
				}

				contacts = new PrivateContacts();
				contacts.setId(cursor.getInt(0));
				contacts.setNumber(cursor.getString(1));
				contacts.setUserName(cursor.getString(2));
				contacts.setImage(cursor.getString(3));
				contacts.setBlockTypeId(cursor.getInt(4));
				contacts.setGroupId(cursor.getInt(5));
				contacts.setIsPrivate(isPrivate);
				contacts.setTempletId(cursor.getInt(7));
				contacts.setPhoneContactId(cursor.getString(8));
				contacts.setIsGoogle(cursor.getInt(9));
				contacts.setIsUploaded(cursor.getInt(10));
			}

		} catch (Exception e) {
			AppLogs.e(TAG, "Contact SELECT error : " + e.toString());

		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}
		return contacts;
	}

	/**
	 * Works in two passes: first it finds the stored spelling of a number that matches the given
	 * one, then it loads the full row stored under that spelling.
	 */
	public synchronized static PrivateContacts getContactByNumber(String number) {
		Cursor cursor = null;
		PrivateContacts contacts = null;
		String contactNumber = null;
		boolean isContactFound = false;
		Cursor cursor1 = null;
		try {
			// Find the stored number that matches the given one in any format
			cursor1 = db.rawQuery(
					"SELECT id,number FROM Contacts", null);
			// Each stored number is compared in turn, and the loop stops at the first acceptable
			// match.
			while (cursor1.moveToNext()) {
				AppLogs.e(TAG, "Number : " + cursor1.getString(1));

				// isNumberMatch compares parsed phone numbers, so differences in spacing,
				// punctuation or country-code prefix can still match.
				PhoneNumberUtil.MatchType status = PhoneNumberUtil
						.getInstance().isNumberMatch(cursor1.getString(1),
								number);

				// Only an exact or national-number match is accepted; SHORT_NSN_MATCH and NO_MATCH
				// are skipped.
				if (status == PhoneNumberUtil.MatchType.NSN_MATCH
						|| status == PhoneNumberUtil.MatchType.EXACT_MATCH) {
					isContactFound = true;
					contactNumber = cursor1.getString(1);
					break;
				}

			}

		} catch (Exception e) {
		} finally {
			if (cursor1 != null && !cursor1.isClosed()) {
				cursor1.close();
			}
		}
		// Errors in the first pass are not logged; if no match had been recorded before the error,
		// null is returned.
		if (isContactFound == false) {
			return null;
		}
		try {
			// The lookup uses the stored text found above rather than the caller's input; if
			// several rows share that text, the first row the cursor returns is used.
			cursor = db
					.rawQuery(
							"SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where number = ? ",
							new String[] { contactNumber });
			if (cursor.moveToFirst()) {

				boolean isPrivate = false;
				if (cursor.getInt(6) == 1) {
					isPrivate = true;
				}

				contacts = new PrivateContacts();
				contacts.setId(cursor.getInt(0));
				contacts.setNumber(cursor.getString(1));
				contacts.setUserName(cursor.getString(2));
				contacts.setImage(cursor.getString(3));
				contacts.setBlockTypeId(cursor.getInt(4));
				contacts.setGroupId(cursor.getInt(5));
				contacts.setIsPrivate(isPrivate);
				contacts.setTempletId(cursor.getInt(7));
				contacts.setPhoneContactId(cursor.getString(8));
				contacts.setIsGoogle(cursor.getInt(9));
				contacts.setIsUploaded(cursor.getInt(10));
			} else {
				contacts = null;
			}

		} catch (Exception e) {
			AppLogs.e(TAG, "Contact SELECT error : " + e.toString());

		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}
		return contacts;
	}

	/**
	 * Returns the first row with this phone_contact_id, or null when none matches or the query
	 * fails.
	 */
	public synchronized static PrivateContacts getContactByPhoneId(
			String phoneContactId) {
		Cursor cursor = null;
		PrivateContacts contacts = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT  id,number,name,image,block_type,group_id,is_private,template_id,phone_contact_id,is_google,Uploaded FROM Contacts where phone_contact_id = ? ",
							new String[] { phoneContactId });
			if (cursor.moveToFirst()) {

				boolean isPrivate = false;
				if (cursor.getInt(6) == 1) {
					isPrivate = true;
				}

				contacts = new PrivateContacts();
				contacts.setId(cursor.getInt(0));
				contacts.setNumber(cursor.getString(1));
				contacts.setUserName(cursor.getString(2));
				contacts.setImage(cursor.getString(3));
				contacts.setBlockTypeId(cursor.getInt(4));
				contacts.setGroupId(cursor.getInt(5));
				contacts.setIsPrivate(isPrivate);
				contacts.setTempletId(cursor.getInt(7));
				contacts.setPhoneContactId(cursor.getString(8));
				contacts.setIsGoogle(cursor.getInt(9));
				contacts.setIsUploaded(cursor.getInt(10));
			} else {
				contacts = null;
			}

		} catch (Exception e) {
			AppLogs.e(TAG, "Contact SELECT error : " + e.toString());

		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}
		return contacts;
	}

	/**
	 * Only the Contacts row is removed; Logcat rows with this contact_id remain.
	 */
	public synchronized static boolean deleteContact(int id) {
		try {
			db.execSQL("delete from Contacts where id=" + id);
		} catch (Exception e) {
			AppLogs.e(TAG, "TABLE_CONTACTS Deleted error : " + e.toString());
			return false;
		}
		return true;
	}

	public synchronized static boolean updateUploadedContacts(int isUploaded) {
		try {
			// No WHERE clause, so every contact gets the same value; for example, passing 1 marks
			// all rows as uploaded.
			db.execSQL("Update Contacts set Uploaded= " + isUploaded);
			AppLogs.e(TAG,
					"TABLE_CONTACTS Update Record Updated for contacts");
		} catch (Exception e) {
			AppLogs.e(TAG, "TABLE_CONTACTS Update error per media: "
					+ e.toString());
			return false;
		}
		return true;
	}

	/**
	 * number, image, phone_contact_id, is_google and Uploaded are left unchanged.
	 */
	public synchronized static boolean updateContact(int contactId,
			String userName, int groupId, int blockType, int templateId,
			boolean privateStatus) {
		ContentValues contentValues = new ContentValues();

		// The private flag is stored as 1 or 0, matching how the read methods convert is_private
		// back.
		int isPrivate = 0;
		if (privateStatus) {
			isPrivate = 1;
		}

		try {
			contentValues.put("name", userName);
			contentValues.put("block_type", blockType);
			contentValues.put("group_id", groupId);
			contentValues.put("is_private", isPrivate);
			contentValues.put("template_id", templateId);
			db.update("Contacts", contentValues, "id=?",
					new String[] { String.valueOf(contactId) });
			AppLogs.e(TAG, "TABLE_CONTACTS Update Record Updated!");
		} catch (Exception e) {
			AppLogs.e(TAG, "TABLE_CONTACTS Update error : " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * True if at least one contact has Uploaded equal to 0; a query error returns false.
	 */
	public static boolean areContactsNotUploaded() {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT  Uploaded FROM Contacts where Uploaded = '0'",
					null);
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {

			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Both number and name must match exactly, so the same number saved under another name counts
	 * as not saved; errors return false.
	 */
	public static boolean isContactAlreadySaved(String name, String number) {

		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"SELECT  number  FROM Contacts where number =? AND name =?",
							new String[] { number, name });
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
