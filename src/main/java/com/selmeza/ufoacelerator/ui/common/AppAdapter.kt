package com.selmeza.ufoacelerator.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.AppItem
import com.selmeza.ufoacelerator.model.BATTERY_PROTECTION
import com.selmeza.ufoacelerator.model.NOT_SELECTED
import com.selmeza.ufoacelerator.model.SELECTED
import com.selmeza.ufoacelerator.model.SELECTED_NOT_ALL
import com.selmeza.ufoacelerator.model.SPEED_UP
import com.selmeza.ufoacelerator.utils.Images

/**
 * Category SPEED_UP inflates item_app and any other value inflates item_app_battery.
 * BATTERY_PROTECTION makes the whole row clickable; the others react only to the status icon.
 */
class AppAdapter(private val onItemClick: OnItemClick,
                 private val category: Int) : ListAdapter<AppItem, RecyclerView.ViewHolder>(AppItem.diffCallbackAppItem) {

    interface OnItemClick {
        fun onStateAllChange(state: Int) {}
    }

    val apps = ArrayList<AppItem>()
    var isEditMode = false
    var selectedCount = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layerOut = when (category) {
            SPEED_UP -> R.layout.item_app
            else -> R.layout.item_app_battery
        }
        val v = LayoutInflater.from(parent.context).inflate(layerOut, parent, false)
        return AppItemHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AppItemHolder
        val appItem = getItem(position)
        viewHolder.bind(appItem)
    }

    /**
     * A non-empty payload never triggers a full bind. Only a Boolean first payload does anything,
     * and it toggles visibility. notifyItemChanged without a payload still rebinds the row fully.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            if (payloads[0] is Boolean && holder is AppItemHolder) {
                holder.switchEditMode()
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    // Toggles the tapped item between SELECTED and NOT_SELECTED
    private val internalListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val appItem = view.tag as AppItem
            // Any state other than SELECTED, including SELECTED_NOT_ALL, becomes SELECTED.
            if (appItem.state == SELECTED) {
                appItem.state = NOT_SELECTED
            } else appItem.state = SELECTED
            // Only the first item with a matching package name is updated. Duplicate package names
            // keep their old state.
            for (i in 0 until itemCount) {
                val app = getItem(i)
                if (appItem.packageName == app.packageName) {
                    app.state = appItem.state
                    notifyItemChanged(i)
                    break
                }
            }
            // getCommonState also refreshes selectedCount, so the count is only current after this
            // call.
            onItemClick.onStateAllChange(getCommonState())
        }
    }

    // SELECTED when all items are selected, NOT_SELECTED when none are, SELECTED_NOT_ALL when mixed
    private fun getCommonState(): Int {
        var existSelected = false
        var existNotSelected = false
        // The count is rebuilt from zero on each call. An empty list returns NOT_SELECTED.
        selectedCount = 0
        for (i in 0 until super.getItemCount()) {
            if (getItem(i).state == SELECTED) {
                existSelected = true
                selectedCount++
            } else existNotSelected = true
        }
        return when {
            existSelected == true && existNotSelected == true -> SELECTED_NOT_ALL
            existSelected == false -> NOT_SELECTED
            else -> SELECTED
        }
    }

    /**
     * Items are mutated in place, so DiffUtil would see no change. notifyDataSetChanged forces
     * every row to rebind. This neither updates selectedCount nor notifies onItemClick.
     */
    fun changeState(state: Int) {
        for (i in 0 until itemCount) {
            getItem(i).state = state
        }
        notifyDataSetChanged()
    }

    /**
     * Edit mode is reset and the given state is applied to every row.
     */
    fun changeDataSet(appItems: List<AppItem>, state: Int) {
        apps.clear()
        apps.addAll(appItems)
        isEditMode = false
        // The list is diffed in the background, so the state is applied once it is committed.
        submitList(appItems) { changeState(state) }
    }

    inner class AppItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: AppCompatImageView = itemView.findViewById(R.id.ivIcon)
        private val tvName: AppCompatTextView = itemView.findViewById(R.id.tvName)
        private val ivStatus: AppCompatImageView = itemView.findViewById(R.id.ivStatus)

        /**
         * The listener is attached once per holder. It reads the item from the tag that bind
         * stores on the same view: itemView for BATTERY_PROTECTION, ivStatus otherwise.
         */
        init {
            when (category) {
                BATTERY_PROTECTION -> itemView.setOnClickListener(internalListener)
                else -> ivStatus.setOnClickListener(internalListener)
            }
        }

        fun bind(appItem: AppItem) {
            when (category) {
                BATTERY_PROTECTION -> {
                    itemView.tag = appItem
                    // NOT_SELECTED shows the unselected image; any other state the selected one.
                    if (appItem.state == NOT_SELECTED) {
                        ivStatus.setImageResource(R.drawable.border_gray_dark)
                    } else {
                        ivStatus.setImageResource(R.drawable.checkbox_white_selected)
                    }
                }
                else -> {
                    ivStatus.tag = appItem
                    if (appItem.state == NOT_SELECTED) {
                        ivStatus.setImageResource(R.drawable.circle_blue_dark)
                    } else {
                        ivStatus.setImageResource(R.drawable.ic_checkbox)
                    }
                }
            }
            tvName.text = appItem.name
            Images.loadImageFromAppInfo(ivIcon, appItem.applicationInfo)
        }

        /**
         * This reads isEditMode when called, so the flag must be set before the Boolean payload is
         * dispatched. INVISIBLE keeps the icon's layout space.
         */
        fun switchEditMode() {
            if (isEditMode) {
                ivStatus.visibility = View.VISIBLE
            } else {
                ivStatus.setImageResource(R.drawable.border_gray_dark)
                ivStatus.visibility = View.INVISIBLE
            }
        }
    }
}
