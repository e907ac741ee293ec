/*
 * Persists app state and timestamps behind KeyStorage, mostly in the default SharedPreferences,
 * with the premium flag and the selected server kept in Hawk instead. Plain values are read with a
 * fallback default and written with apply(), which saves asynchronously but updates the in-memory
 * copy at once, so a read right after a write sees the new value. The four isNeed properties are
 * derived from stored last-run times against a two-hour window, so the matching time setter must
 * be written after each action for its check to turn false again.
 */
package com.selmeza.ufoacelerator.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.orhanobut.hawk.Hawk
import com.selmeza.ufoacelerator.model.Server
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_COUNT_SECONDS
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_FINISH
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_INTER_TYPE
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_NATIVE_TYPE
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_PREMIUM
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_PROXY_ID
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_RATE
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_SERVER
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_TIME_INSTALL
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_TIME_LAST_BATTERY_EXTEND
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_TIME_LAST_CLEAN
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_TIME_LAST_COOLING
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_TIME_LAST_RAM_CLEAN
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_TRUSTED_APPS
import com.selmeza.ufoacelerator.repository.KeyStorage.Companion.KEY_USER_ID

/**
 * The context is used only to open the default SharedPreferences file.
 */
class DefaultKeyStorage(
    private val context: Context
): KeyStorage {

    /**
     * Every SharedPreferences-backed property reads and writes through this one instance; the
     * Hawk-backed properties bypass it.
     */
    val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Yields an empty string until an id has been stored.
     */
    override var userId: String
        get() = sp.getString(KEY_USER_ID, "")!!
        set(value) { sp.edit().putString(KEY_USER_ID, value).apply() }

    /**
     * Read from Hawk rather than sp, defaulting to false when nothing is stored; Hawk has to be
     * initialized before this is accessed.
     */
    override var isPremium: Boolean
        get() = Hawk.get(KEY_PREMIUM, false)
        set(value) { Hawk.put(KEY_PREMIUM, value) }

    override var countFinish: Int
        get() = sp.getInt(KEY_FINISH, 0)
        set(value) { sp.edit().putInt(KEY_FINISH, value).apply() }

    /**
     * Starts as true on a fresh install and stays true until it is explicitly set to false.
     */
    override var isNeedShowRate: Boolean
        get() = sp.getBoolean(KEY_RATE, true)
        set(value) { sp.edit().putBoolean(KEY_RATE, value).apply() }

    /**
     * Zero until written; nothing in this class records the install time by itself.
     */
    override var timeInstall: Long
        get() = sp.getLong(KEY_TIME_INSTALL, 0)
        set(value) { sp.edit().putLong(KEY_TIME_INSTALL, value).apply() }

    override var timeLastClean: Long
        get() = sp.getLong(KEY_TIME_LAST_CLEAN, 0)
        set(value) { sp.edit().putLong(KEY_TIME_LAST_CLEAN, value).apply() }

    override var timeLastRamClean: Long
        get() = sp.getLong(KEY_TIME_LAST_RAM_CLEAN, 0)
        set(value) { sp.edit().putLong(KEY_TIME_LAST_RAM_CLEAN, value).apply() }

    override var timeLastBatteryExtend: Long
        get() = sp.getLong(KEY_TIME_LAST_BATTERY_EXTEND, 0)
        set(value) { sp.edit().putLong(KEY_TIME_LAST_BATTERY_EXTEND, value).apply() }
    /**
     * Math.abs makes a stored time that lies in the future count as elapsed too. With the default
     * of 0 the difference is the whole epoch time, so this is true until a first extend is
     * recorded. Example: a time set 90 minutes ago gives 5,400,000 ms, which is below 7,200,000,
     * so the result is false.
     */
    override val isNeedBatteryExtend: Boolean
        get() {
            //available in 2hours
            val diff = Math.abs(System.currentTimeMillis() -timeLastBatteryExtend)
            // 1000*60*60*2 is 7,200,000 ms and fits in an Int, which is widened to compare with
            // the Long difference; the test is strict, so exactly two hours still gives false.
            return diff > 1000*60*60*2
        }

    /**
     * Applies the same two-hour rule to timeLastRamClean; setting that field to the current time
     * closes this check.
     */
    override val isNeedScanRam: Boolean
        get() {
            //available in 2hours
            val diff = Math.abs(System.currentTimeMillis() -timeLastRamClean)
            return diff > 1000*60*60*2
        }

    /**
     * Applies the same rule to timeLastClean.
     */
    override val isNeedClean: Boolean
        get() {
            //available in 2hours
            val diff = Math.abs(System.currentTimeMillis() -timeLastClean)
            return diff > 1000*60*60*2
        }
    /**
     * Time-based variant using timeLastCooling; the function below is the separate test based on a
     * reading.
     */
    override val isNeedCool: Boolean
        get() {
            //available in 2hours
            val diff = Math.abs(System.currentTimeMillis() -timeLastCooling)
            return diff > 1000*60*60*2
        }

    /**
     * Ignores stored state: it returns true only for a reading strictly above 40, so 40.0 itself
     * gives false.
     */
    override fun isNeedCool(temperature: Float): Boolean {
        return temperature > 40f
    }


    /**
     * The cooling check above reads this on each access, so declaring it later in the class has no
     * effect on the result.
     */
    override var timeLastCooling: Long
        get() = sp.getLong(KEY_TIME_LAST_COOLING, 0)
        set(value) { sp.edit().putLong(KEY_TIME_LAST_COOLING, value).apply() }

    /**
     * Defaults to an empty set. The getter hands out a copy, so changes persist only when a set
     * is assigned back through this setter.
     */
    override var trustedApps: HashSet<String>
        get() = HashSet(sp.getStringSet(KEY_TRUSTED_APPS, HashSet<String>())!!)
        set(apps) { sp.edit().putStringSet(KEY_TRUSTED_APPS, apps).apply() }

    /**
     * Empty string when no id is stored.
     */
    override var proxyId: String
        get() = sp.getString(KEY_PROXY_ID, "")!!
        set(id) { sp.edit().putString(KEY_PROXY_ID, id).apply() }

    /**
     * Kept in Hawk so a whole Server object can be persisted; reads null when nothing is stored.
     */
    override var server: Server?
        get() = Hawk.get(KEY_SERVER, null)
        set(value) { Hawk.put(KEY_SERVER, value)}


    /**
     * Defaults to 60*60 = 3600 when no value is stored.
     */
    override var countSeconds: Int
        get() = sp.getInt(KEY_COUNT_SECONDS, 60*60)
        set(value) { sp.edit().putInt(KEY_COUNT_SECONDS, value).apply() }

    /**
     * This value and nativeType below both default to 1 until written.
     */
    override var interType: Int
        get() = sp.getInt(KEY_INTER_TYPE, 1)
        set(value){ sp.edit().putInt(KEY_INTER_TYPE, value).apply()}
    override var nativeType: Int
        get() = sp.getInt(KEY_NATIVE_TYPE, 1)
        set(value){ sp.edit().putInt(KEY_NATIVE_TYPE, value).apply()}
}
