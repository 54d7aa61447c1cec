/*
 * Subclasses the Umeng share callback activity without adding any behavior.
 */
package com.peldelia.app.jybrowser.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}
