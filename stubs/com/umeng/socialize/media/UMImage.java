// Plain stand-in for the Umeng share SDK's UMImage (share service, not rebuilt): a thumbnail given by resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
