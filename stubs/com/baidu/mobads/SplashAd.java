// Plain stand-in for the Baidu mobads SDK's SplashAd (ad service, not rebuilt): there is never an ad, so it reports failure.
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd {
    public static void setMaxVideoCacheCapacityMb(int mb) {
    }

    public SplashAd(Context context, ViewGroup adsParent, SplashLpCloseListener listener, String adPlaceId, boolean canClick) {
        listener.onAdFailed("no ad");
    }
}
