/*
 * Holds one installed app's display data, passes it between components as a Parcelable and
 * supplies DiffUtil callbacks for list adapters. Fields are written and read back in one fixed
 * order; time and state stay mutable so screens can change them in place.
 */
package com.selmeza.ufoacelerator.model

import android.content.pm.ApplicationInfo
import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

class AppItem(
    val name: String,
    val applicationInfo: ApplicationInfo,
    val packageName: String,
    var time: Long,
    var state: Int,
    val isSystem: Boolean = false
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes; the !! calls throw if a string or the
     * ApplicationInfo came back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(ApplicationInfo::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt() == 1
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeParcelable(applicationInfo, flags)
        parcel.writeString(packageName)
        parcel.writeLong(time)
        parcel.writeInt(state)
        // The Boolean is stored as 1 or 0 and decoded by comparing with 1.
        parcel.writeInt(if (isSystem) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppItem> {
        const val NONE = 0
        const val SOCIAL = 1

        /**
         * Items match by packageName and count as unchanged while state is equal, so a change to
         * time alone does not trigger a rebind.
         */
        var diffCallbackAppItem: DiffUtil.ItemCallback<AppItem> = object : DiffUtil.ItemCallback<AppItem>(){
            override fun areItemsTheSame(oldItem: AppItem, newItem: AppItem) =
                oldItem.packageName == newItem.packageName

            override fun areContentsTheSame(oldItem: AppItem, newItem: AppItem)=
                oldItem.state == newItem.state
         }

        /**
         * For lists mixing AppItem and Int entries: an AppItem never matches an Int, and two Ints
         * match only when equal, e.g. 3 and 3.
         */
        var DIFF_CALLBACK: DiffUtil.ItemCallback<Any> = object : DiffUtil.ItemCallback<Any>(){
            override fun areItemsTheSame(oldItem: Any, newItem: Any) =
                oldItem is AppItem && newItem is AppItem && oldItem.packageName == newItem.packageName
                        || oldItem is Int && newItem is Int && oldItem == newItem

            override fun areContentsTheSame(oldItem: Any, newItem: Any)=
                oldItem is AppItem && newItem is AppItem && oldItem.state == newItem.state
                        || oldItem is Int && newItem is Int && oldItem == newItem
        }

        override fun createFromParcel(parcel: Parcel): AppItem {
            return AppItem(parcel)
        }


        override fun newArray(size: Int): Array<AppItem?> {
            return arrayOfNulls(size)
        }
    }
}
