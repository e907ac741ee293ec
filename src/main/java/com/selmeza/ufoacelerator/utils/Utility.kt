package com.selmeza.ufoacelerator.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import com.selmeza.ufoacelerator.other.proxy.Profile
import com.selmeza.ufoacelerator.service.SocksVpnService

object Utility {

    /**
     * Starts the VPN service with the profile's name; the service reads the profile back from
     * the same "profile" preferences. From O on it must start as a foreground service.
     */
    fun startVpn(context: Context, profile: Profile) {
        val intent = Intent(context, SocksVpnService::class.java)
        intent.putExtra(SocksVpnService.EXTRA_PROFILE, profile.name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }
}
