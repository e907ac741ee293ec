/*
 * Lists the apps passed in through the intent as a three-column grid, all marked SELECTED at
 * first, and lets the user save the selection. Saving forwards only the apps whose state is still
 * SELECTED to RocketCloseActivity in BATTERY_PROTECTION mode and closes this screen. AppAdapter
 * reports selection changes back through the OnItemClick callback, which toggles the save button.
 */
package com.selmeza.ufoacelerator.ui.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.AppItem
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.NOT_SELECTED
import com.selmeza.ufoacelerator.model.SELECTED
import com.selmeza.ufoacelerator.ui.common.AppAdapter
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.rocket.RocketCloseActivity

class BatteryProtectionListActivity : ParentActivity(), AppAdapter.OnItemClick {

    private lateinit var adapter: AppAdapter
    private lateinit var appItems: ArrayList<AppItem>

    companion object {
        private const val KEY_APPS = "apps"

        // onCreate reads the list back under the same KEY_APPS key, so callers should build the
        // intent here.
        fun makeIntent(activity: Activity, appItems: ArrayList<AppItem>) =
            Intent(activity, BatteryProtectionListActivity::class.java).apply {
                putExtra(KEY_APPS, appItems)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_list)
        // The !! throws if the extra is missing, so this activity must be started through
        // makeIntent.
        appItems = intent?.getParcelableArrayListExtra(KEY_APPS)!!
        adapter = AppAdapter(this, BATTERY_PROTECTION)
        // Every app starts SELECTED, so saving without any toggles forwards the whole list.
        adapter.changeDataSet(appItems, SELECTED)
        initUI()
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.batt_title)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener{ onBackPressed() }

        findViewById<AppCompatTextView>(R.id.btnSave).setOnClickListener {
            // This reads adapter.apps, where the user's toggles are reflected. For example, with 5
            // apps and 2 deselected, 3 are sent.
            startActivity(
                RocketCloseActivity.makeIntent(
                    this,
                    ArrayList(adapter.apps.filter { it.state == SELECTED }),
                    BATTERY_PROTECTION
                )
            )
            finish()
        }

        // The count is set once from the incoming list size and does not follow later toggles.
        findViewById<AppCompatTextView>(R.id.tvCountApps).text = String.format(getString(R.string.rocket_running_bg), appItems.size)
        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    /**
     * NOT_SELECTED disables the save button, and any other state enables it.
     */
    override fun onStateAllChange(state: Int) {
        findViewById<AppCompatTextView>(R.id.btnSave).isEnabled = state != NOT_SELECTED
        findViewById<AppCompatTextView>(R.id.btnSave).isClickable = state != NOT_SELECTED
    }

    override fun getTitleForAnalityc() = "Батарея. Cписок"
}
