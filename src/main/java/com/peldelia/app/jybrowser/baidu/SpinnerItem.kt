/*
 * Pairs a text label with a CpuChannel; both fields are mutable.
 */
package com.peldelia.app.jybrowser.baidu

data class SpinnerItem(var text:String, var channel: CpuChannel)
