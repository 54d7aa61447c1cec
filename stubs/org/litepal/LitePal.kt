// Replacement for LitePal: the static entry points the app calls, storing persisted classes in Android's SQLite.
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * One table per persisted class (its simple name in lower case), one column per declared field of type
 * String, Int, Long or Boolean; the field "id" is the row's key, filled in by save() and by every read.
 */
object LitePal {

    private lateinit var db: SQLiteDatabase
    private val tables = HashSet<Class<*>>()

    @JvmStatic
    fun initialize(context: Context) {
        // Fixed file name, where LitePal takes the database name from litepal.xml.
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null)
        tables.clear()
    }

    /** [conditions] is a where clause with ? placeholders followed by the values bound to them. */
    @JvmStatic
    fun where(vararg conditions: String?): FluentQuery =
        FluentQuery(conditions.first(), conditions.drop(1).toTypedArray())

    @JvmStatic
    fun <T> findAll(modelClass: Class<T>): List<T> = query(modelClass, null, null, null)

    /** Returns the number of rows deleted. */
    @JvmStatic
    fun delete(modelClass: Class<*>, id: Long): Int = table(modelClass).let { db.delete(it, "id = ?", arrayOf(id.toString())) }

    internal fun <T> query(modelClass: Class<T>, where: String?, args: Array<String?>?, limit: String?): List<T> {
        val fields = fields(modelClass)
        // Needs a constructor taking every persisted field in declared order, else first() throws;
        // LitePal instead builds the object and then sets its fields.
        val ctor = modelClass.declaredConstructors.first { it.parameterTypes.contentEquals(fields.map { f -> f.type }.toTypedArray()) }
        ctor.isAccessible = true
        val rows = ArrayList<T>()
        db.query(table(modelClass), fields.map { "\"${it.name}\"" }.toTypedArray(), where, args, null, null, "id", limit).use { c ->
            while (c.moveToNext()) {
                @Suppress("UNCHECKED_CAST")
                rows.add(ctor.newInstance(*fields.indices.map { read(c, it, fields[it].type) }.toTypedArray()) as T)
            }
        }
        return rows
    }

    internal fun insert(model: Any): Boolean {
        val values = ContentValues()
        val fields = fields(model.javaClass)
        fields.filter { it.name != "id" }.forEach { f ->
            when (val v = f.get(model)) {
                null -> values.putNull(f.name)
                is String -> values.put(f.name, v)
                is Int -> values.put(f.name, v)
                is Long -> values.put(f.name, v)
                is Boolean -> values.put(f.name, if (v) 1 else 0)
            }
        }
        val rowId = db.insert(table(model.javaClass), null, values)
        if (rowId == -1L) return false
        fields.firstOrNull { it.name == "id" }?.let {
            it.set(model, if (it.type == Int::class.javaObjectType || it.type == Int::class.javaPrimitiveType) rowId.toInt() else rowId)
        }
        return true
    }

    private fun table(modelClass: Class<*>): String {
        val name = modelClass.simpleName.lowercase()
        if (tables.add(modelClass)) {
            val columns = fields(modelClass).map {
                if (it.name == "id") "id INTEGER PRIMARY KEY AUTOINCREMENT"
                else "\"${it.name}\" " + if (it.type == String::class.java) "TEXT" else "INTEGER"
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS $name (${columns.joinToString(", ")})")
        }
        return name
    }

    /**
     * Fields of any other type are neither saved nor read, while LitePal also maps types such as
     * Float, Double and Date.
     */
    private val kinds = listOf(String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Long::class.javaObjectType,
        Long::class.javaPrimitiveType, Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType)

    private fun fields(modelClass: Class<*>): List<Field> =
        modelClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && it.type in kinds }
            .onEach { it.isAccessible = true }

    private fun read(c: Cursor, i: Int, type: Class<*>): Any? = when {
        c.isNull(i) -> if (type == Boolean::class.javaPrimitiveType) false else if (type.isPrimitive) 0 else null
        type == String::class.java -> c.getString(i)
        type == Int::class.javaObjectType || type == Int::class.javaPrimitiveType -> c.getInt(i)
        type == Long::class.javaObjectType || type == Long::class.javaPrimitiveType -> c.getLong(i)
        else -> c.getInt(i) != 0
    }
}
