package com.peldelia.app.jybrowser.utils

import android.content.Context
import android.os.Build

object AppUtils {

    fun getVerName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @Suppress("DEPRECATION")
    fun getVerCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun getTargetVersion(context: Context): Int = context.applicationInfo.targetSdkVersion

    fun getSdkVersion(): Int = Build.VERSION.SDK_INT
}
