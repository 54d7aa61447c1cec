// Replacement of RxDownload4's size formatting (zlc.season.rxdownload4.utils).
package zlc.season.rxdownload4.utils

import java.util.Locale

private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

/** A byte count as text in 1024 steps: 512 gives "512 B", 1536 gives "1.50 KB". */
fun formatSize(size: Long): String {
    if (size < 1024) return "$size B"
    var value = size.toDouble()
    var unit = 0
    while (value >= 1024 && unit < UNITS.size - 1) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, "%.2f %s", value, UNITS[unit])
}

@JvmName("formatSizeOf")
fun Long.formatSize(): String = formatSize(this)
