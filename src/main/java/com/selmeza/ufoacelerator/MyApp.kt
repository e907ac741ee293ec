/*
 * Sets up the application process: it builds the dependency graph lazily, injects storage, gives
 * the install a persistent random user id on first launch, then initializes Firebase, registers
 * the process lifecycle observer and activates the metrics library. On Android P and later, each
 * secondary process gets its own WebView data directory suffix, which has to be set before any
 * WebView is created in that process.
 */
package com.selmeza.ufoacelerator

import android.app.ActivityManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.children
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.selmeza.ufoacelerator.di.AppComponent
import com.selmeza.ufoacelerator.di.DaggerAppComponent
import com.selmeza.ufoacelerator.di.MainModule
import com.selmeza.ufoacelerator.other.ad.AdHelper
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import java.util.UUID
import javax.inject.Inject

class MyApp : MultiDexApplication() {

    /**
     * The graph is built on first access, which is the inject call in onCreate, so keyStorage is
     * usable only after that line.
     */
    val component: AppComponent by lazy {
        return@lazy DaggerAppComponent.builder()
            .withApplication(this)
            .mainModule(MainModule(this))
            .build()
    }

    @Inject
    lateinit var keyStorage: KeyStorage

    var activity: MainActivity? = null

    var adHelper: AdHelper = AdHelper()

    override fun onCreate() {

        super.onCreate()

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (packageName != processName) WebView.setDataDirectorySuffix(processName)
        }

        component.inject(this)

        // An empty value means no id has been stored yet, so a UUID is generated once and
        // persisted, and later launches reuse it.
        if (keyStorage.userId.isEmpty()) {
            val userId = UUID.randomUUID().toString()
            keyStorage.userId = userId
        }

        FirebaseApp.initializeApp(this)

        Firebase.analytics

        Firebase.remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        })
        val di = ProcessLifecycleOwner.get()
        di.lifecycle.addObserver(ApplicationObserver())
        // Forces the extra flag to false at startup; it becomes true again only on a later
        // ON_STOP.
        ApplicationObserver.IS_NEED_SHOW_EXTRA = false

        initMetric()

    }

    /**
     * Returns the name of the running process whose pid matches this one, or null when the context
     * is null or no entry matches.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses){
            if (process.pid == android.os.Process.myPid()) return process.processName

        }
        return null
    }

    fun initMetric() {
        // Создание конфигурации модуля:
        val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.yandex))
            .build()
        // Инициализация модуля:
        YandexMetrica.activate(applicationContext, config)
        // Отслеживание запуска основной активности приложения:
        YandexMetrica.enableActivityAutoTracking(this)
    }
}

/**
 * Recurses depth-first, so every descendant of a ViewGroup gets the same enabled state, not just
 * the direct children.
 */
fun View.setAllEnabled(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        children.forEach { it.setAllEnabled(enabled) }
    }
}
