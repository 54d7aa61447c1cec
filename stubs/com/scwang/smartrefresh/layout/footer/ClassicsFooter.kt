// Replacement for SmartRefreshLayout 1.x: its classic footer, the io.github.scwang90 2.0.5 ClassicsFooter under the 1.x name.
package com.scwang.smartrefresh.layout.footer

import android.content.Context
import android.util.AttributeSet

class ClassicsFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.footer.ClassicsFooter(context, attrs)
