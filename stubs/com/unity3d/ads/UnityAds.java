// Stand-in for the Unity Ads SDK: no ad is ever ready.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Initialising fails (there is no ad network here), so no placement ever becomes ready. */
public final class UnityAds {
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No ad network (stand-in)"));
        }
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
