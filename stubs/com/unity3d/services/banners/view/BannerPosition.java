// Stand-in for the Unity Ads SDK banners: no banner ever loads.
package com.unity3d.services.banners.view;

public enum BannerPosition {
    BOTTOM_CENTER
}
