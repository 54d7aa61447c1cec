// Plain stand-in for the Umeng share SDK's ShareAction (share service, not rebuilt): open() hands the page's link to Android's share sheet.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** The system share sheet lists its own targets. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        // The platforms are ignored here, while Umeng's own share board lists only these.
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        String description = web.getDescription();
        String text = description == null || description.isEmpty() ? web.toUrl() : description + "\n" + web.toUrl();
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (listener != null) listener.onStart(SHARE_MEDIA.MORE);
        try {
            activity.startActivity(Intent.createChooser(send, web.getTitle()));
            // Fires as soon as the chooser opens, not after a share succeeds as Umeng reports it.
            if (listener != null) listener.onResult(SHARE_MEDIA.MORE);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(SHARE_MEDIA.MORE, e);
        }
    }
}
