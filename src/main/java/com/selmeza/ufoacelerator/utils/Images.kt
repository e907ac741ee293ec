package com.selmeza.ufoacelerator.utils

import android.content.pm.ApplicationInfo
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.widget.ImageView
import com.selmeza.ufoacelerator.R

/**
 * Image loading for the screens and lists, with plain ImageView calls.
 */
object Images {

    fun loadImageFromRes(imageView: ImageView, resId: Int) {
        imageView.setImageResource(resId)
    }

    /**
     * Shows the app's icon. ApplicationInfo.loadIcon already answers the system default icon for an
     * app without one; when the icon cannot be loaded at all, the view shows the empty_icon
     * placeholder if withPlaceholder is true, and nothing otherwise.
     */
    fun loadImageFromAppInfo(imageView: ImageView, applicationInfo: ApplicationInfo, withPlaceholder: Boolean = true) {
        try {
            imageView.setImageDrawable(applicationInfo.loadIcon(imageView.context.packageManager))
        } catch (e: Exception) {
            if (withPlaceholder) {
                imageView.setImageResource(R.drawable.empty_icon)
            } else {
                imageView.setImageDrawable(null)
            }
        }
    }

    /**
     * Shows an animated drawable and plays it once: a frame animation (animation-list) or, from API
     * 28, an animated image such as a GIF. A still drawable is just shown.
     */
    fun loadGifFromResNoLoop(imageView: ImageView, resId: Int) {
        imageView.setImageResource(resId)
        val drawable = imageView.drawable
        if (drawable is AnimationDrawable) {
            drawable.isOneShot = true
            drawable.start()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable is AnimatedImageDrawable) {
            drawable.repeatCount = 0
            drawable.start()
        }
    }
}
