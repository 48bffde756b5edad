/*
 * Holds one private contact record and moves such records between the local database and a cloud
 * endpoint. backupContacts reads every stored contact and turns each into a JSON object using the
 * same keys the JSON constructor reads back. It wraps them with account and device fields and
 * posts the result. restoreContacts takes a JSON array, rebuilds each contact through that
 * constructor, and saves only those not already stored under the same name and number. It then
 * updates the progress notification whose builder and manager are static fields of
 * CloudStoreActivity, so the key names must match on both sides.
 */
package com.brivetra.boxspace.applications_objects;

import android.content.Context;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.activities.CloudStoreActivity;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.HttpPostClient;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateContacts
{

	private static final String TAG = "PrivateContacts";
	private int Id;
	private String Number;
	private String UserName;
	private String Image;
	private int GroupId;
	private boolean IsPrivate;
	/**
	 * Not carried in the JSON form, so contacts built from JSON keep 0.
	 */
	private int isGoogle = 0;
	private int BlockTypeId;
	private int TempletId;
	private String PhoneContactId;
	/**
	 * Starts as not uploaded; the JSON constructor changes it to uploaded because such a record
	 * came from the server.
	 */
	private int isUploaded = AppGlobFile.NOT_UPLOADED;
	private boolean isMarked;

	public PrivateContacts()
	{

	}

	/**
	 * Reads the keys written by backupContacts. If a key is missing or has the wrong type, parsing
	 * stops at that key and the error is only logged. Later fields keep their defaults, isUploaded
	 * stays NOT_UPLOADED, and the object is still constructed.
	 */
	public PrivateContacts(JSONObject jsonObj)
	{
		try
		{
			this.Id = jsonObj.getInt("Id");
			this.Number = jsonObj.getString("Number");
			this.UserName = jsonObj.getString("UserName");
			this.Image = jsonObj.getString("Image");
			this.GroupId = jsonObj.getInt("GroupId");
			this.IsPrivate = jsonObj.getBoolean("IsPrivate");
			this.BlockTypeId = jsonObj.getInt("BlockTypeId");
			this.TempletId = jsonObj.getInt("TempletId");
			this.PhoneContactId = jsonObj.getString("PhoneContactId");
			this.isMarked = jsonObj.getBoolean("isMarked");
			this.isUploaded = AppGlobFile.UPLOADED;
		} catch(JSONException e)
		{
			AppLogs.e(TAG, "json conversion error. " + e.toString());
			e.printStackTrace();
		}
	}

	public boolean getIsMarked()
	{
		return isMarked;
	}

	public void setIsMarked(boolean isMarked)
	{
		this.isMarked = isMarked;
	}

	public int getId()
	{
		return Id;
	}

	public void setId(int id)
	{
		Id = id;
	}

	public String getNumber()
	{
		return Number;
	}

	public void setNumber(String number)
	{
		Number = number;
	}

	public String getUserName()
	{
		return UserName;
	}

	public void setUserName(String userName)
	{
		UserName = userName;
	}

	public String getImage()
	{
		return Image;
	}

	public void setImage(String image)
	{
		Image = image;
	}

	public int getGroupId()
	{
		return this.GroupId;
	}

	public void setGroupId(int groupId)
	{
		GroupId = groupId;
	}

	/**
	 * Same value as getIsPrivate; both read IsPrivate.
	 */
	public boolean checkPrivate()
	{
		return IsPrivate;
	}

	public void setIsPrivate(boolean isPrivate)
	{
		IsPrivate = isPrivate;
	}

	public boolean getIsPrivate()
	{
		return IsPrivate;
	}

	public int getBlockTypeId()
	{
		return BlockTypeId;
	}

	public void setBlockTypeId(int blockTypeId)
	{
		BlockTypeId = blockTypeId;
	}

	public int getTempletId()
	{
		return TempletId;
	}

	public void setTempletId(int templetId)
	{
		TempletId = templetId;
	}

	public String getPhoneContactId()
	{
		return PhoneContactId;
	}

	public void setPhoneContactId(String phoneContactId)
	{
		PhoneContactId = phoneContactId;
	}

	public int getIsGoogle()
	{
		return isGoogle;
	}

	public void setIsGoogle(int isGoogle)
	{
		this.isGoogle = isGoogle;
	}

	public int getIsUploaded()
	{
		return isUploaded;
	}

	public void setIsUploaded(int isUploaded)
	{
		this.isUploaded = isUploaded;
	}

	/**
	 * Returns the server reply as text, or an empty string when there are no contacts or building
	 * the JSON fails. userId must parse as a decimal integer after trimming, because it is sent as
	 * a number.
	 */
	public static String backupContacts(String userId, Context context)
	{
		/* Get Contacts Info from Database. */
		ArrayList<PrivateContacts> contacts = DatabaseFun.getContactsInfo();
		int totalContacts = contacts.size();
		if(totalContacts == 0) return "";
		JSONArray jsonArray;
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonArray = new JSONArray();
			for(int i = 0; i < totalContacts; i++)
			{
				JSONObject contactObject = new JSONObject();
				contactObject.put("Id", contacts.get(i).getId());
				contactObject.put("Number", contacts.get(i).getNumber());
				try
				{
					// The name is URL-encoded as UTF-8, so a space becomes "+". If encoding
					// throws, this contact is sent without a UserName key and the remaining
					// contacts are still sent.
					contactObject.put("UserName", URLEncoder.encode(contacts.get(i).getUserName(), "UTF-8"));
				} catch(Exception e)
				{
					AppLogs.e(TAG, "encode UserName Exception");
				}
				// A stored text value of "null" means no image and is sent as an empty string.
				if(contacts.get(i).getImage().equals("null")) contactObject.put("Image", "");
				else contactObject.put("Image", contacts.get(i).getImage());
				contactObject.put("GroupId", contacts.get(i).getGroupId());
				contactObject.put("IsPrivate", contacts.get(i).getIsPrivate());
				contactObject.put("BlockTypeId", contacts.get(i).getBlockTypeId());
				contactObject.put("TempletId", contacts.get(i).getTempletId());
				contactObject.put("PhoneContactId", contacts.get(i).getPhoneContactId());
				contactObject.put("isMarked", contacts.get(i).getIsMarked());
				jsonArray.put(contactObject);
			}

			jsonObject.put("Contacts", jsonArray);
			jsonObject.put("UserID", Integer.parseInt(userId.trim()));
			jsonObject.put("language", PrefreneApplication.getStringPref("language",context));
			jsonObject.put("isPremium", UtilsFun.isUserPremium(context));
			jsonObject.put("isOrganic", UtilsFun.isOrganic());
			jsonObject.put("apisource", "0");
			jsonObject.put("packageid", "com.brivetra.boxspace");
			jsonObject.put("platformId", "1");
			jsonObject.put("isUnlocked", UtilsFun.getPremiumSDK(context));
			jsonObject.put("version", "2");
			jsonObject.put("isMobSDKPremium", UtilsFun.isMobSDKPremium(context));
			jsonObject.put("gpsAdid", UtilsFun.getAdvertisingID(context));
			jsonObject.put("model",UtilsFun.getModel());
			jsonObject.put("deviceId",UtilsFun.getDeviceIdFromDevice(context));
			jsonObject.put("subPhoneNumber", UtilsFun.getSubscribePhoneNumber(context));
			jsonObject.put("loginPhoneNumber", UtilsFun.getPhoneNumber(context));
			jsonObject.put("flowName",UtilsFun.getFlowName());

			AppLogs.e(TAG, "url :https://cloud-api.example/SecretBox/Apis/AcceptContacts");
			AppLogs.e(TAG, "contactJson: " + jsonObject.toString());

			/* Send HTTP POST. */
			return HttpPostClient.sendHttpPost("https://cloud-api.example/SecretBox/Apis/AcceptContacts", jsonObject).toString();

		} catch(JSONException e)
		{
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Turns each array element into a contact and saves it unless one with the same user name and
	 * number already exists, so restoring the same array twice adds nothing the second time.
	 */
	public static void restoreContacts(JSONArray contactsInfoJsonArr, Context context)
	{
		boolean isDownloaded = false;
		for(int i = 0; i < contactsInfoJsonArr.length(); i++)
		{
			try
			{
				// Only a failure to read the element itself skips it. Field errors are swallowed
				// by the constructor, so a partly parsed contact can still be saved.
				JSONObject jsonObj = contactsInfoJsonArr.getJSONObject(i);
				PrivateContacts contact = new PrivateContacts(jsonObj);

				if(!DatabaseFun.isContactAlreadySaved(contact.getUserName(),contact.getNumber()))
				{
					/* Save Contact Info into local database. */
					DatabaseFun.saveContactInfo(contact);
					// Set once any contact is newly saved; it decides which message the
					// notification shows.
					isDownloaded = true;
				}

			} catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Both branches reuse notification id 1017, which replaces the existing notification with
		// that id instead of adding another. Any failure while using the shared builder or manager
		// is logged and ignored.
		if(isDownloaded){
			try{
				/**
				 * UPDATE PROGRESS NOTIFICATION.
				 */
				CloudStoreActivity.mBuilder.setContentTitle(context.getString(R.string.downloading_contacts));
				CloudStoreActivity.mBuilder.setContentText(context.getString(R.string.download_contacts_successfully));
				// Build notification and issues it
				CloudStoreActivity.mNotifyManager.notify(1017, CloudStoreActivity.mBuilder.build());
			}catch (Exception e){
				AppLogs.e("DownloadContactsFromStore: onPostExecute ", e.getMessage());
			}

		}
		else {
			try{
				/**
				 * UPDATE PROGRESS NOTIFICATION.
				 */
				CloudStoreActivity.mBuilder.setContentTitle(context.getString(R.string.downloading_contacts));
				CloudStoreActivity.mBuilder.setContentText(context.getString(R.string.contacts_already_downloaded));
				// Build notification and issues it
				CloudStoreActivity.mNotifyManager.notify(1017, CloudStoreActivity.mBuilder.build());
			}catch (Exception e){
				AppLogs.e("DownloadContactsFromStore: onPostExecute ", e.getMessage());
			}
		}

	}
}
