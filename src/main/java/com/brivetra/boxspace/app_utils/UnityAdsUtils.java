/*
 * Wraps the Unity Ads SDK to show a 320x50 banner inside a LinearLayout, or a full-screen video
 * that prefers the rewarded placement over the interstitial one. Placement ids live in public
 * static fields that are read at each call, so changing them affects every later call.
 */
package com.brivetra.boxspace.app_utils;

import android.app.Activity;
import android.widget.LinearLayout;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdsUtils
{
    public static String gameId = "YOUR_UNITY_GAME_ID";

   public static String bannerId = "banner";
    public static String interstitial = "video";
   public static String rewardedVideoId = "rewardedVideo";

    /**
     * Used to display Unity banner ad
     * @param linearLayout Container to attach Banner in Linear Layout
     * @param someActivity Use this context to show banner ad
     * */
    public static void showBannerAd(LinearLayout linearLayout, Activity someActivity)
    {

        BannerView bannerView;
        UnityBannerSize unityBannerSize = new UnityBannerSize(320, 50);
        bannerView = new BannerView(someActivity, bannerId, unityBannerSize);
        // Clearing the container first keeps only the new banner, so repeated calls replace the
        // banner instead of stacking them.
        linearLayout.removeAllViews();
        linearLayout.addView( bannerView );

        bannerView.load();
    }


    public static void showVideoAd(Activity activity)
    {
        // If neither placement is ready, nothing is shown and no error is raised.
        if (UnityAds.isReady(rewardedVideoId))
        {
            AppLogs.e("unityadsutils","ready rewarded");
            UnityAds.show(activity, rewardedVideoId);
        }
        else

            {AppLogs.e("unityadsutils","ready interstitial");
           if (UnityAds.isReady(interstitial))
            UnityAds.show(activity, interstitial);
        }

    }
}
