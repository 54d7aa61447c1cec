// Plain stand-in for the Baidu mobads SDK's content-feed loader NativeCPUManager (ad service, not rebuilt): every page is empty.
package com.baidu.mobads.nativecpu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeCPUManager {
    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String msg, int errorCode);
    }

    private final CPUAdListener listener;

    public NativeCPUManager(Context context, String appSid, CPUAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(int pageIndex, int channelId, boolean isRefresh) {
        listener.onAdLoaded(new ArrayList<IBasicCPUData>());
    }
}
