package com.peldelia.app.jybrowser.listener

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * All four callbacks are empty, so share results, cancellations and errors are ignored.
 */
class ShareListener : UMShareListener {
	override fun onResult(p0: SHARE_MEDIA?) {

	}

	override fun onCancel(p0: SHARE_MEDIA?) {

	}

	override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

	}

	override fun onStart(p0: SHARE_MEDIA?) {

	}

}
