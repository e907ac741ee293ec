package com.selmeza.ufoacelerator.utils

object NetworkUtils {

    /**
     * Formats a speed given in bytes per second. In bits it is multiplied by 8 and counted in
     * steps of 1000 (b/s, Kb/s, Mb/s, Gb/s), otherwise in steps of 1024 (B/s, KB/s, MB/s, GB/s).
     * For example, 1500 bytes per second gives "12.0 Kb/s" in bits and "1.5 KB/s" in bytes.
     */
    fun parseSpeed(speed: Double, inBits: Boolean): String {
        val units = if (inBits) BIT_UNITS else BYTE_UNITS
        val step = if (inBits) 1000.0 else 1024.0
        var value = if (inBits) speed * 8 else speed
        var index = 0
        while (value >= step && index < units.size - 1) {
            value /= step
            index++
        }
        // Whole bits or bytes need no decimals.
        return if (index == 0) {
            String.format("%.0f %s", value, units[index])
        } else {
            String.format("%.1f %s", value, units[index])
        }
    }

    private val BIT_UNITS = arrayOf("b/s", "Kb/s", "Mb/s", "Gb/s")
    private val BYTE_UNITS = arrayOf("B/s", "KB/s", "MB/s", "GB/s")
}
