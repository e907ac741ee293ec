package com.selmeza.ufoacelerator.other.proxy

import android.content.SharedPreferences

/**
 * A proxy profile kept in SharedPreferences. Every key starts with the profile name, so several
 * profiles can share one preferences file. Values are written at once and read back on each get.
 */
class Profile(private val pref: SharedPreferences, val name: String) {

    var server: String
        get() = pref.getString(key(KEY_SERVER), "")!!
        set(value) = pref.edit().putString(key(KEY_SERVER), value).apply()

    var port: Int
        get() = pref.getInt(key(KEY_PORT), 0)
        set(value) = pref.edit().putInt(key(KEY_PORT), value).apply()

    var username: String
        get() = pref.getString(key(KEY_USERNAME), "")!!
        set(value) = pref.edit().putString(key(KEY_USERNAME), value).apply()

    var password: String
        get() = pref.getString(key(KEY_PASSWORD), "")!!
        set(value) = pref.edit().putString(key(KEY_PASSWORD), value).apply()

    /**
     * True when the proxy asks for a username and password.
     */
    fun isUserpw(): Boolean = pref.getBoolean(key(KEY_USERPW), false)

    fun setIsUserpw(isUserpw: Boolean) {
        pref.edit().putBoolean(key(KEY_USERPW), isUserpw).apply()
    }

    /**
     * True when the tunnel is set per app: the app itself then stays outside it.
     */
    fun isPerApp(): Boolean = pref.getBoolean(key(KEY_PER_APP), false)

    fun setIsPerApp(isPerApp: Boolean) {
        pref.edit().putBoolean(key(KEY_PER_APP), isPerApp).apply()
    }

    private fun key(key: String) = name + "_" + key

    companion object {
        const val KEY_SERVER = "server"
        const val KEY_PORT = "port"
        const val KEY_USERNAME = "username"
        const val KEY_PASSWORD = "password"
        const val KEY_USERPW = "userpw"
        const val KEY_PER_APP = "per_app"
    }
}
