// Stand-in for Unity Ads 3.x (the real package is not available): only the members this app uses.
// No ad service behind it: no placement ever becomes ready, and show reports an error instead.
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static boolean initialized;

    private UnityAds() {
    }

    public static synchronized void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
        List<IUnityAdsListener> copy;
        synchronized (UnityAds.class) {
            copy = new ArrayList<>(listeners);
        }
        UnityAdsError error = isInitialized() ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED;
        for (IUnityAdsListener l : copy) {
            l.onUnityAdsError(error, "Placement " + placementId + " is not ready");
        }
    }
}
