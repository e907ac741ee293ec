/*
 * Shows a full-screen dialog with no title, built from the rate layout, and adds no behaviour of
 * its own beyond inflating it. Dependency injection runs before the parent's onCreate, and
 * getTitleForMetric supplies a fixed label.
 */
package com.selmeza.ufoacelerator.ui.rate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.ui.parent.ParentDialogFragment

class RateDialog : ParentDialogFragment() {

    companion object {
        val TAG: String = RateDialog::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)

        // The style must be set before the dialog is created, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null root, the layout's root layout params are not resolved against a container.
        val view = inflater.inflate(R.layout.dialog_rate, null)

        return view
    }

    override fun getTitleForMetric(): String {
        return "Оценить"
    }
}
