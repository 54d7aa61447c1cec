// Plain stand-in for the Umeng share SDK's ShareCallbackActivity (share service, not rebuilt): the entry a share target returns to; it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        finish();
    }
}
