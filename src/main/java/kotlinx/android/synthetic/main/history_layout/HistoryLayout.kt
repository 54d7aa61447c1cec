// Stands in for the kotlin-android-extensions synthetic accessors of history_layout (no compiler plugin here).
package kotlinx.android.synthetic.main.history_layout

import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.peldelia.app.jybrowser.R

val Fragment.historyRecyclerView: RecyclerView get() = view!!.findViewById(R.id.historyRecyclerView)

val Fragment.edit: Button get() = view!!.findViewById(R.id.edit)

val Fragment.allSelect: Button get() = view!!.findViewById(R.id.allSelect)

val Fragment.delete: Button get() = view!!.findViewById(R.id.delete)
