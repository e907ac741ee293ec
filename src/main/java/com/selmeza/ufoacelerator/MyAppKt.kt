@file:JvmName("MyAppKt")

package com.selmeza.ufoacelerator

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

/**
 * Applies the same enabled state to this view and, recursively, to every descendant.
 */
fun View.setAllEnabled(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        children.forEach { it.setAllEnabled(enabled) }
    }
}
