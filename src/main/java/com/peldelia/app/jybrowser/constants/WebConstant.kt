/*
 * MIME type strings for MHTML, HTML and unknown content, plus a cache directory name.
 */
package com.peldelia.app.jybrowser.constants

object WebConstant {

    const val MIME_TYPE_MHTML = "multipart/related"

    const val MIME_TYPE_HTML = "text/html"

    const val MIME_TYPE_UNKNOWN = "application/octet-stream"

    const val APP_CACHE_DIRNAME = "cache"

}
