// Plain stand-in for the Baidu mobads SDK's BaiduManager (ad service, not rebuilt): init does nothing.
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {
    public static void init(Context context) {
    }
}
