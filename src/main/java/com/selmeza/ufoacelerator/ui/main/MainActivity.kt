/*
 * Drives the app's main screen: a connect/disconnect control for a SOCKS-based VPN service shown
 * on two proxy cards, a server list, four device-health tiles, a countdown of remaining connection
 * time, and native, interstitial and reward ads. Connection state is a single string in
 * viewModel.statusLiveData. Each change reaches updateStatus through the observer, which redraws
 * both cards and starts the next step: LOADED starts the VPN, errors fall back to VPN_NOT_INIT,
 * and SUCCESS starts the countdown. The running state is read from an IVpnService binder obtained
 * through bindService, and local broadcasts from SocksVpnService feed "start" and "stop" back in.
 * Shared flags such as isUserLaunched, isFixLaunch and isLoadingShow coordinate these paths, so
 * the order in which they are set matters.
 */
package com.selmeza.ufoacelerator.ui.main

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.paris.extensions.style
import com.google.android.gms.ads.MobileAds
import com.selmeza.ufoacelerator.IVpnService
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.alarm_helper.AlarmHelper
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.CLEAR_APP
import com.selmeza.ufoacelerator.model.CPU
import com.selmeza.ufoacelerator.model.Health
import com.selmeza.ufoacelerator.model.LOADING
import com.selmeza.ufoacelerator.model.NativeAdWrapper
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.model.Server
import com.selmeza.ufoacelerator.model.vpn.VPNStatus
import com.selmeza.ufoacelerator.other.ad.AdHelper
import com.selmeza.ufoacelerator.other.ad.AdManager
import com.selmeza.ufoacelerator.other.ad.InterCallback
import com.selmeza.ufoacelerator.other.proxy.Profile
import com.selmeza.ufoacelerator.other.traffik.ITrafficSpeedListener
import com.selmeza.ufoacelerator.other.traffik.TrafficSpeedMeasurer
import com.selmeza.ufoacelerator.repository.DataRepository
import com.selmeza.ufoacelerator.repository.ProxyRepository
import com.selmeza.ufoacelerator.service.GeneralService
import com.selmeza.ufoacelerator.service.SocksVpnService
import com.selmeza.ufoacelerator.ui.clean.CleanScanActivity
import com.selmeza.ufoacelerator.ui.common.BlankActivity
import com.selmeza.ufoacelerator.ui.connecting.ConnectingDialog
import com.selmeza.ufoacelerator.ui.exit.ExitActivity
import com.selmeza.ufoacelerator.ui.exit.ExitDialog
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.perm.PermissionParentActivity
import com.selmeza.ufoacelerator.ui.rate.RateDialog
import com.selmeza.ufoacelerator.ui.reward.RewardDialog
import com.selmeza.ufoacelerator.ui.scan.ScanActivity
import com.selmeza.ufoacelerator.ui.sett.SettActivity
import com.selmeza.ufoacelerator.ui.transparent.TransparentActivity
import com.selmeza.ufoacelerator.utils.AndroidUtils
import com.selmeza.ufoacelerator.utils.Images
import com.selmeza.ufoacelerator.utils.MemoryUtils
import com.selmeza.ufoacelerator.utils.SystemUtils
import com.selmeza.ufoacelerator.utils.Utility
import com.selmeza.ufoacelerator.utils.setAnimateProgress
import com.selmeza.ufoacelerator.setAllEnabled

import javax.inject.Inject

/**
 * Main screen activity. It is its own click listener, connecting-dialog listener, server-list
 * listener and interstitial callback, so ad and dialog events arrive here as method calls.
 */
class MainActivity : ParentActivity(), View.OnClickListener, ConnectingDialog.OnDialogListener, MainAdapter.OnItemClickListener, InterCallback {
    /**
     * Primary ad helper, used by loadAd and onTimeEnded. Its resume state follows onResume and
     * onPause.
     */
    internal var adHelper = AdHelper(true)
    @Inject
    lateinit var adManager: AdManager
    private lateinit var adapter: MainAdapter
    /**
     * True only on a fresh creation. The auto-connect branches of updateLocalStatus consume it, so
     * auto-connect happens at most once per launch.
     */
    private var afterLaunching: Boolean = false
    /**
     * Remote VPN service handle. It is non-null only between onServiceConnected and either
     * onServiceDisconnected or stopVpn.
     */
    private var binder: IVpnService? = null
    private lateinit var btnProxy1: Button

    private lateinit var btnProxy2: Button

    private var isAdInAdapterInit = false
    /**
     * Set in onDestroy so that initNative's retry loop stops rescheduling itself.
     */
    private var isDestroy = false
    /**
     * Set while switching servers so the service's "stop" broadcast does not reset the status. It
     * is cleared once a config is LOADED or an error status arrives.
     */
    private var isFixLaunch = false
    /**
     * Read in onResume to move on to ExitActivity, then cleared. onCreate also resets it.
     */
    private var isInterExitLaunched = false
    /**
     * Mirrors whether showAutoConnect last asked for the connecting dialog to be shown. Ad
     * callbacks and updateStatus read it to decide whether the dialog owns the flow.
     */
    private var isLoadingShow = false
    /**
     * When true, the interstitial callbacks treat the ad as a reward. Time is added when it is
     * shown, and the status is not forced to SUCCESS when it closes.
     */
    internal var isNeedReward = false
    /**
     * Set when the reward dialog was requested while paused. onResume then shows it in place of
     * the rate dialog.
     */
    private var isNeedShowAdDialog = false
    private var isResume = false
    /**
     * When false, a fresh launch that finds the VPN stopped auto-connects. It is true after
     * recreation, or when the launching intent says so.
     */
    private var isServiceRunning: Boolean = false
    /**
     * Set when the user starts a connect or switches server. While it is true, updateLocalStatus
     * does nothing and stopVpn keeps the status. updateStatus clears it on SUCCESS, VPN_NOT_INIT
     * or TIME_OVER.
     */
    private var isUserLaunched: Boolean = false
    private lateinit var ivArrowProxy: ImageView

    private lateinit var ivArrowProxy2: ImageView

    private lateinit var ivProxy: ImageView

    private lateinit var ivProxy2: ImageView

    private lateinit var ivRed: ImageView

    private lateinit var ivRed2: ImageView

    private lateinit var lavProxy2: LottieAnimationView

    private lateinit var lavProxy1: LottieAnimationView

    /**
     * Preferences file "profile" that backs the Profile built from each received config.
     */
    private lateinit var mPref: SharedPreferences
    /**
     * Remaining connection time in milliseconds. onResume seeds it from keyStorage.countSeconds,
     * and each Timer tick lowers it.
     */
    internal var millisUntilFinish: Long = 0
    private var nativeAdWrapper: NativeAdWrapper? = null

    private lateinit var pbProxy2: ProgressBar

    internal lateinit var pbProxy1: ProgressBar

    /**
     * Proxy settings built from the last received config. The VPN-consent result path starts the
     * service only when this is non-null.
     */
    private var profile: Profile? = null
    @Inject
    lateinit var proxyRepository: ProxyRepository
    @Inject
    lateinit var repository: DataRepository
    /**
     * Creation time used for the 2000 ms auto-connect window. It is set to 0 when the launch
     * intent opens another screen, which pushes the elapsed time far past 2000 ms and so disables
     * auto-connect.
     */
    private var timeLaunched: Long = 0
    /**
     * Only one countdown runs at a time, because showTimer cancels the previous one before
     * starting a new one.
     */
    internal var timer: Timer? = null
    private lateinit var trafficSpeedMeasurer: TrafficSpeedMeasurer

    internal lateinit var tvDown2: TextView

    internal lateinit var tvDown1: TextView

    private lateinit var tvStatus2: TextView

    private lateinit var tvStatus: TextView

    internal lateinit var tvUpload2: TextView

    internal lateinit var tvUpload1: TextView
    lateinit var viewModel: MainViewModel
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Second ad helper. Only its resume state and destruction are handled in this class.
     */
    private var adHelper2 = AdHelper(false)
    private var isServiceLaunchAfterSplash = true
    internal val inBits = true
    /**
     * Last status applied to the UI. LOADED is set here by the config observer rather than from
     * statusLiveData.
     */
    internal var status = VPNStatus.VPN_NOT_INIT
    /**
     * Registered in onResume and removed in onPause, so speed updates arrive only while the screen
     * is in front.
     */
    private val mStreamSpeedListener: ITrafficSpeedListener = MainTrafficSpeedListener(this)
    /**
     * On connect it wraps the raw binder and refreshes the status, which may trigger the
     * launch-time auto-connect.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            this@MainActivity.binder = IVpnService.Stub.asInterface(binder)
            updateLocalStatus()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            binder = null
        }
    }
    /**
     * Listens on the local broadcast action SocksVpnService.TAG. "start" loads ads including the
     * interstitial. "stop" resets the status unless a server switch is in progress. Any other
     * value is ignored.
     */
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val update = intent.getStringExtra("update")
            if (update == "start") {
                loadAd(true)
            } else if (update == "stop" && !isFixLaunch) {
                viewModel.statusLiveData.value = VPNStatus.VPN_NOT_INIT
            }
        }
    }
    /**
     * Forwards a close to this activity's handler, then detaches itself from adHelper2 so the
     * close is handled only once.
     */
    private val interCallback2 = object : InterCallback {
        override fun onInterClosed() {
            this@MainActivity.onInterClosed()
            adHelper2.interCallback = null
        }
    }

    /**
     * Binds with flags 0, so the bind does not create SocksVpnService, and onServiceConnected
     * arrives only once the service exists. The bind is skipped while a binder is already held,
     * which avoids a second binding.
     */
    private fun createBinder() {
        if (binder == null) {
            bindService(Intent(this, SocksVpnService::class.java), connection, 0)
        }
    }

    /**
     * Injection runs before super.onCreate so that adManager, repository and viewModelFactory are
     * set before anything reads them. Observers are attached last, after initUI, because
     * updateStatus uses the views that initUI looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Log.d(TAG, "AdManager cache size " + adManager.cacheSize)
        isInterExitLaunched = false

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MainViewModel::class.java)

        trafficSpeedMeasurer = TrafficSpeedMeasurer(TrafficSpeedMeasurer.TrafficType.ALL)
        trafficSpeedMeasurer.startMeasuring()
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, IntentFilter(SocksVpnService.TAG))

        timeLaunched = System.currentTimeMillis()
        // After recreation the service is treated as running and auto-connect is disabled. On a
        // fresh start, the intent's KEY_LAUNCH_AFTER_SPLASH decides, and it defaults to true when
        // absent.
        if (savedInstanceState != null) {
            isServiceRunning = true
            afterLaunching = false
        } else {
            afterLaunching = true
            isServiceRunning = intent.getBooleanExtra(KEY_LAUNCH_AFTER_SPLASH, true)
        }
        mPref = getSharedPreferences("profile", 0)
        createBinder()
        repository.reloadCacheApps()

        // startForegroundService exists only from Android O onward, so earlier versions start
        // GeneralService with startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, GeneralService::class.java))
        } else {
            startService(Intent(this, GeneralService::class.java))
        }
        initUI()
        initMopub()
        startAlarm()
        // A type of -1 means there is no screen to open. Otherwise BlankActivity opens only if the
        // timestamp is under 3000 ms old: a stamp 1200 ms old opens it, and one 5000 ms old is
        // ignored. Opening it also zeroes timeLaunched, which skips auto-connect.
        if (intent.hasExtra(KEY_TYPE) && intent.getIntExtra(KEY_TYPE, -1) != -1) {
            val type = intent.getIntExtra(KEY_TYPE, 0)
            val time = intent.getLongExtra(KEY_TIMESTAMP, 0)
            if (System.currentTimeMillis() - time < 3000) {
                timeLaunched = 0
                val startIntent = BlankActivity.makeIntent(this, type)
                // Only CLEAR_APP carries the "size" extra along.
                if (type == CLEAR_APP) {
                    startIntent.putExtra("size", intent.getLongExtra("size", 0))
                }
                startActivity(startIntent)
            }
        }
        initObservers()
    }

    /**
     * Re-seeds the remaining time from keyStorage on each resume, so the stored value replaces
     * whatever the paused countdown reached. showTimer starts only if the status is already
     * SUCCESS.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        adHelper.setResume(true, this)
        adHelper2.setResume(true, this)
        updateLocalStatus()
        millisUntilFinish = keyStorage.countSeconds * 1000L
        trafficSpeedMeasurer.registerListener(mStreamSpeedListener)
        showTimer()

        // Shows either the deferred reward dialog or the rate dialog, never both in the same
        // resume.
        if (isNeedShowAdDialog) {
            isNeedShowAdDialog = false
            showAdDialog()
        } else {
            showRateDialog()
        }
        // Health is reloaded only when the repository flagged it, and the flag is cleared first.
        if (repository.isNeedUpdateHealth) {
            repository.isNeedUpdateHealth = false
            viewModel.loadHealth()
        }
        if (isInterExitLaunched) {
            isInterExitLaunched = false
            launchByeActivity()
        }
    }

    /**
     * Cancels the countdown so no ticks update the UI while paused. onResume builds a fresh one.
     */
    override fun onPause() {
        super.onPause()
        adHelper.setResume(false, this)
        adHelper2.setResume(false, this)
        isResume = false
        trafficSpeedMeasurer.removeListener()
        if (timer != null) {
            timer!!.cancel()
        }
    }

    private fun initObservers() {
        // LOADED is skipped here because the config observer sets it locally, together with the
        // profile.
        viewModel.statusLiveData.observe(this, Observer {
            it?.let {
                if (it != VPNStatus.LOADED) {
                    this.status = it
                    updateStatus()
                }
            }
        })
        // Builds a per-app profile with username and password from the config and marks the status
        // LOADED, which makes updateStatus call startVpn.
        viewModel.vpnConfigLiveData.observe(this, Observer {
            it?.let {
                keyStorage.proxyId = it.idProxy
                profile = Profile(mPref, getString(R.string.prof_default))
                profile!!.setIsUserpw(true)
                profile!!.server = it.ip
                profile!!.port = it.ipPort
                profile!!.username = it.usernameProxy
                profile!!.password = it.passwordProxy
                profile!!.setIsPerApp(true)
                status = VPNStatus.LOADED
                updateStatus()
                // Clearing the value stops the same config from being applied again when the last
                // value is re-delivered. The resulting null is ignored by the let.
                viewModel.vpnConfigLiveData.value = null
            }
        })
        viewModel.healthLiveData.observe(this, Observer {
            it?.let { updateHealth(it) }
        })
        viewModel.statusHealthLiveData.observe(this, Observer { it?.let { updateHealthStatus(it) } })
        viewModel.loadHealth()
    }

    /**
     * Polls adManager every 4000 ms until an ad is available or the activity is destroyed. It then
     * fills the native ad area and lets the list adapter load ads.
     */
    private fun initNative() {
        val ad = adManager.ad
        if (!isDestroy) {
            if (ad == null) {
                Handler().postDelayed({ initNative() }, 4000)
            } else {
                ad.countView++
                nativeAdWrapper = ad
                val nativeAd = nativeAdWrapper!!.nativeAd
                AdHelper.populateNativeAdView(layoutInflater, nativeAd, findViewById(R.id.rlAd), 1)
                // With nativeType 2 the ad view is still shown, but it is disabled through
                // setAllEnabled(false).
                if (keyStorage.nativeType == 2) {
                    findViewById<View>(R.id.rlAd).setAllEnabled(false)
                }
                val recyclerView = findViewById<RecyclerView>(R.id.rv)
                val adapter = recyclerView?.adapter as? MainAdapter
                adapter?.canLoadAd = true
                // The delayed InitNativeRunnable is posted at most once per activity instance.
                if (!isAdInAdapterInit) {
                    isAdInAdapterInit = true
                    Handler().postDelayed(InitNativeRunnable(this), 4000)
                }
            }
        }
    }

    /**
     * Runs after MobileAds initialization completes. With interType 0, no interstitial is loaded:
     * if the connecting dialog is not up, the show and close callbacks are called directly, which
     * offers the reward dialog (unless a reward is pending) and sets SUCCESS.
     */
    private fun loadAd(isNeedLoadInter: Boolean) {
        MobileAds.initialize(this) {
            if (keyStorage.interType == 0) {
                if (!isLoadingShow) {
                    onInterShowed()
                    onInterClosed()
                }
            } else if (isNeedLoadInter) {
                // While the connecting dialog is showing, the loaded interstitial waits.
                // onTimeEnded later allows it to show.
                adHelper.canShowInterAfterLoading = !isLoadingShow
                adHelper.initInterAds(this, this)
            }
            if (keyStorage.nativeType != 0) {
                initNative()
            }
        }
    }

    /**
     * The dialog is shown only while resumed; otherwise it is deferred to onResume. A cached
     * native ad, if present, is handed to the dialog and its view count is increased.
     */
    private fun showAdDialog() {
        if (isResume) {
            val dialog = RewardDialog()
            dialog.show(supportFragmentManager, RewardDialog.TAG)
            val ad = adManager.ad
            if (ad != null) {
                ad.countView++
                dialog.onNativeAdLoaded(ad)
            }
        } else {
            isNeedShowAdDialog = true
        }
    }

    /**
     * Syncs statusLiveData with the service's running state unless a user-started connect is in
     * progress. Within 2000 ms of a fresh creation it also auto-connects. If the VPN is stopped
     * and isServiceRunning is false, it shows the dialog, grants 10 seconds when the stored time
     * is 0, and loads the config 2000 ms later. If the VPN is running, it shows the dialog in
     * immediate mode and loads ads.
     */
    fun updateLocalStatus() {
        if (!isUserLaunched) {
            val status: String
            if (!isRunning) {
                status = VPNStatus.VPN_NOT_INIT
                if (!isServiceRunning && System.currentTimeMillis() - timeLaunched < 2000 && afterLaunching) {
                    afterLaunching = false
                    if (keyStorage.countSeconds == 0) {
                        keyStorage.countSeconds = keyStorage.countSeconds + 10
                    }
                    showAutoConnect(true)
                    Handler(Looper.myLooper()!!).postDelayed(Runnable { viewModel.load() }, 2000)
                }
            } else {
                status = VPNStatus.SUCCESS
                if (System.currentTimeMillis() - timeLaunched < 2000 && afterLaunching) {
                    afterLaunching = false
                    showAutoConnect(true, true)
                    loadAd(true)
                }
            }
            // Setting the value only when it changes avoids re-running updateStatus with the same
            // status.
            if (viewModel.statusLiveData.value != status) {
                viewModel.statusLiveData.value = status
            }
        }
    }

    /**
     * Both proxy cards include the same layout, so their views share ids and must be looked up
     * inside layoutProxy1 or layoutProxy2. Because the ids match, onClick handles both cards
     * alike.
     */
    private fun initUI() {
        ivProxy = findViewById<View>(R.id.layoutProxy1).findViewById(R.id.ivProxy)
        btnProxy1 = findViewById<View>(R.id.layoutProxy1).findViewById(R.id.btn)
        pbProxy1 = findViewById<View>(R.id.layoutProxy1).findViewById(R.id.progressBar)
        lavProxy1 = findViewById<View>(R.id.layoutProxy1).findViewById(R.id.lav)
        tvStatus = findViewById<View>(R.id.layoutProxy1).findViewById(R.id.tvStatus)
        tvUpload1 = findViewById<View>(R.id.layoutProxy1).findViewById(R.id.tvUpload)
        tvDown1 = findViewById<View>(R.id.layoutProxy1).findViewById(R.id.tvDown)
        ivRed = findViewById<View>(R.id.layoutProxy1).findViewById(R.id.ivRed)
        ivArrowProxy = findViewById<View>(R.id.layoutProxy1).findViewById(R.id.ivArrow)

        ivProxy2 = findViewById<View>(R.id.layoutProxy2).findViewById(R.id.ivProxy)
        btnProxy2 = findViewById<View>(R.id.layoutProxy2).findViewById(R.id.btn)
        pbProxy2 = findViewById<View>(R.id.layoutProxy2).findViewById(R.id.progressBar)
        lavProxy2 = findViewById<View>(R.id.layoutProxy2).findViewById(R.id.lav)
        tvStatus2 = findViewById<View>(R.id.layoutProxy2).findViewById(R.id.tvStatus)
        tvUpload2 = findViewById<View>(R.id.layoutProxy2).findViewById(R.id.tvUpload)
        tvDown2 = findViewById<View>(R.id.layoutProxy2).findViewById(R.id.tvDown)
        ivRed2 = findViewById<View>(R.id.layoutProxy2).findViewById(R.id.ivRed)
        ivArrowProxy2 = findViewById<View>(R.id.layoutProxy2).findViewById(R.id.ivArrow)

        Images.loadImageFromRes(ivRed, R.drawable.red)
        Images.loadImageFromRes(ivRed2, R.drawable.red)
        ivProxy.setOnClickListener(this)
        ivProxy2.setOnClickListener(this)
        btnProxy1.setOnClickListener(this)
        btnProxy2.setOnClickListener(this)

        findViewById<View>(R.id.btnBoost).setOnClickListener(this)
        findViewById<View>(R.id.llBoost).setOnClickListener(this)
        findViewById<View>(R.id.btnMemory).setOnClickListener(this)
        findViewById<View>(R.id.llClean).setOnClickListener(this)
        findViewById<View>(R.id.btnBattery).setOnClickListener(this)
        findViewById<View>(R.id.llBattery).setOnClickListener(this)
        findViewById<View>(R.id.btnCPU).setOnClickListener(this)
        findViewById<View>(R.id.llCPU).setOnClickListener(this)

        AndroidUtils.startTranslateAnimation(findViewById(R.id.ivBatteryArrow))
        AndroidUtils.startTranslateAnimation(findViewById(R.id.ivBoostArrow))
        AndroidUtils.startTranslateAnimation(findViewById(R.id.ivCPUArrow))
        AndroidUtils.startTranslateAnimation(findViewById(R.id.ivMemoryArrow))
        // The arrows start animated, which matches the disconnected state.
        launchStopArrowAnimation(true)

        adapter = MainAdapter(proxyRepository.getServers(), this, adManager, keyStorage)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    fun openSettings(v: View) {
        startActivity(Intent(this, SettActivity::class.java))
    }

    fun closeRateDialog(v: View) {
        (supportFragmentManager.findFragmentByTag(RateDialog.TAG) as DialogFragment?)?.dismiss()
    }

    /**
     * Opens the app's store page through the market scheme, falls back to the web page when no
     * activity handles that scheme, then dismisses the rate dialog.
     */
    fun rate(v: View) {
        val appPackageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
        (supportFragmentManager.findFragmentByTag(RateDialog.TAG) as DialogFragment?)?.dismiss()
    }

    fun closeExitDialog(v: View) {
        (supportFragmentManager.findFragmentByTag(ExitDialog.TAG) as DialogFragment?)?.dismiss()
    }

    /**
     * Leaves through ExitActivity, which also finishes this activity.
     */
    fun goOut(v: View) {
        onExitClick()
    }

    private fun onExitClick() {
        launchByeActivity()
    }

    /**
     * Redraws the four health tiles. Each tile is red, with a FIX button and an animated arrow,
     * when work is needed; otherwise it is blue, with OK and a check mark.
     */
    private fun updateHealth(health: Health) {
        findViewById<TextView>(R.id.tvDeviceHealth).text = health.health.toString() + "%"
        findViewById<ProgressBar>(R.id.pbHealth).setAnimateProgress(health.health, 300, true)

        if (health.isNeedBoost) {
            findViewById<TextView>(R.id.tvBoostStatus).setText(R.string.m_boost_can)
            findViewById<View>(R.id.ivBoostArrow).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnBoost).setText(R.string.fix)
            findViewById<Button>(R.id.btnBoost).style(R.style.MyButton_Red)
            Images.loadImageFromRes(findViewById<ImageView>(R.id.ivBootRed), R.drawable.red)
            findViewById<View>(R.id.ivBootRed).visibility = View.VISIBLE
            findViewById<View>(R.id.ivCheckBoost).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvBoostStatus).setText(R.string.m_boosted)
            findViewById<ImageView>(R.id.ivBoostArrow).clearAnimation()
            findViewById<View>(R.id.ivBoostArrow).visibility = View.INVISIBLE
            findViewById<Button>(R.id.btnBoost).setText(R.string.ok)
            findViewById<Button>(R.id.btnBoost).style(R.style.MyButton_BlueDark)
            findViewById<ImageView>(R.id.ivBootRed).also { it.setImageDrawable(null) }
            findViewById<View>(R.id.ivBootRed).visibility = View.INVISIBLE
            findViewById<View>(R.id.ivCheckBoost).visibility = View.VISIBLE
        }
        val hasPermission = SystemUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // The memory tile shows the cleaned state only when no cleaning is needed and the storage
        // write permission is held. For example, isNeedClean false without the permission still
        // shows red and asks for the permission instead of showing the trash size.
        if (!health.isNeedClean && hasPermission) {
            findViewById<TextView>(R.id.tvMemoryStatus).setText(R.string.m_cleaned)
            findViewById<View>(R.id.ivMemoryArrow).clearAnimation()
            findViewById<View>(R.id.ivMemoryArrow).visibility = View.INVISIBLE
            findViewById<Button>(R.id.btnMemory).setText(R.string.ok)
            findViewById<Button>(R.id.btnMemory).style(R.style.MyButton_BlueDark)
            findViewById<ImageView>(R.id.ivMemoryRed).also { it.setImageDrawable(null) }
            findViewById<View>(R.id.ivMemoryRed).visibility = View.INVISIBLE
            findViewById<View>(R.id.ivCheckClean).visibility = View.VISIBLE
        } else {
            if (hasPermission) {
                findViewById<TextView>(R.id.tvMemoryStatus).text = String.format(getString(R.string.m_clean_can),
                        MemoryUtils.humanReadableByteCount(health.trashSize, true))
            } else {
                findViewById<TextView>(R.id.tvMemoryStatus).setText(R.string.m_give_permission)
            }
            findViewById<View>(R.id.ivMemoryArrow).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnMemory).setText(R.string.fix)
            findViewById<Button>(R.id.btnMemory).style(R.style.MyButton_Red)
            Images.loadImageFromRes(findViewById<ImageView>(R.id.ivMemoryRed), R.drawable.red)
            findViewById<View>(R.id.ivMemoryRed).visibility = View.VISIBLE
            findViewById<View>(R.id.ivCheckClean).visibility = View.INVISIBLE
        }
        if (health.isNeedCool) {
            findViewById<TextView>(R.id.tvCPUStatus).setText(R.string.m_can_cooled)
            findViewById<View>(R.id.ivCPUArrow).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnCPU).setText(R.string.fix)
            findViewById<Button>(R.id.btnCPU).style(R.style.MyButton_Red)
            Images.loadImageFromRes(findViewById<ImageView>(R.id.ivCPURed), R.drawable.red)
            findViewById<View>(R.id.ivCPURed).visibility = View.VISIBLE
            findViewById<View>(R.id.ivCPUCheck).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvCPUStatus).setText(R.string.m_cooled)
            findViewById<ImageView>(R.id.ivCPUArrow).clearAnimation()
            findViewById<View>(R.id.ivCPUArrow).visibility = View.INVISIBLE
            findViewById<Button>(R.id.btnCPU).setText(R.string.ok)
            findViewById<Button>(R.id.btnCPU).style(R.style.MyButton_BlueDark)
            findViewById<ImageView>(R.id.ivCPURed).also { it.setImageDrawable(null) }
            findViewById<View>(R.id.ivCPURed).visibility = View.INVISIBLE
            findViewById<View>(R.id.ivCPUCheck).visibility = View.VISIBLE
        }
        if (health.isNeedBattery) {
            findViewById<TextView>(R.id.tvBatteryStatus).setText(R.string.m_can_optimized)
            findViewById<View>(R.id.ivBatteryArrow).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnBattery).setText(R.string.fix)
            findViewById<Button>(R.id.btnBattery).style(R.style.MyButton_Red)
            Images.loadImageFromRes(findViewById<ImageView>(R.id.ivBatteryRed), R.drawable.red)
            findViewById<View>(R.id.ivBatteryRed).visibility = View.VISIBLE
            findViewById<View>(R.id.ivBatteryCheck).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvBatteryStatus).setText(R.string.m_optimized)
            findViewById<View>(R.id.ivBatteryArrow).clearAnimation()
            findViewById<View>(R.id.ivBatteryArrow).visibility = View.INVISIBLE
            findViewById<Button>(R.id.btnBattery).setText(R.string.ok)
            findViewById<Button>(R.id.btnBattery).style(R.style.MyButton_BlueDark)
            findViewById<ImageView>(R.id.ivBatteryRed).also { it.setImageDrawable(null) }
            findViewById<View>(R.id.ivBatteryRed).visibility = View.INVISIBLE
            findViewById<View>(R.id.ivBatteryCheck).visibility = View.VISIBLE
        }
    }

    /**
     * While loading, the percentage and the tiles are hidden behind an indeterminate progress bar.
     */
    private fun updateHealthStatus(status: Int) {
        if (status == LOADING) {
            findViewById<View>(R.id.tvDeviceHealth).visibility = View.GONE
            findViewById<View>(R.id.pbHealthIntermediate).visibility = View.VISIBLE
            findViewById<View>(R.id.llHealth).visibility = View.GONE
        } else {
            findViewById<View>(R.id.tvDeviceHealth).visibility = View.VISIBLE
            findViewById<View>(R.id.pbHealthIntermediate).visibility = View.GONE
            findViewById<View>(R.id.llHealth).visibility = View.VISIBLE
        }
    }

    /**
     * A reward adds 3600 seconds to the stored time; otherwise the reward dialog is offered. With
     * interType 2, TransparentActivity opens 50 ms later and the interstitial is treated as closed
     * by calling onInterClosed directly.
     */
    override fun onInterShowed() {
        super.onInterShowed()
        if (isNeedReward) {
            keyStorage.countSeconds = keyStorage.countSeconds + 3600
        } else {
            showAdDialog()
        }
        hideRewardLoading()
        if (keyStorage.interType == 2) {
            Handler(Looper.myLooper()!!).postDelayed({
                startActivity(Intent(this, TransparentActivity::class.java))
                onInterClosed()
            }, 50)
        }
    }

    override fun onInterClosed() {
        super.onInterClosed()
        // After a reward the connection state is not forced to "success"; only the normal connect
        // path sets it. The reward flag is cleared here, where the close reads it.
        if (isNeedReward) {
            isNeedReward = false
        } else {
            viewModel.statusLiveData.value = VPNStatus.SUCCESS
        }
        showAutoConnect(false)
    }

    /**
     * On failure, a pending reward is cancelled with an error toast and the card spinners are
     * removed. The status is left unchanged, and the connecting dialog is hidden in every case.
     */
    override fun onInterFailed() {
        super.onInterFailed()
        if (isNeedReward) {
            isNeedReward = false
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show()
            hideRewardLoading()
        }
        showAutoConnect(false)
    }

    /**
     * Replaces both cards' animation and button with spinners while a connect or reward is
     * loading. hideRewardLoading is its exact inverse.
     */
    private fun showRewardLoading() {
        pbProxy1.visibility = View.VISIBLE
        lavProxy1.visibility = View.INVISIBLE
        btnProxy1.visibility = View.INVISIBLE
        ivRed.visibility = View.INVISIBLE
        ivRed2.visibility = View.INVISIBLE

        pbProxy2.visibility = View.VISIBLE
        lavProxy2.visibility = View.INVISIBLE
        btnProxy2.visibility = View.INVISIBLE
    }

    internal fun hideRewardLoading() {
        pbProxy1.visibility = View.INVISIBLE
        lavProxy1.visibility = View.VISIBLE
        btnProxy1.visibility = View.VISIBLE
        ivRed.visibility = View.VISIBLE
        ivRed2.visibility = View.VISIBLE

        pbProxy2.visibility = View.INVISIBLE
        lavProxy2.visibility = View.VISIBLE
        btnProxy2.visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both proxy cards share this id: connect or disconnect
            R.id.ivProxy -> {
                if (status == VPNStatus.TIME_OVER) {
                    Toast.makeText(this, R.string.m_time, Toast.LENGTH_SHORT).show()
                    return
                }
                // A connect starts only from a state other than SUCCESS or LOADING. Both cards
                // become unclickable until updateStatus re-enables them, and isUserLaunched keeps
                // updateLocalStatus from overriding the loading status. A tap while SUCCESS
                // disconnects, and a tap while LOADING does nothing.
                if (status != VPNStatus.SUCCESS && status != VPNStatus.LOADING) {
                    ivProxy.isClickable = false
                    ivProxy2.isClickable = false
                    viewModel.load()
                    isUserLaunched = true
                } else {
                    if (status == VPNStatus.SUCCESS) {
                        stopVpn()
                    }
                }
            }
            // Each card's button starts the reward ad flow.
            R.id.btn -> loadRewardInter()
            R.id.btnBattery -> startActivity(PermissionParentActivity.makeIntent(this, BATTERY_PROTECTION))
            R.id.btnBoost -> startActivity(PermissionParentActivity.makeIntent(this, SPEED_UP))
            R.id.btnCPU -> startActivity(ScanActivity.makeIntent(this, CPU))
            // The memory button and tile go through the storage permission check before opening
            // the clean scan.
            R.id.btnMemory, R.id.llClean -> launchCheckPermisson()
            R.id.llBoost -> startActivity(PermissionParentActivity.makeIntent(this, SPEED_UP))
            R.id.llBattery -> startActivity(PermissionParentActivity.makeIntent(this, BATTERY_PROTECTION))
            R.id.llCPU -> startActivity(ScanActivity.makeIntent(this, CPU))

        }
    }

    /**
     * Shows the loading state before MobileAds initialization. The listener is given this activity
     * to continue the reward flow.
     */
    fun loadRewardInter() {
        showRewardLoading()
        MobileAds.initialize(this, RewardInterInitListener(this))
    }

    private fun initMopub() {
        MobileAds.initialize(this, InitMopubListener)
    }

    private fun startAlarm() {
        AlarmHelper.scheduleRepeatingElapsedNotification(applicationContext)
        AlarmHelper.enableBootReceiver(applicationContext)
    }

    /**
     * Tears down traffic measuring, the broadcast receiver and all ads. Setting isDestroy also
     * stops the native-ad polling loop.
     */
    override fun onDestroy() {
        super.onDestroy()
        isDestroy = true
        trafficSpeedMeasurer.stopMeasuring()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
        adManager.destroyWrapper(nativeAdWrapper)
        adHelper.destroy()
        adHelper2.destroy()
        adManager.destroyAllAds()
        try {
            // Throws if stopVpn already unbound and nothing bound again since.
            unbindService(connection)
        } catch (e: Exception) {
        }
    }

    /**
     * Shown once countFinish exceeds 1, that is from 2 onward. The flag is cleared so the dialog
     * never appears again.
     */
    private fun showRateDialog() {
        if (keyStorage.countFinish > 1 && keyStorage.isNeedShowRate) {
            keyStorage.isNeedShowRate = false
            RateDialog().show(supportFragmentManager, RateDialog.TAG)
        }
    }

    /**
     * Asks the service through the binder, and reports false while unbound.
     */
    private val isRunning: Boolean
        get() {
            return if (binder != null) {
                binder!!.isRunning
            } else {
                false
            }
        }

    /**
     * VpnService.prepare returns an intent when the user still has to grant VPN consent. Otherwise
     * consent already exists, and the result handler is called directly with RESULT_OK.
     */
    private fun startVpn() {
        val prepare = VpnService.prepare(this)
        if (prepare != null) {
            startActivityForResult(prepare, REQUEST_VPN)
        } else {
            onActivityResult(REQUEST_VPN, Activity.RESULT_OK, null)
        }
    }

    /**
     * Stops the service through the binder, drops the binder and unbinds. The status falls back to
     * VPN_NOT_INIT only when no user-started connect is underway, so a server switch keeps its
     * loading state.
     */
    private fun stopVpn() {
        if (binder == null) {
            return
        }
        // A failed remote stop is logged, and teardown continues regardless.
        try {
            binder!!.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binder = null
        unbindService(connection)
        if (!isUserLaunched) {
            viewModel.statusLiveData.value = VPNStatus.VPN_NOT_INIT
        }
    }

    /**
     * The tag check keeps at most one connecting dialog on screen.
     */
    private fun showLoading(isNeedLaunchImmediately: Boolean) {
        if (supportFragmentManager.findFragmentByTag(ConnectingDialog.TAG) == null) {
            ConnectingDialog.newInstance(isNeedLaunchImmediately).show(supportFragmentManager, ConnectingDialog.TAG)
        }
    }

    private fun hideLoading() {
        (supportFragmentManager.findFragmentByTag(ConnectingDialog.TAG) as DialogFragment?)?.dismiss()
    }

    private fun launchLoadingDialog() {
        (supportFragmentManager.findFragmentByTag(ConnectingDialog.TAG) as ConnectingDialog?)?.launch()
    }

    /**
     * Starts a fresh 1-second countdown from millisUntilFinish only when time remains, the VPN is
     * connected and the screen is resumed.
     */
    internal fun showTimer() {
        if (millisUntilFinish != 0L && status == VPNStatus.SUCCESS && isResume) {
            if (timer != null) {
                timer!!.cancel()
            }
            timer = Timer(millisUntilFinish, 1000)
            timer!!.start()
        }
    }

    /**
     * Connecting-dialog callback that allows the interstitial to show. interStatus 1 shows the
     * loaded ad, 2 hides the dialog, and any other value leaves both as they are.
     */
    override fun onTimeEnded() {
        adHelper.canShowInterAfterLoading = true
        if (adHelper.interStatus == 1) {
            adHelper.showLoadedAd(this)
        } else if (adHelper.interStatus == 2) {
            showAutoConnect(false)
        }
    }


    /**
     * Below Android M, permissions are granted at install time, so the clean scan opens directly.
     */
    private fun launchCheckPermisson() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!SystemUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkPermissions(RC_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                launchCleanActivity()
            }
        } else {
            launchCleanActivity()
        }
    }

    /**
     * Opens the clean scan directly when every listed permission is already held. Otherwise the
     * answer comes back through onRequestPermissionsResult with callbackId.
     */
    private fun checkPermissions(callbackId: Int, vararg permissionsId: String) {
        if (!SystemUtils.hasPermission(this, *permissionsId)) {
            try {
                ActivityCompat.requestPermissions(this, permissionsId, callbackId)
            } catch (e: Exception) {
                // The request is skipped if it cannot be made
            }
        } else {
            launchCleanActivity()
        }
    }

    /**
     * Only the first grant result is checked, which matches the single permission requested.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == RC_WRITE_STORAGE
                && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCleanActivity()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun launchCleanActivity() {
        startActivity(Intent(this, CleanScanActivity::class.java))
    }

    /**
     * Uses the same 3000 ms freshness check as onCreate, but keeps timeLaunched unchanged. A type
     * of -1 is not filtered out here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        if (intent.hasExtra(KEY_TYPE)) {
            val type = intent.getIntExtra(KEY_TYPE, 0)
            val time = intent.getLongExtra(KEY_TIMESTAMP, 0)
            if (System.currentTimeMillis() - time < 3000) {
                val startIntent = BlankActivity.makeIntent(this, type)
                if (type == CLEAR_APP) {
                    startIntent.putExtra("size", intent.getLongExtra("size", 0))
                }
                startActivity(startIntent)
            }
        }
    }

    /**
     * Finishes this activity after starting ExitActivity, so back navigation does not return here.
     */
    private fun launchByeActivity() {
        startActivity(Intent(this, ExitActivity::class.java))
        finish()
    }

    /**
     * Back never finishes the activity directly; it opens the exit dialog instead, and super is
     * not called.
     */
    override fun onBackPressed() {
        ExitDialog().show(supportFragmentManager, ExitDialog.TAG)
    }

    /**
     * Handles the VPN consent result. Denial resets the status to VPN_NOT_INIT and hides the
     * dialog. On consent with a profile, the service is started with that profile,
     * SERVICE_LAUNCHED is posted so it is set after this call returns, and the activity binds to
     * read the service state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_VPN -> {
                if (resultCode != Activity.RESULT_OK) {
                    viewModel.statusLiveData.value = VPNStatus.VPN_NOT_INIT
                    showAutoConnect(false)
                    return
                }
                if (profile != null) {
                    Handler().post { viewModel.statusLiveData.value = VPNStatus.SERVICE_LAUNCHED }
                    Utility.startVpn(this, profile!!)
                    createBinder()
                }
            }
        }
    }

    /**
     * Keeps isLoadingShow in step with the dialog request. isNeedLaunchImmediately is passed on
     * only when showing.
     */
    private fun showAutoConnect(isShow: Boolean, isNeedLaunchImmediately: Boolean = false) {
        if (isShow) {
            isLoadingShow = true
            showLoading(isNeedLaunchImmediately)
        } else {
            isLoadingShow = false
            hideLoading()
        }
    }

    /**
     * Countdown bound to this activity. Each tick stores the remaining time and redraws it.
     * Finishing sets the time to 0, which turns the status into TIME_OVER.
     */
    inner class Timer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            millisUntilFinish = 0
            updateTime()
        }

        override fun onTick(millisUntilFinished: Long) {
            millisUntilFinish = millisUntilFinished
            updateTime()
        }
    }

    /**
     * Formats the time as hours, minutes and seconds. For example, 3725000 ms is 3725 s: 3725/3600
     * = 1 hour, 125/60 = 2 minutes and 5 seconds, so it shows 01:02:05. Zero sets TIME_OVER
     * instead of drawing.
     */
    private fun updateTime() {
        if (millisUntilFinish == 0L) {
            viewModel.statusLiveData.value = VPNStatus.TIME_OVER
        } else {
            val seconds = millisUntilFinish / 1000
            val str = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
            tvStatus.text = str
            tvStatus2.text = str
        }
    }

    /**
     * Applies the status to both cards and chains the next step. LOADED starts the VPN, and
     * SERVICE_LAUNCHED tells an open connecting dialog to proceed. Each error shows a toast and
     * then sets VPN_NOT_INIT, which comes back through the observer as a second pass.
     */
    private fun updateStatus() {
        Log.d(TAG, status)
        when (status) {
            VPNStatus.LOADING -> {
                showRewardLoading()
                setLaunched(false)
                launchStopArrowAnimation(false)

                tvStatus.setText(R.string.m_connecting)
                tvStatus2.setText(R.string.m_connecting)
            }
            // The idle and time-out states re-enable both cards, restart the arrows and end any
            // user-started connect.
            VPNStatus.VPN_NOT_INIT, VPNStatus.TIME_OVER -> {
                isUserLaunched = false
                ivProxy.isClickable = true
                ivProxy2.isClickable = true

                launchStopArrowAnimation(true)
                hideRewardLoading()
                setLaunched(false)
                if (status == VPNStatus.VPN_NOT_INIT) {
                    tvStatus.setText(R.string.m_press)
                    tvStatus2.setText(R.string.m_press)
                } else {
                    tvStatus.setText(R.string.m_time)
                    tvStatus2.setText(R.string.m_time)
                }
            }
            VPNStatus.ERROR_OTHER -> {
                isFixLaunch = false
                showAutoConnect(false)
                Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show()
                viewModel.statusLiveData.value = VPNStatus.VPN_NOT_INIT
            }
            VPNStatus.ERROR_NO_INTERNET -> {
                isFixLaunch = false
                showAutoConnect(false)
                Toast.makeText(this, R.string.error_internet, Toast.LENGTH_LONG).show()
                viewModel.statusLiveData.value = VPNStatus.VPN_NOT_INIT
            }
            VPNStatus.LOADED -> {
                isFixLaunch = false
                startVpn()
            }
            // Connected: the dialog is hidden only when it is not marked as showing, and
            // setLaunched starts the countdown.
            VPNStatus.SUCCESS -> {
                if (!isLoadingShow) {
                    showAutoConnect(false)
                }
                launchStopArrowAnimation(false)
                ivProxy.isClickable = true
                ivProxy2.isClickable = true
                hideRewardLoading()
                setLaunched(true)
                isUserLaunched = false
            }
            VPNStatus.SERVICE_LAUNCHED -> {
                if (isLoadingShow) {
                    launchLoadingDialog()
                }
            }
        }
    }

    /**
     * true animates and shows both cards' arrows; false stops and hides them.
     */
    private fun launchStopArrowAnimation(isLaunched: Boolean) {
        if (isLaunched) {
            AndroidUtils.startTranslateAnimation(ivArrowProxy)
            AndroidUtils.startTranslateAnimation(ivArrowProxy2)
            ivArrowProxy.visibility = View.VISIBLE
            ivArrowProxy2.visibility = View.VISIBLE
        } else {
            ivArrowProxy.clearAnimation()
            ivArrowProxy2.clearAnimation()
            ivArrowProxy.visibility = View.INVISIBLE
            ivArrowProxy2.visibility = View.INVISIBLE
        }
    }

    /**
     * Starts or cancels the countdown. Cancelling keeps millisUntilFinish at its last tick value.
     */
    private fun setLaunched(isLaunched: Boolean) {
        if (isLaunched) {
            showTimer()
        } else {
            timer?.cancel()
        }
    }

    companion object {
        val TAG: String = MainActivity::class.java.simpleName
        /**
         * Request code matched in onActivityResult for the VPN consent screen.
         */
        const val REQUEST_VPN = 1111
        const val KEY_POSITION = "position"
        const val KEY_LAUNCH_AFTER_SPLASH = "launch_after_splash"
        const val KEY_TYPE = "type"
        const val KEY_TIMESTAMP = "timestamp"
        /**
         * Request code matched in onRequestPermissionsResult for the storage permission.
         */
        const val RC_WRITE_STORAGE = 1

        /**
         * Builds the launch intent that onCreate and onNewIntent read. The timestamp must be
         * recent for the 3000 ms freshness check to open the requested screen.
         */
        fun makeIntent(activity: Activity, type: Int, timestamp: Long, isServiceLaunchAfterSplash: Boolean): Intent {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_TIMESTAMP, timestamp)
            intent.putExtra(KEY_LAUNCH_AFTER_SPLASH, isServiceLaunchAfterSplash)
            return intent
        }
    }

    override fun getTitleForAnalityc() = "Главный"

    /**
     * Switching server: isUserLaunched is set first so that stopVpn keeps the status and
     * updateLocalStatus stays idle. isFixLaunch makes the service's "stop" broadcast be ignored.
     * The new config is requested before the old connection is stopped.
     */
    override fun onServerClick(server: Server) {
        isUserLaunched = true
        viewModel.load()
        isFixLaunch = true
        stopVpn()
    }
}
