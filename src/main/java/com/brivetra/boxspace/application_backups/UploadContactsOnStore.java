/*
 * Backs up the user's contacts on a background thread by passing arg[0] to
 * PrivateContacts.backupContacts. Then, on the UI thread, it marks the contacts as uploaded in the
 * database and updates CloudStoreActivity's shared notification.
 */
package com.brivetra.boxspace.application_backups;

import android.content.Context;
import android.os.AsyncTask;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.activities.CloudStoreActivity;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrivateContacts;

public class UploadContactsOnStore extends AsyncTask<String, Integer, String> {
	private static final String TAG = "UploadContactsOnStore";
	Context mContext;
	
	public UploadContactsOnStore(Context context){
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() { super.onPreExecute(); }

	@Override
	protected String doInBackground(String... arg) {
		return PrivateContacts.backupContacts(arg[0], mContext);
	}
    
	@Override
	protected void onPostExecute(String result) {
        AppLogs.e(TAG, "result: "+result);
        
        // An empty string from backupContacts ends the task here, so neither the uploaded flag nor
        // the notification changes.
        if(result.equalsIgnoreCase("")){
        	return;
        }
        
        // If the database update throws, the notification is skipped as well and the error is only
        // logged.
        try{
			DatabaseFun.updateUploadedContacts(AppGlobFile.UPLOADED);
			CloudStoreActivity.mBuilder.setContentTitle(mContext.getString(R.string.uploading_contacts));
			CloudStoreActivity.mBuilder.setContentText(mContext.getString(R.string.uploaded_contacts_successfully));
			// Posting under id 1017, the id DownloadContactsFromStore also uses, replaces whatever
			// status that notification was showing.
			CloudStoreActivity.mNotifyManager.notify(1017, CloudStoreActivity.mBuilder.build());
        }catch(Exception e){
			AppLogs.e(TAG+": onPostExecute ", e.getMessage());
        }

		super.onPostExecute(result);
	}

}
