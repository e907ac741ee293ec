// Stand-in for the native tunnel engine: on a phone, device-level code reads the IP packets of the
// VPN interface's descriptor and carries them to a SOCKS5 proxy. This host has no such packet path,
// so the stand-in only records what it was started with and logs it.
package tunnel

import android.os.ParcelFileDescriptor
import android.util.Log

object TunnelEngine {
    private const val TAG = "TunnelEngine"

    var descriptor: ParcelFileDescriptor? = null
        private set
    var socksHost: String? = null
        private set
    var socksPort: Int = 0
        private set
    var username: String? = null
        private set
    var password: String? = null
        private set
    var isRunning: Boolean = false
        private set

    /**
     * The descriptor stays owned by the caller. Username and password are null for a proxy
     * without authentication.
     */
    fun start(descriptor: ParcelFileDescriptor, socksHost: String, socksPort: Int, username: String?, password: String?) {
        this.descriptor = descriptor
        this.socksHost = socksHost
        this.socksPort = socksPort
        this.username = username
        this.password = password
        isRunning = true
        Log.i(TAG, "start socks=$socksHost:$socksPort auth=${username != null}")
    }

    fun stop() {
        if (isRunning) {
            Log.i(TAG, "stop socks=$socksHost:$socksPort")
        }
        isRunning = false
    }
}
