// Plain stand-in for the Tencent GDT SDK's SplashADListener (ad service, not rebuilt).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);

    void onADPresent();

    void onADLoaded(long expireTimestamp);

    void onADExposure();

    void onADDismissed();

    void onADClicked();

    void onADTick(long millisUntilEnd);
}
