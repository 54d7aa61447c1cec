// Replacement for SmartRefreshLayout 1.x: its SpinnerStyle names, standing for io.github.scwang90 2.0.5's styles.
package com.scwang.smartrefresh.layout.constant

@Suppress("DEPRECATION")
object SpinnerStyle {
    @JvmField
    val Scale: com.scwang.smart.refresh.layout.constant.SpinnerStyle = com.scwang.smart.refresh.layout.constant.SpinnerStyle.Scale
}
