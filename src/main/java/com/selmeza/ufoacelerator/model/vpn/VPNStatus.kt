/*
 * String status tokens kept in a companion object, referenced as VPNStatus.LOADING and compared by
 * string value.
 */
package com.selmeza.ufoacelerator.model.vpn

class VPNStatus {
    companion object {
        const val LOADING = "loading"
        const val ERROR_NO_INTERNET = "error_no_internet"
        const val TIME_OVER = "time_over"
        const val SUCCESS = "success"
        const val LOADED = "loaded"
        const val ERROR_OTHER = "error_other"
        const val VPN_NOT_INIT = "not_init"
        const val SERVICE_LAUNCHED = "service_launcher"
    }
}
