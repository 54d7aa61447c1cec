// Replacement of Sange's DataSource (zlc.season.sange): the items of a list, telling their adapter of changes.
package zlc.season.sange

import androidx.recyclerview.widget.RecyclerView

open class DataSource<T : Differ> {
    private val items = ArrayList<T>()

    /** The adapter showing these items; set by the list that binds them. */
    var adapter: RecyclerView.Adapter<*>? = null

    fun size(): Int = items.size

    fun get(position: Int): T = items[position]

    fun addItems(list: List<T>) {
        val start = items.size
        items.addAll(list)
        adapter?.notifyItemRangeInserted(start, list.size)
    }

    fun removeItem(item: T) {
        val position = items.indexOf(item)
        if (position < 0) return
        items.removeAt(position)
        adapter?.notifyItemRemoved(position)
    }
}
