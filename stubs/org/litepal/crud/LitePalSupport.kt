// Replacement for LitePal: base class of the persisted classes, saving them as new rows through org.litepal.LitePal.
package org.litepal.crud

import org.litepal.LitePal

open class LitePalSupport {

    /** Inserts this object as a new row and writes the row's id into its "id" field. */
    fun save(): Boolean = LitePal.insert(this)
}
