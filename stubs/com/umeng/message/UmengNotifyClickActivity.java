// Plain stand-in for the Umeng push SDK's UmengNotifyClickActivity (push service, not rebuilt): the intent it was started with is handed to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        onMessage(getIntent());
    }

    /** Subclasses read the pushed message (its "body" extra) from the intent. */
    public void onMessage(Intent intent) {
    }
}
