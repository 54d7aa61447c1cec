// Replacement for LitePal: the query LitePal.where(...) returns, read from Android's SQLite with bound values.
package org.litepal

class FluentQuery internal constructor(private val where: String?, private val args: Array<String?>) {

    /** The matching rows, oldest first. */
    fun <T> find(modelClass: Class<T>): List<T> = LitePal.query(modelClass, where, args, null)

    /** The oldest matching row, or null. */
    fun <T> findFirst(modelClass: Class<T>): T? = LitePal.query(modelClass, where, args, "1").firstOrNull()
}
