package com.selmeza.ufoacelerator.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selmeza.ufoacelerator.IVpnService
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.other.proxy.Profile
import com.selmeza.ufoacelerator.other.traffik.ITrafficSpeedListener
import com.selmeza.ufoacelerator.other.traffik.TrafficSpeedMeasurer
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.repository.ProxyRepository
import com.selmeza.ufoacelerator.utils.NetworkUtils
import tunnel.TunnelEngine
import javax.inject.Inject

/**
 * The timed VPN: routes all traffic through the profile's SOCKS proxy while keyStorage.countSeconds
 * lasts. Screens follow it through the IVpnService binder and the local broadcast TAG, whose
 * "update" extra is "start" once the tunnel is up and "stop" once it is down.
 */
class SocksVpnService : VpnService() {
    @Inject
    lateinit var keyStorage: KeyStorage
    @Inject
    lateinit var repository: ProxyRepository

    private var descriptor: ParcelFileDescriptor? = null
    private var running = false
    private val handler = Handler(Looper.getMainLooper())
    private val trafficSpeedMeasurer = TrafficSpeedMeasurer(TrafficSpeedMeasurer.TrafficType.ALL)

    private val binder = object : IVpnService.Stub() {
        override fun isRunning(): Boolean = running

        override fun stop() {
            stopVpn()
        }
    }

    // One second less each tick; at 0 the time is over and the tunnel goes down.
    private val countDown = object : Runnable {
        override fun run() {
            val seconds = keyStorage.countSeconds - 1
            if (seconds <= 0) {
                keyStorage.countSeconds = 0
                stopVpn()
            } else {
                keyStorage.countSeconds = seconds
                handler.postDelayed(this, 1000)
            }
        }
    }

    private val speedListener = object : ITrafficSpeedListener {
        override fun onTrafficSpeedMeasured(upStream: Double, downStream: Double) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(NOTIFICATION_ID, getNotification(upStream, downStream))
        }
    }

    override fun onCreate() {
        super.onCreate()
        (application as MyApp).component.inject(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From O on a service started with startForegroundService must call startForeground soon.
        startForeground(NOTIFICATION_ID, getNotification(0.0, 0.0))
        // A second start replaces the running tunnel, for example after a server switch.
        if (running) {
            closeTunnel()
        }
        val name = intent?.getStringExtra(EXTRA_PROFILE) ?: getString(R.string.prof_default)
        val profile = Profile(getSharedPreferences(PREF_PROFILE, 0), name)

        val builder = Builder()
            .setSession(getString(R.string.app_name))
            .setMtu(VPN_MTU)
            .addAddress(VPN_ADDRESS, VPN_PREFIX)
            .addRoute(ROUTE_ALL, 0)
            .addDnsServer(DNS_SERVER)
        // The app's own traffic, such as the proxy config request, bypasses the tunnel.
        if (profile.isPerApp()) {
            builder.addDisallowedApplication(packageName)
        }
        descriptor = builder.establish()
        if (descriptor == null) {
            // null means the VPN consent is missing or was revoked: nothing runs.
            running = false
            stopForeground(true)
            sendUpdate(UPDATE_STOP)
            stopSelf()
            return START_NOT_STICKY
        }

        if (profile.isUserpw()) {
            TunnelEngine.start(descriptor!!, profile.server, profile.port, profile.username, profile.password)
        } else {
            TunnelEngine.start(descriptor!!, profile.server, profile.port, null, null)
        }
        running = true
        trafficSpeedMeasurer.registerListener(speedListener)
        trafficSpeedMeasurer.startMeasuring()
        handler.postDelayed(countDown, 1000)
        sendUpdate(UPDATE_START)
        return START_NOT_STICKY
    }

    /**
     * The system binds with SERVICE_INTERFACE; the app's screens bind for IVpnService.
     */
    override fun onBind(intent: Intent?): IBinder? {
        if (intent != null && SERVICE_INTERFACE == intent.action) {
            return super.onBind(intent)
        }
        return binder
    }

    override fun onRevoke() {
        stopVpn()
        super.onRevoke()
    }

    override fun onDestroy() {
        stopVpn()
        super.onDestroy()
    }

    /**
     * Does nothing when not running, so "stop" is broadcast once however the service ends.
     */
    private fun stopVpn() {
        if (!running) {
            return
        }
        running = false
        closeTunnel()
        stopForeground(true)
        sendUpdate(UPDATE_STOP)
        stopSelf()
    }

    private fun closeTunnel() {
        handler.removeCallbacks(countDown)
        trafficSpeedMeasurer.removeListener()
        trafficSpeedMeasurer.stopMeasuring()
        TunnelEngine.stop()
        descriptor?.close()
        descriptor = null
    }

    private fun getNotification(upStream: Double, downStream: Double): Notification {
        return NotificationHelper.getGeneralNotification(
            this,
            NetworkUtils.parseSpeed(upStream, true),
            NetworkUtils.parseSpeed(downStream, true)
        )
    }

    private fun sendUpdate(update: String) {
        val intent = Intent(TAG)
        intent.putExtra(EXTRA_UPDATE, update)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    companion object {
        val TAG: String = SocksVpnService::class.java.simpleName
        const val EXTRA_PROFILE = "profile"
        const val EXTRA_UPDATE = "update"
        const val UPDATE_START = "start"
        const val UPDATE_STOP = "stop"
        // The same preferences file MainActivity writes the profile to.
        const val PREF_PROFILE = "profile"
        // GeneralService uses 1000 and pushes use 4.
        const val NOTIFICATION_ID = 1001
        private const val VPN_ADDRESS = "10.8.0.2"
        private const val VPN_PREFIX = 24
        private const val VPN_MTU = 1500
        private const val ROUTE_ALL = "0.0.0.0"
        private const val DNS_SERVER = "8.8.8.8"
    }
}
