/*
 * Shows the contact groups stored in the local database, switching between a list and an
 * empty-state layout. initViews opens the database, sets up the action bar, the floating add menu
 * and the tab that switches to contacts, then loads groups on the main thread. onResume reloads
 * them either on the main thread or through the getGroupList task behind a progress dialog. Every
 * successful load stores its list in the static mGroupList before loadGroupList binds it, and the
 * item click handler indexes that same list to pass the chosen group to UpdateGroupActivity.
 */
package com.brivetra.boxspace.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.clans.fab.FloatingActionMenu;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.GroupContactAdapter;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.Group;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.xxtreamaws.AmazonSyncService;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

public class GetGroupsTabActivity extends AppCompatActivity implements IUnityAdsListener {
	/**
	 * Static, so it is shared by all instances; it is replaced on every non-empty load and must
	 * stay in step with the adapter because clicks read positions from it.
	 */
	public static ArrayList<Group> mGroupList;
	private static final String TAG = "GetGroupsTabActivity";
	private ListView listView;
	private ActionBar mActionBar;
	private boolean isFromContactPicker = false;
	private RelativeLayout relativeLayoutEmpty, relativeLayoutContacts;
	private FloatingActionMenu menuAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			// super.onCreate is inside the try, so a failure anywhere in setup is only printed and
			// the activity stays open with whatever views were set up.
			super.onCreate(savedInstanceState);
			setLocale();
			setContentView(R.layout.activity_get_group_tab);

			initViews();
			setUnityAds();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setUnityAds(){
		LinearLayout layoutAd = findViewById(R.id.layout_ad);
		if (UtilsFun.isUserPremium(GetGroupsTabActivity.this))
			layoutAd.setVisibility(View.GONE);
		else if(UnityAds.isReady(UnityAdsUtils.bannerId)){
			layoutAd.setVisibility(View.VISIBLE);
			UnityAdsUtils.showBannerAd(layoutAd, GetGroupsTabActivity.this);
		}else
			layoutAd.setVisibility(View.GONE);
	}
	private void setLocale() {
		try {
			String lang = PrefreneApplication.getStringPref("language", GetGroupsTabActivity.this);
			if (lang != null && lang.length() > 0) {
				Locale locale = new Locale(lang);
				Locale.setDefault(locale);
				Locale.setDefault(locale);
				Configuration configuration = new Configuration();
				configuration.locale = locale;
				getBaseContext().getResources().updateConfiguration(configuration,
						getBaseContext().getResources().getDisplayMetrics());
			} else {
				PrefreneApplication.setStringPref("language", GetGroupsTabActivity.this, Locale.getDefault().getLanguage());
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		// onResume also runs right after onCreate, so on first start the list is loaded twice:
		// once on the main thread from initViews and once by the background task.
		try {
			if (isFromContactPicker) {
				isFromContactPicker = false;
				getGroupListOnUI();
			} else {
				new getGroupList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception e) {

		}
		super.onResume();
	}

	private void initViews() {
		try {

			// The database is opened here, before the first query in getGroupListOnUI and before
			// onResume starts the task.
			DatabaseFun.openDB(GetGroupsTabActivity.this);
			try {
				mActionBar = this.getSupportActionBar();
				mActionBar.setElevation(0);
				modifyActionBar(R.string.contacts_groups_menu, R.drawable.ic_appbar_back, true);
				mActionBar.setDisplayHomeAsUpEnabled(true);
			} catch (Throwable e) {
			}
			menuAdd = findViewById(R.id.floating_action_menu_add);

			listView = findViewById(R.id.listview_cont_group_info);

			relativeLayoutEmpty = findViewById(R.id.relative_layout_empty);
			relativeLayoutContacts = findViewById(R.id.relativelt_contact_tab);
			listView.setVisibility(View.GONE);
			relativeLayoutEmpty.setVisibility(View.VISIBLE);
			menuAdd.setClosedOnTouchOutside(true);
			menuAdd.showMenuButton(true);
			menuAdd.setOnMenuButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Adding a group is blocked while a sync of state 2, 3 or 4 is running
					int status = AmazonSyncService.getRunningSync();
					// Any status other than 2, 3 or 4 opens the add screen.
					if (status != 3 && status != 2 && status != 4) {
						Intent addGroupIntent = new Intent(GetGroupsTabActivity.this,
								AddNewGroupContactActivity.class);
						startActivity(addGroupIntent);
					} else {
						Toast.makeText(GetGroupsTabActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
					}
				}
			});


			relativeLayoutContacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent contactsTabIntent = new Intent(GetGroupsTabActivity.this, TabContactsGroupActivity.class);
					startActivity(contactsTabIntent);
					// Passing 0 for both animations makes the switch to the contacts tab appear in
					// place, and finish removes this screen from the back stack.
					overridePendingTransition(0, 0);
					finish();

				}
			});
			getGroupListOnUI();

		} catch (Exception e) {

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
				case android.R.id.home:
					// The flag is set before finishing, matching the same step in onBackPressed.
					MainApplicationActivity.isOpen = true;
					finish();
					break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onOptionsItemSelected(item);
	}

	private void modifyActionBar(int actionBarTitle, int iconId, boolean indicator) {
		try {
			// Each setter is wrapped so a missing action bar only skips the styling instead of
			// failing setup.
			mActionBar.setTitle(actionBarTitle);
			mActionBar.setHomeAsUpIndicator(iconId);
			mActionBar.setHomeButtonEnabled(indicator);
			mActionBar.setDisplayHomeAsUpEnabled(indicator);
		} catch (Throwable throwable) {
		}
	}

	@Override
	public void onUnityAdsReady(String s) {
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

	public class getGroupList extends AsyncTask<String, Integer, ArrayList<Group>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// The dialog is created and shown on the main thread before doInBackground starts;
			// onPostExecute dismisses it first.
			pd = new ProgressDialog(GetGroupsTabActivity.this);
			pd.setTitle(getString(R.string.getting_group));
			pd.setMessage(getString(R.string.please_wait));
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Group> doInBackground(String... params) {
			try {
				return DatabaseFun.getGroups();

			} catch (Exception e) {
			}
			// A database error yields null, which onPostExecute treats the same as an empty list.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Group> result) {
			try {
				pd.dismiss();
				// Only a non-empty list shows the ListView; null, zero groups or an exception
				// while binding all fall back to the empty-state layout.
				if (result != null && result.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					relativeLayoutEmpty.setVisibility(View.GONE);
					mGroupList = result;
					loadGroupList();
				} else {
					listView.setVisibility(View.GONE);
					relativeLayoutEmpty.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				listView.setVisibility(View.GONE);
				relativeLayoutEmpty.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Builds a new adapter over the current mGroupList and rebinds the click handler on each call.
	 */
	private void loadGroupList() {
		try {
			GroupContactAdapter groupContactAdapter = new GroupContactAdapter(
					GetGroupsTabActivity.this, mGroupList);
			listView.setAdapter(groupContactAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Intent intent = new Intent(GetGroupsTabActivity.this,
							UpdateGroupActivity.class);
					// The position indexes the static list; for example, tapping the third row
					// reads mGroupList.get(2) and passes its id, name, block type id and template
					// id as extras.
					Group group = mGroupList.get(position);
					intent.putExtra("groupId", group.getmGroupId());
					intent.putExtra("groupName", group.getmGroupName());
					intent.putExtra("groupBlockTypeId",
							group.getmBlockTypeId());
					intent.putExtra("groupTemplateId",
							group.getmTempletId());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed finishes the activity, then the flag for MainApplicationActivity is
		// set.
		super.onBackPressed();
		MainApplicationActivity.isOpen = true;
	}

	/**
	 * Same display logic as the task's onPostExecute, but it queries the database on the main
	 * thread and shows no progress dialog.
	 */
	private void getGroupListOnUI() {
		try {
			ArrayList<Group> result = DatabaseFun.getGroups();
			if (result != null && result.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				relativeLayoutEmpty.setVisibility(View.GONE);
				mGroupList = result;
				loadGroupList();
			} else {
				listView.setVisibility(View.GONE);
				relativeLayoutEmpty.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			listView.setVisibility(View.GONE);
			relativeLayoutEmpty.setVisibility(View.VISIBLE);
		}
	}
}
