// Replacement of Yasha's YashaScope (zlc.season.yasha): one row, its views and the item bound to it.
package zlc.season.yasha

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class YashaScope<T : YashaItem>(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    /** The item bound to this row; set before each bind. */
    lateinit var data: T
        internal set

    internal fun hasData(): Boolean = this::data.isInitialized
}
