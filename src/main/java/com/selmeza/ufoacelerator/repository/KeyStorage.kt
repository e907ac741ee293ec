/*
 * Declares the contract for persisted app settings: identity and premium state, counters, last-run
 * timestamps with derived isNeed checks, the trusted app set, the proxy id and the selected
 * server. The companion holds the storage keys that implementations use.
 */
package com.selmeza.ufoacelerator.repository

import com.selmeza.ufoacelerator.model.Server

interface KeyStorage {
    var userId: String
    var isPremium: Boolean
    var countFinish: Int
    var isNeedShowRate: Boolean
    var timeInstall: Long
    var timeLastClean: Long
    var timeLastRamClean: Long
    var timeLastBatteryExtend: Long
    val isNeedBatteryExtend: Boolean

    val isNeedScanRam: Boolean

    val isNeedClean: Boolean
    val isNeedCool: Boolean
    /**
     * Unlike the isNeedCool property, this decides from a temperature passed in, not from a stored
     * time.
     */
    fun isNeedCool(temperature: Float): Boolean
    var timeLastCooling: Long
    var trustedApps: HashSet<String>
    var proxyId: String
    var server: Server?
    var countSeconds:Int
    var interType: Int
    var nativeType: Int

    /**
     * Renaming a key orphans data already saved under the old name.
     */
    companion object {
        const val KEY_USER_ID = "user_id"
        const val KEY_PREMIUM = "premium"
        const val KEY_FINISH = "count_finish"
        const val KEY_COUNTRY = "country"
        const val KEY_RATE = "rate"
        const val KEY_TIME_INSTALL = "time_install"
        const val KEY_TIME_LAST_CLEAN = "time_last_clean"
        const val KEY_TIME_LAST_RAM_CLEAN = "time_last_ram_clean"
        const val KEY_TIME_LAST_BATTERY_EXTEND = "time_last_battery_extend"
        const val KEY_TIME_LAST_COOLING = "time_last_cooling"
        const val KEY_TRUSTED_APPS = "trusted_apps"
        const val KEY_PROXY_ID = "proxy_id"
        const val KEY_SERVER = "server"
        const val KEY_COUNT_SECONDS = "count_seconds"

        const val KEY_INTER_TYPE = "inter_type"
        const val KEY_NATIVE_TYPE = "native_type"

    }

}
