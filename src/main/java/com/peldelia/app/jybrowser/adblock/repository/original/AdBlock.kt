package com.peldelia.app.jybrowser.adblock.repository.original

import java.io.Serializable

data class AdBlock(
    var id: Int,
    var match: String,
    var isEnable: Boolean
) : Serializable {
    /**
     * New rules get id -1 and start enabled.
     */
    constructor(match: String) : this(-1, match, true)

    /**
     * Equality and the hash code use only id, ignoring match and isEnable.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is AdBlock && id == other.id
    }

    override fun hashCode(): Int = id
}
