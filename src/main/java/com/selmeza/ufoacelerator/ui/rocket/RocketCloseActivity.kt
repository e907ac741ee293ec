/*
 * Closes the apps passed in the intent one by one while showing a counter, then opens
 * SuccessActivity. loadProgress(appItems.size) drives progressLiveData. Each value below the size
 * kills that app's background processes and updates the counter, and a value equal to the size
 * ends the run. The success screen is only started while the activity is resumed. If the run ends
 * while paused, launchActivity sets isNeedLaunchActivity and onResume starts the screen later.
 * type decides the titles, the analytics name and the success mode.
 */
package com.selmeza.ufoacelerator.ui.rocket

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.AppItem
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.repository.DataRepository
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.success.SuccessActivity

import kotlinx.android.synthetic.main.activity_rocket_close.*

import javax.inject.Inject

/**
 * активити закрывания приложений
 */

class RocketCloseActivity : ParentActivity() {
    companion object {
        private const val KEY_APPS = "apps"
        private const val KEY_TYPE = "type"

        /**
         * An absent KEY_TYPE extra reads as 0 in onCreate.
         */
        fun makeIntent(activity: Activity, appItems: ArrayList<AppItem>, type: Int): Intent{
            val intent = Intent(activity, RocketCloseActivity::class.java)
            intent.putExtra(KEY_APPS, appItems)
            intent.putExtra(KEY_TYPE, type)
            return intent
        }
    }

    lateinit var activityManager: ActivityManager
    private lateinit var appItems: ArrayList<AppItem>

    private var isResume = false
    private var isNeedLaunchActivity = false

    private var type = 0

    private lateinit var progressViewModel: ProgressViewModel

    @Inject
    lateinit var repository: DataRepository

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)// установка всех зависимостей в классе
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rocket_close)

        // Any type other than SPEED_UP, including the default 0, takes the battery branch
        // everywhere in this class.
        type = intent.getIntExtra(KEY_TYPE, 0)

        // viewModelFactory is only set by the component injection at the top of onCreate, so this
        // line must come after it.
        progressViewModel = ViewModelProviders.of(this, viewModelFactory).get(ProgressViewModel::class.java)
        activityManager  = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        appItems = intent.getParcelableArrayListExtra(KEY_APPS)!!

        initUI()
        initObservers()
    }

    override fun getTitleForAnalityc(): String {
        return if (type == SPEED_UP) {
            "ОЗУ. Закрытие"
        } else {
            "Батарея. Закрытие"
        }
    }

    private fun initUI() {
        if (type == SPEED_UP) {
            tvTitle.setText(R.string.rocket_title)
            tvDesc.setText(R.string.rocket_closes)
        } else {
            tvTitle.setText(R.string.batt_title)
            tvDesc.setText(R.string.batt_close_apps)
        }

        ivBack.setOnClickListener {
            onBackPressed()
        }

        // This is the total shown after the current counter, for example "/5" for five apps.
        tvAll.text = "/${appItems.size}"
    }

    private fun initObservers() {
        progressViewModel.progressLiveData.observe(this, Observer {
            val size = appItems.size
            // Progress values act as indexes. With 5 apps, values 0 to 4 each close appItems[it]
            // and show it+1 (1 to 5), and the value 5 means done.
            if (it == size){
                //финиш
                launchActivity()
            } else {
                val item = appItems[it!!]
                // killBackgroundProcesses asks the system to end the background processes of that
                // package. It requires the KILL_BACKGROUND_PROCESSES permission.
                activityManager.killBackgroundProcesses(item.packageName)
                tvCurrent.text = "${it+1}"
            }
        })
        // Observation is set up before loading, so the first value emitted is seen.
        progressViewModel.loadProgress(appItems.size)
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // This handles a completion that arrived while paused and was deferred by launchActivity.
        if (isNeedLaunchActivity) {
            isNeedLaunchActivity = false
            launchActivity()
        }
    }

    override fun onPause() {
        super.onPause()
        // Until the next onResume, launchActivity only sets the deferred flag.
        isResume = false
    }


    private fun launchActivity() {
        if (isResume) {
            if (type == SPEED_UP) {
                // The number of closed apps is passed as text, for example "5".
                startActivity(SuccessActivity.makeIntent(this, SPEED_UP, appItems.size.toString()))
            } else {
                startActivity(SuccessActivity.makeIntent(this, BATTERY_PROTECTION, appItems.size.toString()))
            }
            // Finishing here means going back from the success screen skips this closing screen.
            finish()
        } else {
            isNeedLaunchActivity = true
        }
    }

}
