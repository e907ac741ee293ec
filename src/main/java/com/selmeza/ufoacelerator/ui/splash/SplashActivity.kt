/*
 * Shows the splash screen while ads and remote settings get ready, then opens MainActivity and
 * finishes. onCreate starts Mobile Ads initialization. Its completion callback waits one second,
 * fetches Firebase Remote Config and stores two integers in keyStorage on success. It then calls
 * launchActivity whether or not the fetch worked. Meanwhile the activity binds to SocksVpnService
 * so MainActivity can be told whether it is running. launchActivity starts the next screen only
 * while the activity is resumed; otherwise it sets a flag that onResume consumes.
 */
package com.selmeza.ufoacelerator.ui.splash

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.ImageView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.selmeza.ufoacelerator.ApplicationObserver
import com.selmeza.ufoacelerator.IVpnService
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.other.ad.AdManager
import com.selmeza.ufoacelerator.other.ad.InterCallback
import com.selmeza.ufoacelerator.other.ad.NativeCallBack
import com.selmeza.ufoacelerator.service.SocksVpnService
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.utils.Images
import javax.inject.Inject

class SplashActivity : ParentActivity(), InterCallback, NativeCallBack {

    private val remoteConfig: FirebaseRemoteConfig

    /**
     * Null until the binding connects, and null again after a disconnect or onDestroy.
     */
    private var binder1: IVpnService? = null
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            binder1 = IVpnService.Stub.asInterface(binder)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder1 = null
        }
    }

    init {
        remoteConfig = Firebase.remoteConfig
    }

    @Inject
    lateinit var  adManager: AdManager

    private var isResume = false
    private var isNeedLaunchNext = false

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        isReopenEnabled = false

        // Zero means no install time has been recorded, so the first launch's timestamp is kept
        // and later launches leave it alone.
        if (keyStorage.timeInstall == 0L) {
            keyStorage.timeInstall = System.currentTimeMillis()
        }
        initUI()

        ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false
        ApplicationObserver.IS_NEED_SHOW_EXTRA = false

        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(status : InitializationStatus?) {
                adManager.reInit()

                // The !! throws if the calling thread has no looper; the fetch starts 1000 ms
                // after ads finish initializing.
                Handler(Looper.myLooper()!!).postDelayed({
                    remoteConfig.fetchAndActivate()
                        .addOnCompleteListener(OnCompleteListener { task ->
                            if (task.isSuccessful) {
                                keyStorage.interType = remoteConfig.getLong("inter_status").toInt()
                                keyStorage.nativeType = remoteConfig.getLong("native_status").toInt()
                            }
                            // Runs on both success and failure, so a failed fetch keeps the
                            // earlier keyStorage values and still moves on.
                            launchActivity()
                        })
                }, 1000)

            }
        })
        createBinder()
    }

    private fun initUI() {
        Images.loadImageFromRes(findViewById<ImageView>(R.id.ivGreenMan), R.drawable.green_man)
        Images.loadGifFromResNoLoop(findViewById<ImageView>(R.id.ivText), R.drawable.splash_text)
    }

    private fun createBinder() {
        if (binder1 == null) {
            val intent = Intent(this, SocksVpnService::class.java)
            // With flags 0 this bind does not create the service; binder1 is set only once
            // SocksVpnService is running.
            bindService(intent, connection, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        if (isNeedLaunchNext) {
            isNeedLaunchNext = false
            launchActivity()
        }
    }

    private fun isRunning(): Boolean {
        // Gives false while the binding has not connected yet.
        return binder1?.isRunning ?: false
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Exceptions from unbinding are swallowed so onDestroy always completes.
            unbindService(connection)
            binder1 = null
        } catch (e: Exception) {
        }
    }

    internal fun launchActivity() {
        if (isResume) {
            startActivity(MainActivity.makeIntent(this, -1, System.currentTimeMillis(), isRunning()))
            finish()
        } else {
            // The launch waits; the next onResume clears this flag and retries once.
            isNeedLaunchNext = true
        }
    }

    override fun getTitleForAnalityc(): String {
        return "Сплеш"
    }

    /**
     * Empty body, so Back does nothing on the splash screen.
     */
    override fun onBackPressed() {

    }
}
