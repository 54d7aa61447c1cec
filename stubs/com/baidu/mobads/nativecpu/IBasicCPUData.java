// Plain stand-in for the Baidu mobads SDK's content-feed item IBasicCPUData (ad service, not rebuilt).
package com.baidu.mobads.nativecpu;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    String getType();

    String getTitle();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    String getThumbUrl();

    String getBrandName();

    String getAuthor();

    String getUpdateTime();

    int getPlayCounts();

    void onImpression(View view);

    void handleClick(View view);
}
