/*
 * Fetches the user's backed-up contacts from the backup API on a background thread and restores
 * them on the UI thread. doInBackground builds a GET URL from arg[0] as the user id, the saved
 * language, and device and subscription details, then passes it to JSONParser. onPostExecute has
 * three outcomes. A non-empty array is restored through PrivateContacts. An empty array updates
 * CloudStoreActivity's shared notification. A null result shows a connection-error toast.
 */
package com.brivetra.boxspace.application_backups;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.activities.CloudStoreActivity;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.JSONParser;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.PrivateContacts;

import org.json.JSONArray;

public class DownloadContactsFromStore extends AsyncTask<String, Integer, JSONArray> {

	private static final String TAG = "DownloadContactsFromStore";
	/**
	 * This context supplies the preferences, strings, parser and toasts for both the background
	 * step and the UI-thread step.
	 */
	Context mContext;
	
	public DownloadContactsFromStore(Context context){
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() { super.onPreExecute(); }

	@Override
	protected JSONArray doInBackground(String... arg) {

		JSONParser parser = new JSONParser(mContext);

		String language= PrefreneApplication.getStringPref("language",mContext);
		// "UserID".toLowerCase() makes the parameter name "userid". The remaining values come from
		// UtilsFun and preferences at call time; text values are URL-encoded, so the server reads
		// a phone number's leading plus as a plus.
		String url = "https://backup-api.example/SecretBox/Apis/GetContacts?"
				+ "apisource=0&packageid=com.brivetra.boxspace"
				+ "&platformId=1&" + "UserID".toLowerCase() + "=" + Uri.encode(arg[0])
						+"&language="+Uri.encode(language)+"&version=2"+
						"&flowName="+ Uri.encode(UtilsFun.getFlowName())+"&gpsAdid="
				+ Uri.encode(UtilsFun.getAdvertisingID(mContext))+"&model="+ Uri.encode(UtilsFun.getModel())+
						"&deviceId="+ Uri.encode(UtilsFun.getDeviceIdFromDevice(mContext))+
						"&subPhoneNumber="+ Uri.encode(UtilsFun.getSubscribePhoneNumber(mContext))+"&loginPhoneNumber="+
						Uri.encode(UtilsFun.getPhoneNumber(mContext))+"&isPremium="+ UtilsFun.isUserPremium(mContext)+
						"&isOrganic="+ UtilsFun.isOrganic()+
						"&isUnlocked="+ UtilsFun.getPremiumSDK(mContext)
						+"&isMobSDKPremium="+UtilsFun.isMobSDKPremium(mContext);

		AppLogs.e(TAG, "url: "+url);

		// Whatever the parser returns, including null, goes to onPostExecute on the UI thread.
		return parser.getJSONArrayFromUrl(url, 1, null);
	}

	@Override
	protected void onPostExecute(JSONArray result){

		// An exception thrown while restoring contacts ends in a generic error toast, so the task
		// does not crash.
		try{
			if (result != null) {

				int length = result.length();
				if(length>0){
					PrivateContacts.restoreContacts(result, mContext);
				}else{
					// If updating the notification fails, the failure is only logged and no error
					// toast is shown.
					try {
						CloudStoreActivity.mBuilder.setContentTitle(mContext.getString(R.string.downloading_contacts));
						CloudStoreActivity.mBuilder.setContentText(mContext.getString(R.string.no_contacts_to_download));
						// Id 1017 is also the id UploadContactsOnStore posts under, so this
						// message replaces any upload status already shown.
						CloudStoreActivity.mNotifyManager.notify(1017, CloudStoreActivity.mBuilder.build());
					}catch(Exception e){
						AppLogs.e(TAG+": onPostExecute ", e.getMessage());
					}
				}

			}else{
				Toast.makeText(mContext, mContext.getString(R.string.api_connection_error_msg), Toast.LENGTH_LONG).show();
			}
		}catch (Exception e){
			AppLogs.e(TAG, "onPostExecute: " + e.toString());
			Toast.makeText(mContext, mContext.getString(R.string.error), Toast.LENGTH_LONG).show();
		}

	}

}
