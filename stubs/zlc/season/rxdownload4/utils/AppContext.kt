// Replacement of RxDownload4's own hold on the application context (zlc.season.rxdownload4.utils).
package zlc.season.rxdownload4.utils

import android.content.Context

/** The running application, which the download, recorder and notification parts work in. */
internal val appContext: Context
    get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
