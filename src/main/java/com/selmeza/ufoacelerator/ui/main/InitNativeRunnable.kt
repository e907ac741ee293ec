/*
 * Marks adapter item 0 as changed, then schedules InitNativeDelayedRunnable to refresh item 7 six
 * seconds later.
 */
package com.selmeza.ufoacelerator.ui.main

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.selmeza.ufoacelerator.R

internal class InitNativeRunnable (val activity: MainActivity) : Runnable {

    override fun run() {
        activity.findViewById<RecyclerView?>(R.id.rv)?.adapter?.notifyItemChanged(0)

        // The no-argument Handler binds to the calling thread's Looper.
        Handler().postDelayed(InitNativeDelayedRunnable(this), 6000)
    }

}
