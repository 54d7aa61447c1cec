package com.peldelia.app.jybrowser.adblock.service

import android.content.Context
import com.peldelia.app.jybrowser.adblock.repository.abp.AbpEntity
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

/**
 * Fetches a subscription's filter list and keeps it in the entity's file.
 */
object AbpUpdateService {

    private val client by lazy { OkHttpClient() }

    /**
     * Runs on a background thread; an old copy stays in place when the fetch fails. listener, when
     * given, hears on that thread whether the list was stored.
     */
    @JvmStatic
    fun update(context: Context, entity: AbpEntity, listener: ((AbpEntity, Boolean) -> Unit)?) {
        val appContext = context.applicationContext ?: context
        thread(name = "abp-update") {
            val stored = try {
                fetch(appContext, entity)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            listener?.invoke(entity, stored)
        }
    }

    private fun fetch(context: Context, entity: AbpEntity): Boolean {
        val request = Request.Builder().url(entity.url).build()
        client.newCall(request).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) return false
            val file = entity.getFile(context)
            file.parentFile?.mkdirs()
            // Written aside first, so the controller never reads a half-written list.
            val temp = File(file.path + ".tmp")
            body.byteStream().use { input -> temp.outputStream().use { input.copyTo(it) } }
            return temp.renameTo(file)
        }
    }
}
