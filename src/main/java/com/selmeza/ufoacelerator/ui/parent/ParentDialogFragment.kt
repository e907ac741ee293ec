/*
 * Base dialog that reports the title from getTitleForMetric once per fragment creation, and skips
 * the report when the title is null.
 */
package com.selmeza.ufoacelerator.ui.parent

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.selmeza.ufoacelerator.utils.YandexHelper

/**
 * Базовый диалог, сообщающий в метрику о показе экрана
 */
abstract class ParentDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is called from onCreate, so a subclass must be able to give its title before its
        // views exist.
        val title = getTitleForMetric()
        if (null != title) {
            YandexHelper.reportAboutScreen(title)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    abstract fun getTitleForMetric(): String?;
}
