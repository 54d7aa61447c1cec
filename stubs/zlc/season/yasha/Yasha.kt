// Replacement of Yasha's list binding (zlc.season.yasha): a RecyclerView rendering a data source's items.
package zlc.season.yasha

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zlc.season.sange.DataSource

/**
 * Shows [dataSource] as a vertical list, one [layoutRes] row per item: [onBind] runs for each bound
 * row; the item's cleanUp runs when its row is unbound (rebound, recycled or the adapter removed).
 */
fun <T : YashaItem> RecyclerView.linear(dataSource: DataSource<T>, layoutRes: Int, onBind: YashaScope<T>.() -> Unit) {
    layoutManager = LinearLayoutManager(context)
    adapter = object : RecyclerView.Adapter<YashaScope<T>>() {
        override fun getItemCount(): Int = dataSource.size()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YashaScope<T> =
            YashaScope(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

        override fun onBindViewHolder(holder: YashaScope<T>, position: Int) {
            if (holder.hasData()) holder.data.cleanUp()
            holder.data = dataSource.get(position)
            holder.onBind()
        }

        override fun onViewRecycled(holder: YashaScope<T>) {
            if (holder.hasData()) holder.data.cleanUp()
        }
    }.also { dataSource.adapter = it }
}
