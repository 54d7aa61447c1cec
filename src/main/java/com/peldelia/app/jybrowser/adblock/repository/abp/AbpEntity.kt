package com.peldelia.app.jybrowser.adblock.repository.abp

import android.content.Context
import java.io.File

/**
 * A filter-list subscription: the address its list is fetched from, and the file in the app's
 * files dir where AbpUpdateService keeps the fetched copy for AdBlockController.
 */
data class AbpEntity(var url: String) {

    fun getFile(context: Context): File =
        File(File(context.filesDir, "abp"), Integer.toHexString(url.hashCode()) + ".txt")
}
