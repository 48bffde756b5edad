// Stand-in for Unity Ads 3.x (the real package is not available): only the members this app uses.
// A plain View of the banner's size; load() has no ad service to fetch from, so it stays hidden.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class BannerView extends View {

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.getWidth() * density),
                Math.round(size.getHeight() * density)));
    }

    public void load() {
        setVisibility(GONE);
    }
}
