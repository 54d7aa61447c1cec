/*
 * Models a version-check response as immutable Serializable data, with status fields code,
 * errorCode and msg wrapping one Version payload.
 */
package com.peldelia.app.jybrowser.mvp.model.beans

import java.io.Serializable

data class VersionBean (
    val code: Int,
    val errorCode: Int,
    val data: Version,
    val msg: String
): Serializable {
    /**
     * Version must also implement Serializable, since serializing the outer bean writes its data
     * field as well.
     */
    data class Version(
        val versionId: Long,
        val versionNum: String,
        val status: Int,
        val updatedAt: String,
        val downloadUrl: String,
        val content: String
    ): Serializable
}
