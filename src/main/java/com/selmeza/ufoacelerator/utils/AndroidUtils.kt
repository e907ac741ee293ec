/*
 * Starts an endless sway on a view, moving it sideways between half its own width to the left and
 * half its width to the right.
 */
package com.selmeza.ufoacelerator.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object AndroidUtils {

    fun startTranslateAnimation(view: View) {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            -0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
        )
        animation.repeatCount = Animation.INFINITE
        // Reverse mode plays every other pass backwards, so the view swings back instead of
        // jumping to its start.
        animation.repeatMode = Animation.REVERSE
        animation.duration = 1500
        view.startAnimation(animation)
    }
}
