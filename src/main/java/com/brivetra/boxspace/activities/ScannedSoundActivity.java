/*
 * Shows the device's audio files in a checkable list and, on the Hide action, encrypts each
 * checked file into the app's SecretBox/Audios folder. onCreate applies the saved language,
 * inflates the layout, has initGlobal set up the action bar, views and target folder, then loads
 * the audio list and sets up the banner ad. The audio list field is shared: it is filled at
 * start-up, handed to the list adapter, and read by the Hide handler and hideAudios for checked
 * entries. Unity Ads readiness callbacks rerun the banner setup, so a banner that was not ready at
 * creation can appear later.
 */
package com.brivetra.boxspace.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.ScannedSoundAdapter;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.SecretFile;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class lists the audio files on the device and hides the selected ones
 */
public class ScannedSoundActivity extends AppCompatActivity implements IUnityAdsListener {
    /**
     * Holds the Hide action view built in onCreateOptionsMenu; it stays null until the menu is
     * created.
     */
    public static TextView tv;
    private static final String TAG = "ScannedSoundActivity";
    /**
     * Null until processAudioAnalysis runs; the Hide handler and hideAudios both check for null
     * and empty before reading it.
     */
    private ArrayList<SecretFile> mSecretAudiosList;
    private ListView mListViewAudio;
    private TextView textviewNoGroup;
    /**
     * Destination folder for encrypted files, set in initGlobal before the list loads; hideAudios
     * builds every output path from it.
     */
    private String mCustomPath;
    private ActionBar mActionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The locale is applied before setContentView so that strings inflated from the layout
            // resolve in the saved language.
            setLocale();
            setContentView(R.layout.scanned_sound_activity);
            AppLogs.e(TAG, "ScannedSoundActivity");
            initGlobal();
            setUnityAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Premium users never see the banner; for others the layout is shown only if the banner
     * placement is ready, otherwise it is hidden until onUnityAdsReady calls this again.
     */
    public void setUnityAds() {
        LinearLayout layout = findViewById(R.id.layout_ad);

        if (UtilsFun.isUserPremium(this)) {
            layout.setVisibility(View.GONE);
        } else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                layout.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(layout, this);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }


    private void setLocale() {
        AppLogs.e(TAG, "setLocale: ");
        try {
            // An empty or missing preference means no language was chosen, so the device language
            // is saved instead and later launches take the first branch.
            String lang = PrefreneApplication.getStringPref("language", this);
            AppLogs.e(TAG, "setLocale: language: " + lang);

            if (lang != null && lang.length() > 0) {
                Locale myLocale = new Locale(lang);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            } else {
                AppLogs.e(TAG, "setLocale: else: ");
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            }

        } catch (Exception e) {
        }
    }

    // Hide Audio
    private void hideAudios() {
        try {
            if (mSecretAudiosList != null) {
                if (mSecretAudiosList.size() > 0) {
                    for (int i = 0; i < mSecretAudiosList.size(); i++) {
                        if (mSecretAudiosList.get(i).isChecked()) {
                            String audioName = mSecretAudiosList.get(i).getFilename();
                            final String audioFullUrl = mSecretAudiosList.get(i).getFullUrl();


                            // Each checked file is encrypted into the Audios folder under an
                            // "SBE_" prefix; for example, "song.mp3" becomes mCustomPath +
                            // "/SBE_song.mp3". A name already in the vault, such as a song of the
                            // same name from another folder, gets a number: "/SBE_1_song.mp3".
                            String secretFileName = "SBE_" + mSecretAudiosList.get(i).getFilename();

                            // The loop bumps n until the path is free, so an existing vault file
                            // is never overwritten. If encryption or media-scanner removal throws,
                            // the error is only logged and the loop moves on to the next checked
                            // file.
                            try {
                                String desFilePath = mCustomPath + "/" + secretFileName;
                                for (int n = 1; new File(desFilePath).exists(); n++) {
                                    desFilePath = mCustomPath + "/SBE_" + n + "_" + audioName;
                                }

                                UtilsFun.cryptoEncryption(audioFullUrl, desFilePath, this);
                                UtilsFun.removeAudioFromMediaScanner(this, audioFullUrl);

                            } catch (Exception e) {
                                AppLogs.e(TAG, "cryptoEncryption Exception: " + e.toString());
                            }

                            // The checked flag is cleared whether or not encryption succeeded.
                            mSecretAudiosList.get(i).setChecked(false);
                        }
                    }
                    // Runs once after all checked files are processed; the activity then closes
                    // even if some files failed.
                    UtilsFun.GalleryRefresh(this);
                    finish();
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            // A custom action view does not send its clicks to onOptionsItemSelected, so the Hide
            // text gets its own click listener below.
            tv = new TextView(this);
            tv.setText(getString(R.string.hide));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setPadding(0, 0, 25, 0);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextSize(18);
            menu.add(Menu.NONE, R.id.actionBarTextSave, 1, R.string.hide).setActionView(tv).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The scan stops at the first checked entry; with a null or empty list nothing
                    // counts as selected and the toast is shown.
                    boolean anySelected = false;
                    if (mSecretAudiosList != null) {
                        if (mSecretAudiosList.size() > 0) {
                            for (int i = 0; i < mSecretAudiosList.size(); i++) {
                                if (mSecretAudiosList.get(i).isChecked()) {
                                    anySelected = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (anySelected) {
                        hideAudios();
                    } else {
                        Toast.makeText(ScannedSoundActivity.this, getString(R.string.please_select_audio_to_hide), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initGlobal closes this screen and returns to the caller.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        try {
            // The gallery is refreshed on every resume, including the first one right after
            // onCreate; failures are ignored.
            UtilsFun.GalleryRefresh(this);
        } catch (Exception e) {
        }
        super.onResume();
    }

    private void initGlobal() {

        try {
            // If there is no support action bar, the Throwable is caught and view setup below
            // still runs.
            mActionBar = getSupportActionBar();
            mActionBar.setTitle(R.string.select_audios);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {
        }

        try {
            mListViewAudio = findViewById(R.id.listview_audio_list);
            textviewNoGroup = findViewById(R.id.textview_no_group);
            // The empty-state message is shown first and swapped for the list only when
            // processAudioAnalysis finds audio.
            mListViewAudio.setVisibility(View.GONE);
            textviewNoGroup.setVisibility(View.VISIBLE);
            AppGlobFile.imageTypes = getResources().getStringArray(R.array.image);
            // The path is stored before the folder is created, and both happen before the list
            // loads so hideAudios always has a target.
            mCustomPath = AppGlobFile.SDCARD_PATH + "/SecretBox/Audios";
            UtilsFun.createDirectories("/SecretBox/Audios");

            processAudioAnalysis(AppGlobFile.SDCARD_PATH);
        } catch (Exception e) {
        }
    }

    private void processAudioAnalysis(String _strExternalStorage) {
        try {

            // An empty or null result keeps the list hidden and the empty-state text visible.
            mSecretAudiosList = SecretFile.getGalleryAudios(this);
            if (mSecretAudiosList != null && mSecretAudiosList.size() > 0) {
                loadGridList();
            } else {
                mListViewAudio.setVisibility(View.GONE);
                textviewNoGroup.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "Process Image Error : " + e.toString());
        }
    }


    private void loadGridList() {

        try {
            mListViewAudio.setVisibility(View.VISIBLE);
            textviewNoGroup.setVisibility(View.GONE);
            // The adapter gets the same list object that hideAudios later reads, so checked flags
            // are read from this list.
            ScannedSoundAdapter scannedSoundAdapter = new ScannedSoundAdapter(ScannedSoundActivity.this, mSecretAudiosList);
            mListViewAudio.setAdapter(scannedSoundAdapter);
        } catch (Exception e) {
            AppLogs.e(TAG, "Load Grid List : " + e.toString());
        }
    }

    @Override
    public void onUnityAdsReady(String s) {
        // Rerunning the banner setup when a placement becomes ready shows a banner that was not
        // ready at creation.
        setUnityAds();
    }

    /**
     * The start, finish and error callbacks do nothing; only readiness changes what this screen
     * shows.
     */
    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }


}
