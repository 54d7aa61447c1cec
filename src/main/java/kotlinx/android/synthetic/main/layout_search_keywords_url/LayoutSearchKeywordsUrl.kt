// Stands in for the kotlin-android-extensions synthetic accessors of layout_search_keywords_url (no compiler plugin here).
package kotlinx.android.synthetic.main.layout_search_keywords_url

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.peldelia.app.jybrowser.R

val Activity.iKeyWords: EditText get() = findViewById(R.id.iKeyWords)

val Activity.btnSearchPageSearch: TextView get() = findViewById(R.id.btnSearchPageSearch)

val Activity.mBtnClearText: ImageView get() = findViewById(R.id.mBtnClearText)
