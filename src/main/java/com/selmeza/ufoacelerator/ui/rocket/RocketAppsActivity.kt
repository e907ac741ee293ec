/*
 * Lists the AppItem entries passed in the intent and lets the user pick which ones to close. The
 * SELECTED ones are handed to RocketCloseActivity in SPEED_UP mode. Both the select-all checkbox
 * and the adapter's callback go through updateState. updateState stores globalState and keeps the
 * checkbox icon and the acceleration button in step with it. The header shows the percentage of
 * internal memory in use and how many apps were received.
 */
package com.selmeza.ufoacelerator.ui.rocket

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.AppItem
import com.selmeza.ufoacelerator.model.NOT_SELECTED
import com.selmeza.ufoacelerator.model.SELECTED
import com.selmeza.ufoacelerator.model.SELECTED_NOT_ALL
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.ui.common.AppAdapter
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.utils.MemoryUtils

import kotlinx.android.synthetic.main.activity_rocket_apps.*

/**
 * активити для выбора приложений, которые будем закрывать
 */

class RocketAppsActivity : ParentActivity() {
    companion object {
        private const val KEY_APPS = "apps"

        /**
         * The list is put under KEY_APPS. onCreate reads it back with !!, so starting this
         * activity without that extra throws.
         */
        fun makeIntent(activity: Activity, appItems: ArrayList<AppItem>): Intent {
            val intent = Intent(activity, RocketAppsActivity::class.java)
            intent.putExtra(KEY_APPS, appItems)
            return intent
        }
    }

    private lateinit var adapter: AppAdapter

    // Select-all state: the checkbox toggles between SELECTED and NOT_SELECTED, NOT_SELECTED
    // disables the button, and SELECTED_NOT_ALL arrives only from the adapter.
    private var globalState = SELECTED
    private lateinit var appItems: ArrayList<AppItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rocket_apps)
        appItems = intent.getParcelableArrayListExtra(KEY_APPS)!!

        // The adapter reports the combined selection through onStateAllChange. That report goes
        // through the same updateState path as a checkbox tap.
        adapter = AppAdapter(object : AppAdapter.OnItemClick {
            override fun onStateAllChange(state: Int) {
                updateState(state)
            }
        }, SPEED_UP)
        // This must run before initUI, which attaches this adapter to rv.
        adapter.changeDataSet(appItems, globalState)

        initUI()
    }

    private fun initUI() {
        val totalMemory = MemoryUtils.getTotalInternalMemorySize()
        val availiableMemory = MemoryUtils.getAvailableInternalMemorySize()
        val usage = totalMemory - availiableMemory
        // Converting usage to Double first keeps the fraction. For example, total 64000 and
        // available 16000 give 48000.0 / 64000 * 100 = 75.0.
        val percentUsage = usage.toDouble() / totalMemory * 100
        tvPercent.text = MemoryUtils.returnToDecimalPlaces(percentUsage)


        //чекбокс "выбрать все"
        ivCheckbox.setOnClickListener {
            // Any state other than SELECTED, including SELECTED_NOT_ALL, switches to SELECTED. A
            // partial selection therefore becomes a full one on a tap.
            if (globalState == SELECTED) {
                updateState(NOT_SELECTED)
            } else {
                updateState(SELECTED)
            }
            // updateState has already replaced globalState, so the adapter receives the new value.
            adapter.changeState(globalState)
        }
        btnAcceleration.setOnClickListener {
            // Only SELECTED items are passed on to be closed.
            val list = adapter.apps.filter {
                it.state == SELECTED
            }
            startActivity(RocketCloseActivity.makeIntent(this, list as ArrayList<AppItem>, SPEED_UP))
            // Finishing here means going back from the closing screen does not return to this
            // list.
            finish()
        }
        // The count is of every app received, not only the selected ones.
        tvCountApps.text = String.format(getString(R.string.rocket_running_bg), appItems.size)

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun updateState(state: Int) {
        globalState = state
        // Only NOT_SELECTED disables the button, so SELECTED_NOT_ALL still allows acceleration.
        btnAcceleration.isEnabled = state != NOT_SELECTED
        btnAcceleration.isClickable = state != NOT_SELECTED
        when(state) {
            SELECTED -> {
                ivCheckbox.setImageResource(R.drawable.ic_checkbox)
            }
            SELECTED_NOT_ALL -> {
                ivCheckbox.setImageResource(R.drawable.checkbox_selected_not_all)
            }
            else -> {
                // NOT_SELECTED, and any other value not matched above, shows this drawable.
                ivCheckbox.setImageResource(R.drawable.circle_blue_dark)
            }
        }
    }

    override fun getTitleForAnalityc(): String = "ОЗУ. Cписок"
}
