// Stand-in for the Unity Ads SDK banners: no banner ever loads.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.banners.view.BannerPosition;

/** loadBanner reports an error to the banner listener, if one is set; no banner view is made. */
public final class UnityBanners {
    private static IUnityBannerListener listener;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition position) {
    }

    public static void loadBanner(Activity activity, String placementId) {
        final IUnityBannerListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onUnityBannerError("No banner available (stand-in)"));
        }
    }

    public static void destroy() {
        listener = null;
    }
}
