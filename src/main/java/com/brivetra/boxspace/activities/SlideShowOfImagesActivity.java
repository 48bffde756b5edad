/*
 * Shows the images in PicturesTabActivity.mHideImageArray as swipeable pages of a ViewPager. It
 * opens at the index passed as the "position" extra and has an "n of total" counter, a back button
 * and a play/stop toggle. onCreate applies the saved language and inflates the layout; initViews
 * then reads the list and the start index before loadSlideShow builds the adapter. While the show
 * plays, a Runnable posted on the activity's Handler moves one page every 4000 ms and reposts
 * itself; onPause removes it and onResume posts it again if the flag is still set. The screen is
 * kept on until onStop, and non-premium users get a banner ad.
 */
package com.brivetra.boxspace.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.adapters.ImagePicSlideShowAdapter;
import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UnityAdsUtils;
import com.brivetra.boxspace.app_utils.UtilsFun;
import com.brivetra.boxspace.application_database.DatabaseFun;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.PrefreneApplication;
import com.brivetra.boxspace.applications_objects.SecretFile;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

public class SlideShowOfImagesActivity extends AppCompatActivity implements IUnityAdsListener {

    private static final String TAG = "SlideShowOfImagesActivity";
    /**
     * Index the show last advanced to. A value of 0 makes the next tick resync from the pager's
     * current page, so swipes made while it sits at 0 are picked up.
     */
    private int position;
    private ViewPager viewPager;
    private ImageView mImageViewPlay, mImageViewBack;
    /**
     * Toggled by the play button and read by the runnable and onResume. Stopping only clears this
     * flag, so queued ticks still arrive but do nothing.
     */
    private boolean isSlidShowStarted = false;
    /**
     * Created with the activity, which Android builds on the main thread, so the runnable's page
     * changes run on the UI thread.
     */
    private Handler handler = new Handler();
    private static TextView textviewNumber;

    /**
     * Assigned from PicturesTabActivity in initViews; the adapter, the counter and the runnable's
     * wrap check all size themselves from this list.
     */
    private static ArrayList<SecretFile> mSecretImageList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //// to keep screen on and avoid screen dimm
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Any exception from locale, layout or setup is only printed, and the activity stays open
        // with whatever views were set up before the failure.
        try {
            // Runs before setContentView so that the inflated layout already takes its strings in
            // the chosen language.
            setLocale();

            setContentView(R.layout.slides_show_of_images_activity);

            /** Init all views **/
            initViews();
            //set unity ads
            setUnityAds();

        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    //set unity ads
    public void setUnityAds() {
        // There are three outcomes: premium users never see the ad row, others see it once the
        // banner placement is ready, and otherwise it stays hidden until onUnityAdsReady calls
        // this again.
        LinearLayout layoutAd = findViewById(R.id.layout_ad);
        if (UtilsFun.isUserPremium(SlideShowOfImagesActivity.this)) {
            layoutAd.setVisibility(View.GONE);
        }
        else {
            if (UnityAds.isReady(UnityAdsUtils.bannerId)) {
                layoutAd.setVisibility(View.VISIBLE);
                UnityAdsUtils.showBannerAd(layoutAd,this);
            }
            else {
                layoutAd.setVisibility(View.GONE);
            }

        }


    }

    private void setLocale() {
        try {
            String localeLanguag = PrefreneApplication.getStringPref("language", this);
            // With no stored language it only saves the device's language code and changes nothing
            // else. Otherwise the stored code becomes the default locale and is pushed into the
            // base context's resources; any failure is ignored.
            if (TextUtils.isEmpty(localeLanguag) || localeLanguag.length() <= 0) {
                PrefreneApplication.setStringPref("language", this, Locale.getDefault().getLanguage());
            } else {
                Locale locale = new Locale(localeLanguag);
                Locale.setDefault(locale);
                Configuration localeConfig = new Configuration();
                localeConfig.locale = locale;
                getBaseContext().getResources().updateConfiguration(localeConfig, getBaseContext().getResources().getDisplayMetrics());
            }
        } catch (Exception mExce) {
        }

    }

    private void initViews() {
        try {
            DatabaseFun.openDB(this);
            // The intent carries only the start index, so this screen shows whatever the shared
            // list holds when it starts.
            mSecretImageList = PicturesTabActivity.mHideImageArray;

            viewPager = findViewById(R.id.viewpager);
            mImageViewPlay = findViewById(R.id.imageview_play);
            mImageViewBack = findViewById(R.id.imageview_back);
            textviewNumber = findViewById(R.id.textview_number);

            // Must run before loadSlideShow, which reads the start index this stores in
            // AppGlobFile.
            getImageIntent();
            loadSlideShow();

            mImageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mImageViewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Stopping swaps the icon and clears the flag but leaves the queued
                        // runnable in place, where it keeps reposting as a no-op.
                        if (isSlidShowStarted) {
                            isSlidShowStarted = false;
                            mImageViewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_gallery_play));
                        } else {
                            isSlidShowStarted = true;
                            // the runnable keeps rescheduling itself, so drop the pending one before posting again
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 4000);
                            mImageViewPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photo_gallery_stop));
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception mExce) {

        }
    }

    private void loadSlideShow() {
        try {
            // The counter is set explicitly for the start page after the listener is attached;
            // later pages update it through onPageSelected.
            ImagePicSlideShowAdapter imagePicSlideShowAdapter = new ImagePicSlideShowAdapter(this, mSecretImageList);
            viewPager.setAdapter(imagePicSlideShowAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Pages are 0-based, so page 2 of a 5-image list reads "3 of 5".
                    textviewNumber.setText(position + 1 + " of " + mSecretImageList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            textviewNumber.setText(AppGlobFile.IMAGE_CURRENT_POSITION + 1 + " of " + mSecretImageList.size());
            viewPager.setCurrentItem(AppGlobFile.IMAGE_CURRENT_POSITION);
        } catch (Exception mexce) {

        }
    }

    private void getImageIntent() {
        try {
            Intent mIntent = getIntent();
            // Without a "position" extra, whatever index an earlier use left in AppGlobFile is
            // kept.
            if (mIntent.hasExtra("position")) {
                AppGlobFile.IMAGE_CURRENT_POSITION = mIntent.getIntExtra("position", 0);
            }
        } catch (Exception mExce) {

        }
    }

    /**
     * On each tick while playing, it moves one page forward with a smooth scroll and wraps to the
     * first page after the last. It reposts itself 4000 ms later whether or not the show is
     * playing, so one instance keeps cycling until removeCallbacks takes it out.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isSlidShowStarted) {

                    // 0 also means "not yet known", so after a wrap the next tick reads the pager
                    // again instead of assuming page 0.
                    if (position == 0) {
                        position = viewPager.getCurrentItem();
                    }

                    // With 5 images and the pager on page 2, the ticks give 3, 4 and then 0, so
                    // the last image shows for one tick before the show wraps.
                    if (position >= mSecretImageList.size() - 1) {
                        position = 0;
                    } else if (position < mSecretImageList.size()) {
                        position = position + 1;
                    }
                    // A failed page change is only logged; the tick still reposts, so the show
                    // carries on.
                    try {
                        viewPager.setCurrentItem(position, true);
                    } catch (Exception mExce) {
                        AppLogs.e(TAG, "Error : " + mExce.getMessage());
                    }
                }
                handler.postDelayed(runnable, 4000);

            } catch (Exception mExce) {
                mExce.printStackTrace();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Removing the pending callback stops the self-reposting runnable while the screen is
            // hidden; the flag stays, so onResume starts a running show again.
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        } catch (Exception mExce) {
            mExce.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (isSlidShowStarted) {
                // Posts only when the show was playing. onPause removed the callback, so this
                // leaves exactly one pending tick.
                handler.postDelayed(runnable, 4000);
            }
        } catch (Exception mExce) {
            mExce.printStackTrace();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        //// clear flag screen on
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //// clear flag screen on
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void onUnityAdsReady(String placementId) {
        // Fires for any placement that becomes ready, not only the banner, and rechecks whether
        // the ad row should show.
        setUnityAds();
    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

    }
}
