/*
 * Mirrors process visibility into shared companion flags: start marks the app foreground, and each
 * stop marks it background and sets both show flags.
 */
package com.selmeza.ufoacelerator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ApplicationObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        APP_IS_IN_FOREGROUND = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        APP_IS_IN_FOREGROUND = false
        // Nothing here clears these flags; they stay true until other code writes false.
        IS_NEED_SHOW_EXTRA = true
        IS_NEED_SHOW_INTERSITIAL = true
    }

    companion object {
        var APP_IS_IN_FOREGROUND = false
        var IS_NEED_SHOW_EXTRA = false
        var IS_NEED_SHOW_INTERSITIAL = false
    }
}
