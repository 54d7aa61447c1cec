/*
 * Implements the share callback with all four methods left empty, so start, result, cancel and
 * error events are received and ignored.
 */
package com.peldelia.app.jybrowser.listener

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareListener : UMShareListener {
	override fun onResult(platform: SHARE_MEDIA?) {

	}

	override fun onCancel(platform: SHARE_MEDIA?) {

	}

	override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {

	}

	override fun onStart(platform: SHARE_MEDIA?) {

	}

}
