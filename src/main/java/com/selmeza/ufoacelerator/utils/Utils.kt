/*
 * Holds line-count constants and extensions that scale pixel values by screen density, set a
 * checkbox without its transition, and animate progress bars.
 */
package com.selmeza.ufoacelerator.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.res.Resources
import android.widget.CheckBox
import android.widget.ProgressBar

const val MAX_LINES = Int.MAX_VALUE
const val DEFAULT_LINES = 5

// dp/px conversions
val Int.dp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()
/**
 * Uses the system display density and truncates: 10 at density 2.0 gives 20.
 */
val Int.px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

var CheckBox.checked: Boolean
    get() = isChecked
    set(value) {
        if (isChecked != value) {
            isChecked = value
            // Jumping drawables shows the new state at once without animating the change.
            jumpDrawablesToCurrentState()
        }
    }

fun ProgressBar.setAnimateProgress(
    progress: Int,
    duration: Long = 100,
    isPrimary: Boolean = true,
    listener: Animator.AnimatorListener? = null,
) {
    // The animation always starts from 0, not from the bar's current progress.
    with(
        ObjectAnimator.ofInt(
            this,
            if (isPrimary) "progress" else "secondaryProgress",
            0,
            progress
        ).setDuration(duration)
    ) {
        if (listener != null) addListener(listener)
        start()
    }
}
