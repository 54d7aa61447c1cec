// Replacement for SmartRefreshLayout 1.x: its Material header, the io.github.scwang90 2.0.5 MaterialHeader under the 1.x name.
package com.scwang.smartrefresh.header

import android.content.Context
import android.util.AttributeSet

class MaterialHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.header.MaterialHeader(context, attrs)
