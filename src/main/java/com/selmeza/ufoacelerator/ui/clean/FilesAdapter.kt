/*
 * Backs an expandable list of file groups, where each group row shows a name, a total size, a
 * three-state selection icon and an expand arrow, and each child row shows one item. Tapping an
 * item icon flips that item and then recomputes its parent group from all of its items through
 * updateGroup. Tapping a group icon pushes the group's new state down to every item through
 * checkedGroup. Both paths call updateSelectedSize on the listener and then notifyDataSetChanged,
 * so every visible row rebinds from the shared model objects. Tapping a group row only reports to
 * the listener; expanding and collapsing happen outside this adapter.
 */
package com.selmeza.ufoacelerator.ui.clean

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.FilesGroup
import com.selmeza.ufoacelerator.model.FilesItem
import com.selmeza.ufoacelerator.model.NOT_SELECTED
import com.selmeza.ufoacelerator.model.SELECTED
import com.selmeza.ufoacelerator.model.SELECTED_NOT_ALL
import com.selmeza.ufoacelerator.utils.Images
import com.selmeza.ufoacelerator.utils.MemoryUtils

/**
 * Item and group states are changed in place on the objects in mFilesGroups. Items are SELECTED or
 * NOT_SELECTED; groups can also be SELECTED_NOT_ALL (mixed).
 */
class FilesAdapter(
    private val mContext: Context,
    private val mExpandableListener: ExpandableListener,
    private val mFilesGroups: List<FilesGroup>
    ) :
    BaseExpandableListAdapter() {
    private val mPm: PackageManager

    /**
     * These are the callbacks to the host. expandGroupEvent receives the position and the expanded
     * flag as they were when the row was bound. updateSelectedSize is called after every selection
     * change, before the rows are rebound.
     */
    interface ExpandableListener {
        fun expandGroupEvent(groupPosition: Int, isExpanded: Boolean)
        fun updateSelectedSize()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return mFilesGroups[groupPosition].filesItemList[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // The child id is the position within the group, so the same id appears in different
        // groups.
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        val filesItem = getChild(
            groupPosition,
            childPosition
        ) as FilesItem
        // A local var shadows the parameter so that a newly inflated row can be assigned to it.
        var convertView = convertView
        if (convertView == null) {
            val inflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.item_file, null)
        }
        val tvName = convertView!!.findViewById<TextView>(R.id.tvName)
        val tvSize = convertView.findViewById<TextView>(R.id.tvSize)
        val ivIcon = convertView.findViewById<ImageView>(R.id.ivIcon)
        val ivStatus = convertView.findViewById<ImageView>(R.id.ivStatus)
        tvName.text = filesItem.name
        tvSize.text = MemoryUtils.humanReadableByteCount(filesItem.fileSize, true)
        // The icon source is chosen in priority order. applicationInfo wins if present. Otherwise
        // drawableResId is used if it is non-zero, and otherwise empty_icon. For example, an item
        // with no applicationInfo and drawableResId 0 shows empty_icon.
        if (filesItem.applicationInfo != null) {
            Images.loadImageFromAppInfo(ivIcon, filesItem.applicationInfo, false)
        } else {
            if (filesItem.drawableResId != 0) {
                Images.loadImageFromRes(ivIcon, filesItem.drawableResId)
            } else {
                Images.loadImageFromRes(ivIcon, R.drawable.empty_icon)
            }
        }
        // Every state other than NOT_SELECTED shows the checked icon.
        if (filesItem.state == NOT_SELECTED) {
            ivStatus.setImageResource(R.drawable.circle_blue_dark)
        } else {
            ivStatus.setImageResource(R.drawable.ic_checkbox)
        }
        // The listener is set again on every bind, so a recycled row never toggles the item it
        // showed before. Any state other than NOT_SELECTED becomes NOT_SELECTED.
        ivStatus.setOnClickListener {
            if (filesItem.state == NOT_SELECTED) {
                filesItem.state = SELECTED
            } else {
                filesItem.state = NOT_SELECTED
            }
            if (filesItem.state == NOT_SELECTED) {
                ivStatus.setImageResource(R.drawable.circle_blue_dark)
            } else {
                ivStatus.setImageResource(R.drawable.ic_checkbox)
            }
            // The listener is told first. updateGroup then recomputes the parent and calls
            // notifyDataSetChanged, which is what refreshes the group row's icon.
            mExpandableListener.updateSelectedSize()
            updateGroup(groupPosition)
        }
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return mFilesGroups[groupPosition].filesItemList
            .size
    }

    override fun getGroup(groupPosition: Int): Any {
        return mFilesGroups[groupPosition]
    }

    override fun getGroupCount(): Int {
        return mFilesGroups.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        // The group state shown here may have been written by updateGroup after an item tap, or by
        // the group click below.
        val filesGroup = getGroup(groupPosition) as FilesGroup
        var convertView = convertView
        if (convertView == null) {
            val inflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.item_group_files, null)
            }
        }
        val tvName = convertView!!.findViewById<TextView>(R.id.tvName)
        val tvSize = convertView.findViewById<TextView>(R.id.tvSize)
        val ivStatus = convertView.findViewById<ImageView>(R.id.ivStatus)
        val ivDrop = convertView.findViewById<ImageView>(R.id.ivDrop)
        tvName.text = filesGroup.name
        tvSize.text = MemoryUtils.humanReadableByteCount(filesGroup.fileSize, true)
        update(ivStatus, filesGroup)
        /**
         * Group state switcher
         */
        ivStatus.setOnClickListener {
            // SELECTED goes to NOT_SELECTED. NOT_SELECTED and SELECTED_NOT_ALL both go to
            // SELECTED, so tapping a mixed group selects all of its items.
            if (filesGroup.state == SELECTED) {
                filesGroup.state = NOT_SELECTED
            } else {
                filesGroup.state = SELECTED
            }
            update(ivStatus, filesGroup)
            // checkedGroup receives true only when the new state is SELECTED. For example, a mixed
            // group that is tapped becomes SELECTED, and then all of its items become SELECTED.
            checkedGroup(groupPosition, filesGroup.state == SELECTED)
        }
        // isExpanded is the value captured when this row was bound. The listener decides whether
        // to expand or collapse.
        convertView.setOnClickListener { mExpandableListener.expandGroupEvent(groupPosition, isExpanded) }
        if (isExpanded) {
            ivDrop.setImageResource(R.drawable.ic_drop_up)
        } else {
            ivDrop.setImageResource(R.drawable.ic_drop_down)
        }
        return convertView
    }

    /**
     * SELECTED and NOT_SELECTED match the item icons. Any other value (SELECTED_NOT_ALL from
     * updateGroup) shows the partial-selection icon.
     */
    private fun update(ivStatus: ImageView, filesGroup: FilesGroup) {
        if (filesGroup.state == SELECTED) {
            ivStatus.setImageResource(R.drawable.ic_checkbox)
        } else if (filesGroup.state == NOT_SELECTED) {
            ivStatus.setImageResource(R.drawable.circle_blue_dark)
        } else {
            ivStatus.setImageResource(R.drawable.checkbox_selected_not_all)
        }
    }

    /**
     * Recomputes a group from its items. All SELECTED gives SELECTED, a mix gives
     * SELECTED_NOT_ALL, and none or an empty list gives NOT_SELECTED.
     */
    private fun updateGroup(position: Int) {
        val group = getGroup(position) as FilesGroup
        var selectedCount = 0
        var notSelectedCount = 0
        // Any item state other than SELECTED counts as not selected. For example, three items with
        // two SELECTED and one NOT_SELECTED give 2 and 1, so the group becomes SELECTED_NOT_ALL.
        for (item in group.filesItemList) {
            if (item.state == SELECTED) selectedCount++ else notSelectedCount++
        }
        group.state =
            if (selectedCount > 0 && notSelectedCount > 0) SELECTED_NOT_ALL else if (selectedCount > 0) SELECTED else NOT_SELECTED
        // The rebind calls getGroupView, which runs update so the icon matches the new state.
        notifyDataSetChanged()
    }

    /**
     * isChecked true sets every item to SELECTED and false to NOT_SELECTED. The listener is told
     * before the rows are rebound.
     */
    private fun checkedGroup(position: Int, isChecked: Boolean) {
        val group = getGroup(position) as FilesGroup
        for (item in group.filesItemList) {
            // Items are overwritten even if they already hold the target state, so the loop does
            // not depend on their current values.
            if (isChecked) item.state = SELECTED else item.state = NOT_SELECTED
        }
        mExpandableListener.updateSelectedSize()
        notifyDataSetChanged()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    init {
        mPm = mContext.packageManager
    }
}
