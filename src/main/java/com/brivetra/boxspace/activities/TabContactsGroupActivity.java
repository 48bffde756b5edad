/*
 * Shows the private contacts stored in the app database and lets the user search them by name or
 * number. From here the user can pick contacts from the phone, enter one by hand, or switch to the
 * groups screen. Each of these routes, and the list load, first checks seven runtime permissions.
 * If any is missing, all are requested with code 1, and the chosen route is stored in
 * pendingAction so onRequestPermissionsResult can carry it on. The list is reloaded from the
 * database on every onResume, while the search box swaps in an adapter over a filtered list. A
 * banner ad appears only for non-premium users once its placement is ready.
 */
package com.brivetra.boxspace.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.PrivateContactListAdapter;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.PrivateContacts;
import com.brivetra.xxtreamaws.AmazonSyncService;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the ads listener so that onUnityAdsReady can rerun the banner check when the
 * placement becomes available after onCreate.
 */
public class TabContactsGroupActivity extends AppCompatActivity implements IUnityAdsListener {

	private static final String TAG = "TabContactsGroupActivity";

	/**
	 * Set just before the phone contact picker is launched and cleared on the next onResume, which
	 * reloads the list the same way in either case.
	 */
	private boolean isFromContactPicker = false;
	/**
	 * When true, the home button leaves edit mode through actionBarCloseClick instead of closing
	 * the screen.
	 */
	private boolean editPressed = false;
	private RelativeLayout relativeLayoutTabGroups;
	private ListView listView;
	private EditText editTextSearch;
	private FloatingActionMenu menuAdd;
	private FloatingActionButton floatingAddFromContacts, floatingInputManually;
	/**
	 * Replaced on every load and every search change, so the item click listener reads positions
	 * from whichever list is currently shown.
	 */
	PrivateContactListAdapter adapterPrivateContact;
	/**
	 * Full list from the last non-empty database load, used as the search source; while it is null
	 * or empty, typing in the search box changes nothing.
	 */
	private ArrayList<PrivateContacts> mContactList;
	/**
	 * Buffer reused by filterContacts, which clears it at the start of every pass before refilling
	 * it.
	 */
	private ArrayList<PrivateContacts> mPrivateContactFilter = new ArrayList<>();
	private String mTitle;
	private RelativeLayout relativeLayoutEmpty;

	/**
	 * Read by actionBarCloseClick for items 0 to 2; a failure there stops that method at its first
	 * step.
	 */
	private Menu mMenu;
	private int textlength = 0;
	/**
	 * Starts at 0, which matches no branch in onRequestPermissionsResult, so a grant prompted by
	 * onResume alone leaves the user on this list.
	 */
	int pendingAction = 0;
	/**
	 * Set to 1 by the first permission result. After that, onResume stops prompting for the rest
	 * of this activity instance, because closing the prompt itself resumes the screen.
	 */
	int permissionAnswered = 0;
	private int mPosition = -1;
	private ActionBar mActionBar;
	/**
	 * Latest database load; the menu toggle listener checks its size to decide whether the empty
	 * view returns when the menu closes.
	 */
	private ArrayList<PrivateContacts> result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the locale is applied before the layout is inflated so its strings use
		// the chosen language, and the database is opened before onResume reads contacts. A
		// failure in any step skips the steps after it.
		try {
			setLocale();
			setContentView(R.layout.tab_contacts_group_activity);
			DatabaseFun.openDB(this);
			initViews();
			setUnityAds();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Premium users never see the banner. For everyone else it shows only when the banner
	 * placement is ready; otherwise it stays hidden until onUnityAdsReady calls this again.
	 */
	public void setUnityAds(){
		LinearLayout linearLayoutAddLayout = findViewById(R.id.layout_ad);

		if (UtilsFun.isUserPremium(this)){
			linearLayoutAddLayout.setVisibility(View.GONE);
		}else {
			if (UnityAds.isReady(UnityAdsUtils.bannerId)){
				linearLayoutAddLayout.setVisibility(View.VISIBLE);
				UnityAdsUtils.showBannerAd(linearLayoutAddLayout, this);
			}else {
				linearLayoutAddLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * If a language is stored, it becomes the default locale and is applied to the base resources.
	 * If nothing is stored, the current default language is saved, so later launches take the
	 * first branch. Any exception is ignored.
	 */
	private void setLocale() {
		AppLogs.e(TAG, "setLocale: ");
		try {
			String lang = PrefreneApplication.getStringPref("language", TabContactsGroupActivity.this);
			AppLogs.e(TAG, "setLocale: language: " + lang);
			if (lang != null && lang.length() > 0) {
				Locale myLocale = new Locale(lang);
				Locale.setDefault(myLocale);
				Configuration config = new Configuration();
				config.locale = myLocale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			} else {
				AppLogs.e(TAG, "setLocale: else: ");
				PrefreneApplication.setStringPref("language", TabContactsGroupActivity.this, Locale.getDefault().getLanguage());
			}
		}catch (Exception e){

		}
	}

	// Silences the ringer if DoNotDisturb access is granted, otherwise asks for that access (API 23 and up).
	private void requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp() {

		final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (notificationManager.isNotificationPolicyAccessGranted()) {
				// if DoNotDisturb permission is given then set.
				AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} else {
				// Redirect to new activity to grant DoNotDisturb permission.
				Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
				startActivityForResult(intent, 13);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the notification policy settings screen is started with code 13. Rerunning the
		// method silences the ringer if access is now granted, or opens the settings screen again
		// if it is not.
		if (requestCode == 13) {
			// After getting DoNotDisturb permission you can set it.
			requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Other menu items fall straight through to the superclass; the home item either leaves
		// edit mode or marks MainApplicationActivity open and finishes.
		if (item.getItemId() == android.R.id.home) {
			try {
				if (editPressed) {
					actionBarCloseClick();
					editPressed = false;
				} else {
					MainApplicationActivity.isOpen = true;
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void initViews() {
		// The support action bar may be null; failures here are ignored, and modifyActionBar
		// guards its own calls the same way.
		try {
			mActionBar = getSupportActionBar();
			mActionBar.setElevation(0);
		}catch (Throwable t){

		}
		try {
			modifyActionBar(R.string.contacts_groups_menu, R.drawable.ic_appbar_back, true);
			relativeLayoutTabGroups = (RelativeLayout) findViewById(R.id.relative_layout_tab_groups);
			menuAdd = (FloatingActionMenu) findViewById(R.id.floating_action_menu_add);
			floatingAddFromContacts = (FloatingActionButton) findViewById(R.id.floating_add_from_contacts);
			floatingInputManually = (FloatingActionButton) findViewById(R.id.floating_input_manually_contact);
			listView = (ListView) findViewById(R.id.listview_contact_info);
			relativeLayoutEmpty = (RelativeLayout) findViewById(R.id.relative_layout_empty);
			// The list starts hidden with the empty view showing until getContactListOnUI finds
			// rows during onResume.
			listView.setVisibility(View.GONE);
			relativeLayoutEmpty.setVisibility(View.VISIBLE);
			editTextSearch = (EditText) findViewById(R.id.edittext_search);
			menuAdd.setClosedOnTouchOutside(true);
			menuAdd.showMenuButton(true);
			floatingAddFromContacts.setOnClickListener(clickListener);
			floatingInputManually.setOnClickListener(clickListener);
			relativeLayoutTabGroups.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// pendingAction records the action to take (1 pick from phone, 2 manual entry,
					// 3 groups screen) so onRequestPermissionsResult can resume it after the
					// prompt.
					pendingAction = 3;
					// The groups screen replaces this one: it is started with no transition
					// animation and this activity finishes.
					if (hasPermissionToReadAndWriteContacts()) {
						try {
							Intent intent = new Intent(TabContactsGroupActivity.this, GetGroupsTabActivity.class);
							startActivity(intent);
							overridePendingTransition(0, 0);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						requestToReadAndWriteContacts();
					}
				}
			});

			menuAdd.setOnMenuButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The button color is set from the open state as read after the toggle.
						menuAdd.toggle(true);
						if (menuAdd.isOpened()) {
							menuAdd.setMenuButtonColorNormalResId(R.color.blue_menu);
						} else {
							menuAdd.setMenuButtonColorNormalResId(R.color.white_unpressed);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			menuAdd.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
				@Override
				public void onMenuToggle(boolean opened) {
					try {
						// While the menu is open, the action bar shows no title or up button and
						// the empty view is hidden. On close, the bar is restored and the empty
						// view returns only when result holds no contacts.
						if (opened) {
							menuAdd.setMenuButtonColorNormalResId(R.color.white_unpressed);
							try {
								mActionBar.setTitle("");
								mActionBar.setHomeButtonEnabled(false);
								mActionBar.setDisplayHomeAsUpEnabled(false);
							}catch (Throwable t){

							}
							relativeLayoutEmpty.setVisibility(View.GONE);
						} else {
							menuAdd.setMenuButtonColorNormalResId(R.color.blue_menu);
							modifyActionBar(R.string.contacts_groups_menu, R.drawable.ic_appbar_back, true);
							if (result != null && result.size() > 0) {
								relativeLayoutEmpty.setVisibility(View.GONE);
							} else {
								relativeLayoutEmpty.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			editTextSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						// Every keystroke refilters the full list; an exception is shown to the
						// user as a short toast.
						filterContacts(s);
					} catch (Exception exception) {
						Toast.makeText(TabContactsGroupActivity.this, "Error : " + exception.toString(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {


				}
			});
			// Gives the toggle listener a non-null, empty list before the first database load.
			result = new ArrayList<>();
		}catch (Exception e){

		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Handles only the two floating buttons; any other view ID is ignored.
			switch (view.getId()) {
				case R.id.floating_add_from_contacts:
					pendingAction = 1;
					if (hasPermissionToReadAndWriteContacts()) {
						// Here the permission check comes before the sync check, so a running sync
						// blocks picking only after permission is held.
						int syncingType = AmazonSyncService.getRunningSync();
						AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
						// adding is blocked while a sync of type 2, 3 or 4 is running
						if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
							Toast.makeText(TabContactsGroupActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
						} else {
							try {
								// Set before launch so the next onResume knows the user is
								// returning from the picker.
								isFromContactPicker = true;
								Intent intent = new Intent(TabContactsGroupActivity.this, SelectPhoneContactsActivity.class);
								intent.putExtra("from", 1);
								menuAdd.close(true);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else {
						requestToReadAndWriteContacts();
					}
					break;
				case R.id.floating_input_manually_contact:
					int syncingType = AmazonSyncService.getRunningSync();
					AppLogs.e(TAG, "checkUserStatus syncingType : " + syncingType);
					// Here the sync check runs before the permission check, and pendingAction is
					// set only when adding is not blocked.
					if (syncingType == 3 || syncingType == 2 || syncingType == 4) {
						Toast.makeText(TabContactsGroupActivity.this, R.string.backup_wait_msg, Toast.LENGTH_LONG).show();
					} else {
						pendingAction = 2;
						if (hasPermissionToReadAndWriteContacts()) {
							try {
								Intent intent = new Intent(TabContactsGroupActivity.this, ManuallyAddContactActivity.class);
								menuAdd.close(true);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							requestToReadAndWriteContacts();
						}
					}
					break;
			}
		}
	};

	@Override
	public void onResume() {
		// The reload happens before super.onResume, and any exception it throws is swallowed so
		// the superclass call still runs.
		try {
			// The list is reloaded on every resume so contacts added or edited in the screens
			// started from here show up; without permission, a request is made only while
			// permissionAnswered is 0.
			if (isFromContactPicker) {
				isFromContactPicker = false;
				result = new ArrayList<>();
				if (hasPermissionToReadAndWriteContacts()) {
					getContactListOnUI();
				} else {
					if (permissionAnswered == 0) {
						requestToReadAndWriteContacts();
					}
				}
			} else {
				result = new ArrayList<>();
				if (hasPermissionToReadAndWriteContacts()) {
					getContactListOnUI();
				} else {
					if (permissionAnswered == 0) {
						requestToReadAndWriteContacts();
					}
				}
			}
		}catch (Exception e){

		}
		super.onResume();
	}

	/**
	 * Sets the title, the up icon, and whether the home button is shown and clickable; a missing
	 * action bar is ignored.
	 */
	private void modifyActionBar(int resIdForTitle, int resIdForIcon, boolean activeClick) {
		try {
			mActionBar.setTitle(resIdForTitle);
			mActionBar.setHomeAsUpIndicator(resIdForIcon);
			mActionBar.setHomeButtonEnabled(activeClick);
			mActionBar.setDisplayHomeAsUpEnabled(activeClick);
		}catch (Throwable t){

		}
	}

	/**
	 * Restores menu item 0 and hides items 1 and 2, shows the floating menu, resets the action bar
	 * and refreshes the adapter. If mMenu or the adapter is null, the first failing call skips the
	 * rest.
	 */
	private void actionBarCloseClick() {
		try {
			mMenu.getItem(0).setVisible(true);
			mMenu.getItem(1).setVisible(false);
			mMenu.getItem(2).setVisible(false);
			menuAdd.showMenuButton(true);
			menuAdd.setVisibility(View.VISIBLE);
			modifyActionBar(R.string.contacts_groups_menu, R.drawable.ic_appbar_back, true);
			adapterPrivateContact.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}


	/**
	 * The list becomes visible only when the database returns at least one contact; an empty
	 * result, null or an exception shows the empty view instead. mContactList is updated only on a
	 * non-empty load.
	 */
	private void getContactListOnUI() {
		try {
			result = DatabaseFun.getContactsInfo();
			if (result != null && result.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				relativeLayoutEmpty.setVisibility(View.GONE);
				mContactList = result;
				loadContactList();
			} else {
				listView.setVisibility(View.GONE);
				relativeLayoutEmpty.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			listView.setVisibility(View.GONE);
			relativeLayoutEmpty.setVisibility(View.VISIBLE);
			AppLogs.e(TAG, "On Post Execute" + ex.toString());
		}
	}

	private void loadContactList() {
		try {
			// A new adapter over the full list; clicking a row opens the update screen with that
			// contact's id taken from the current adapter.
			adapterPrivateContact = new PrivateContactListAdapter(TabContactsGroupActivity.this, mContactList);
			listView.setAdapter(adapterPrivateContact);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						PrivateContacts privateContacts = (PrivateContacts) adapterPrivateContact.getItem(position);
						Intent intent = new Intent(TabContactsGroupActivity.this, UpdateSelectedContactActivity.class);
						intent.putExtra("id", privateContacts.getId());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception exception) {
			AppLogs.e(TAG, "Load Contact List" + exception.toString());
		}
	}

	/**
	 * Filter to apply the filtering
	 */
	private void filterContacts(CharSequence s) {
		// Nothing happens when the full list is null or empty, so the previous adapter stays. The
		// query is lowercased in English and matched against the lowercased name and the raw
		// number text. For example, "Ann" becomes "ann", which matches a contact named "Joanna",
		// and "12" matches the number "0123". An empty query matches every contact, because every
		// string contains "".
		try {
			if (mContactList != null && mContactList.size() > 0) {
				mPrivateContactFilter.clear();
				for (int i = 0; i < mContactList.size(); i++) {
					if (textlength <= mContactList.size()) {
						String name = mContactList.get(i).getUserName();
						String phoneNumber = mContactList.get(i).getNumber();
						String contactName = name.toLowerCase(Locale.ENGLISH);
						s = s.toString().toLowerCase(Locale.ENGLISH);
						if (contactName.contains(s) || phoneNumber.contains(s)) {
							mPrivateContactFilter.add(mContactList.get(i));
						}
					}
				}
				// The filtered list is shown through the adapter's other constructor, which takes
				// 1 and the lowercased query.
				adapterPrivateContact = new PrivateContactListAdapter(TabContactsGroupActivity.this, mPrivateContactFilter, 1, s.toString());
				listView.setAdapter(adapterPrivateContact);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * All seven permissions must be granted (PhoneLog reads and deletes the SMS and call logs);
	 * if any is missing, all seven are requested together.
	 */
	private boolean hasPermissionToReadAndWriteContacts() {
		int read = ActivityCompat.checkSelfPermission(TabContactsGroupActivity.this, Manifest.permission.READ_CONTACTS);
		int write = ActivityCompat.checkSelfPermission(TabContactsGroupActivity.this, Manifest.permission.WRITE_CONTACTS);
		int readPhoneState = ActivityCompat.checkSelfPermission(TabContactsGroupActivity.this, Manifest.permission.READ_PHONE_STATE);
		int callPhone = ActivityCompat.checkSelfPermission(TabContactsGroupActivity.this, Manifest.permission.CALL_PHONE);
		int readSms = ActivityCompat.checkSelfPermission(TabContactsGroupActivity.this, Manifest.permission.READ_SMS);
		int readCallLog = ActivityCompat.checkSelfPermission(TabContactsGroupActivity.this, Manifest.permission.READ_CALL_LOG);
		int writeCallLog = ActivityCompat.checkSelfPermission(TabContactsGroupActivity.this, Manifest.permission.WRITE_CALL_LOG);
		// True only when all seven checks return PERMISSION_GRANTED; one denied permission makes
		// the caller request all seven again.
		return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED &&
				readPhoneState == PackageManager.PERMISSION_GRANTED && callPhone == PackageManager.PERMISSION_GRANTED &&
				readSms == PackageManager.PERMISSION_GRANTED && readCallLog == PackageManager.PERMISSION_GRANTED &&
				writeCallLog == PackageManager.PERMISSION_GRANTED;
	}

	private void requestToReadAndWriteContacts() {
		try {
			// Request code 1 is the only code handled in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(TabContactsGroupActivity.this, new String[]
					{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
					Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG}, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		AppLogs.e(TAG, "onRequestPermissionsResult");
		// Results for any other request code are ignored.
		switch (requestCode) {
			case 1: {
				// Once answered, onResume asks no more: the prompt closing resumes the screen.
				permissionAnswered = 1;
				// Granting is judged on the first two entries, which follow the request order
				// READ_CONTACTS then WRITE_CONTACTS; on success the action stored in pendingAction
				// is resumed, otherwise the rationale dialog appears.
				try {
					// If request is cancelled, the result arrays are empty.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
						// permission was granted, continue with the pending action
						if (pendingAction == 1) {
							try {
								pendingAction = 1;
								isFromContactPicker = true;
								Intent intent = new Intent(TabContactsGroupActivity.this, SelectPhoneContactsActivity.class);
								intent.putExtra("from", 1);
								menuAdd.close(true);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (pendingAction == 2) {
							try {
								pendingAction = 2;
								Intent intent = new Intent(TabContactsGroupActivity.this, ManuallyAddContactActivity.class);
								menuAdd.close(true);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (pendingAction == 3) {
							try {
								Intent intent = new Intent(TabContactsGroupActivity.this, GetGroupsTabActivity.class);
								startActivity(intent);
								overridePendingTransition(0, 0);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						showDialogPermission();
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the name of the first account of type "com.google", or null when there is none or
	 * the lookup throws; each account name found is logged first.
	 */
	public static String getUsernameLong(Context context) {
		try {
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccountsByType("com.google");
			List<String> possibleEmails = new LinkedList<>();
			for (Account account : accounts) {
				possibleEmails.add(account.name);
				AppLogs.e("DGEN ACCOUNT","CALENDAR LIST ACCOUNT/"+ account.name);
			}
			if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
				return possibleEmails.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose. OK asks for all seven permissions
	 * again, which brings another result back to onRequestPermissionsResult; Close only dismisses
	 * it.
	 */
	private void showDialogPermission() {
		AlertDialog.Builder builder = new AlertDialog.Builder(TabContactsGroupActivity.this);
		builder.setCancelable(false);
		builder.setMessage(R.string.read_contact_log_permission);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestToReadAndWriteContacts();
			}
		});
		builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sets the same flag as leaving through the home button, after the superclass has handled
		// the back press.
		MainApplicationActivity.isOpen = true;
	}

	@Override
	public void onUnityAdsReady(String placementId) {
		// Called when a placement becomes ready; setUnityAds then shows the banner unless the user
		// is premium.
		setUnityAds();
	}

	/**
	 * Start, finish and error events are ignored on this screen.
	 */
	@Override
	public void onUnityAdsStart(String placementId) {

	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

	}
}
