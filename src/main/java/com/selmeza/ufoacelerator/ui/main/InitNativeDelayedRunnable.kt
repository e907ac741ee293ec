/*
 * Six seconds after InitNativeRunnable, marks adapter item 7 as changed, doing nothing if the
 * RecyclerView or its adapter is null.
 */
package com.selmeza.ufoacelerator.ui.main

import androidx.recyclerview.widget.RecyclerView
import com.selmeza.ufoacelerator.R

internal class InitNativeDelayedRunnable (
        private val listener: InitNativeRunnable
    ) : Runnable {

    override fun run() {
        listener.activity.findViewById<RecyclerView?>(R.id.rv)?.adapter?.notifyItemChanged(7)
    }
}
