// Plain stand-in for the Baidu mobads SDK's AdView (ad service, not rebuilt): the app sid is accepted, no ads are shown.
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    public static void setAppSid(Context context, String sid) {
    }
}
