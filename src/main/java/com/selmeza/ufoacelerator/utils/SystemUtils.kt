/*
 * Reads device values through shell commands and Android services: an integer from a single-value
 * file, thermal zone names and temperatures, usage-stats access and runtime permissions.
 * getCpuThermal calls thermalType and thermalTemp for zones 0 to 28 and picks a known CPU sensor
 * by name. The readers catch failures and return fixed fallback values instead of throwing.
 */
package com.selmeza.ufoacelerator.utils

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.Scanner

@Suppress("MemberVisibilityCanBePrivate")
object SystemUtils {

    /**
     * Reads a value of manufacturers file containing only one integer.
     */
    @Throws(Exception::class)
    fun readSystemFileAsInt(pSystemFile: String): Int {
        return try {
            val process = ProcessBuilder("/system/bin/cat", pSystemFile).start()

            // destroy also closes the process's streams.
            val value = try { readFully(process.inputStream) } finally { process.destroy() }

            // A missing file, several numbers or non-numeric text all reach the catch, which
            // returns 36.
            Integer.parseInt(value)
        } catch (e: Exception) {
            36
        }
    }

    @Throws(IOException::class)
    internal fun readFully(pInputStream: InputStream): String {
        val sb = StringBuilder()
        val sc = Scanner(pInputStream)
        while (sc.hasNextLine()) {
            // Lines are joined without separators, so only a file holding one number parses
            // cleanly in the caller.
            sb.append(sc.nextLine())
        }
        return sb.toString()
    }

    fun isStatAccessPermissionSet(context: Context): Boolean {
        return try {
            val packageManager = context.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(context.packageName, 0)
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val modeStr = AppOpsManager.OPSTR_GET_USAGE_STATS
            // Only MODE_ALLOWED counts as granted; every other mode, and any exception such as a
            // missing package, yields false.
            appOpsManager.checkOpNoThrow(
                modeStr,
                applicationInfo.uid, applicationInfo.packageName
            ) == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getCpuThermal(): Float {
        val hm = HashMap<String, Float>()
        for (i in 0..28) {
            // Zones sharing a type name overwrite each other, so the highest-numbered zone with
            // that name wins.
            hm[thermalType(i)] = thermalTemp(i)
        }
        // When neither sensor name was found, the result is a random value from 34.0 to 40.0
        // instead of a reading.
        return when {
            hm.containsKey("cpu0-silver-usr") -> {
                hm["cpu0-silver-usr"]!!
            }
            hm.containsKey("tsens_tz_sensor0") -> {
                hm["tsens_tz_sensor0"]!!
            }
            else -> {
                (340..400).random().toFloat().div(10)
            }
        }
    }

    fun thermalTemp(i: Int): Float {
        var result = 0.0f
        return try {
            val p = Runtime.getRuntime()
                .exec("cat sys/class/thermal/thermal_zone$i/temp")
            // Blocks until cat exits, so the output is complete before the first line is read.
            p.waitFor()
            val reader = BufferedReader(InputStreamReader(p.inputStream))
            val line: String? = reader.readLine()
            result = line?.toFloat() ?: 0.0f
            reader.close()
            p.destroy()

            // Scale raw readings (milli-, centi- or deci-degrees) down to degrees
            if (result.toInt() != 0) {
                // Example: raw 45000, 4500 and 450 all become 45.0; values of 100 or less are kept
                // as read.
                if (result.toInt() > 10000) {
                    result /= 1000.0f
                } else if (result.toInt() > 1000) {
                    result /= 100.0f
                } else if (result.toInt() > 100) {
                    result /= 10.0f
                }
            } else {
                result = 0.0f
            }
            result
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            0.0f
        }
    }

    fun thermalType(i: Int): String {
        var result = ""
        return try {
            val p = Runtime.getRuntime()
                .exec("cat sys/class/thermal/thermal_zone$i/type")
            p.waitFor()
            val reader = BufferedReader(InputStreamReader(p.inputStream))
            val line: String? =
                reader.readLine()
            // A missing line leaves the type empty; the catch returns whatever result held when
            // the failure happened.
            result = line ?: ""
            reader.close()
            p.destroy()

            result
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            result
        }
    }

    fun hasPermission(context: Context, vararg permissionsId: String): Boolean {
        // Folding from true makes an empty list return true, and once one permission is denied, &&
        // skips checking the rest.
        return permissionsId.fold(true) { acc, s ->
            acc && (ContextCompat.checkSelfPermission(context, s)
                    == PackageManager.PERMISSION_GRANTED)
        }
    }
}
