/*
 * Reports free and total bytes of the data partition from StatFs block counts. It also turns byte
 * counts or doubles into short display strings.
 */
package com.selmeza.ufoacelerator.utils

import android.os.Environment
import android.os.StatFs
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

@Suppress("MemberVisibilityCanBePrivate")
object MemoryUtils {

    fun returnToDecimalPlaces(values: Double): String {
        val dec = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
        // The pattern keeps at most one decimal, so 3.14 formats as "3.1" and 2.0 as "2"; the US
        // locale fixes the decimal point.
        dec.applyPattern("#.#")
        return dec.format(values)
    }

    fun getAvailableInternalMemorySize(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        return (availableBlocks * blockSize)
    }

    fun getTotalInternalMemorySize(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        return (totalBlocks * blockSize)
    }

    fun humanReadableByteCount(bytes: Long, si: Boolean): String {
        val unit = if (si) 1000 else 1024

        if (bytes < unit) return "$bytes B"

        // exp is the largest power of the unit not above bytes, and it indexes the prefix string
        // from 1. For example, 1536 bytes with 1024 gives exp 1, prefix "Ki" and "1.5 KiB".
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
        return String.format("%.1f %sB", bytes / unit.toDouble().pow(exp.toDouble()), pre)
    }
}
