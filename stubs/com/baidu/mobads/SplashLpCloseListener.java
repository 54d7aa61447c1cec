// Plain stand-in for the Baidu mobads SDK's splash listener SplashLpCloseListener (ad service, not rebuilt).
package com.baidu.mobads;

public interface SplashLpCloseListener {
    void onAdFailed(String err);

    void onAdPresent();

    void onAdClick();

    void onLpClosed();

    void onAdDismissed();
}
