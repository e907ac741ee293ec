package com.selmeza.ufoacelerator

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.selmeza.ufoacelerator.service.SocksVpnService
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/**
 * The host's part that Robolectric leaves to a test, done as Android does it: the manifest's
 * provider, one SocksVpnService instance that bindService reaches and startService starts, the
 * proxy-config server stand-in on this machine, and waiting for RxJava's io threads.
 */
object AppHost {
    val app: MyApp get() = RuntimeEnvironment.getApplication() as MyApp
    lateinit var vpn: ServiceController<SocksVpnService>
    private var server: HttpServer? = null

    fun start(withServer: Boolean = false) {
        resetProcessLifecycle()
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java,
            "com.selmeza.ufoacelerator.lifecycle-process")
        vpn = Robolectric.buildService(SocksVpnService::class.java).create()
        val intent = Intent(app, SocksVpnService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            ComponentName(app, SocksVpnService::class.java), vpn.get().onBind(intent))
        if (withServer) server = ProxyConfigServer.start(ProxyConfigServer.DEFAULT_PORT, ProxyConfigServer.defaultData())
    }

    /**
     * A device process starts with ProcessLifecycleOwner at rest and ApplicationObserver's flags
     * false; Robolectric keeps library statics from earlier tests in this JVM, so they are reset.
     */
    private fun resetProcessLifecycle() {
        val owner = ProcessLifecycleOwner.get()
        for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        ApplicationObserver.APP_IS_IN_FOREGROUND = false
        ApplicationObserver.IS_NEED_SHOW_EXTRA = false
        ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /**
     * Runs onStartCommand for each start of SocksVpnService the app asked for; true if any.
     * Robolectric records bindService intents among the started services too, while on a device a
     * bind with flags 0 starts nothing: only Utility.startVpn's starts (they name the profile) run.
     */
    fun runStartedVpn(): Boolean {
        var started = false
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return started
            if (intent.component?.className == SocksVpnService::class.java.name &&
                intent.hasExtra(SocksVpnService.EXTRA_PROFILE)) {
                vpn.withIntent(intent).startCommand(0, 1)
                started = true
            }
        }
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until the condition holds, letting background threads post to it. */
    fun waitUntil(timeoutMillis: Long = 10000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("condition not met in time")
            Thread.sleep(20)
        }
    }
}
