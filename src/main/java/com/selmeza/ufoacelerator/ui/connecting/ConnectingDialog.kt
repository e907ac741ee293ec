/*
 * Shows a full-screen connecting dialog that cannot be cancelled. Its percent text, progress bar
 * and status line follow the values emitted by a ProgressViewModel. The host activity must
 * implement OnDialogListener. It is captured in onAttach and told through onTimeEnded when a value
 * outside 0..99 arrives. Progress starts by itself when the view is created if newInstance was
 * given true, or later when the host calls launch. Observers are registered first in
 * onViewCreated, so launch needs the view to exist.
 */
package com.selmeza.ufoacelerator.ui.connecting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.ui.rocket.ProgressViewModel

import javax.inject.Inject

class ConnectingDialog : DialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var progressViewModel: ProgressViewModel

    private var listener: OnDialogListener? = null
    /**
     * Copied from the arguments in onCreate and false until then.
     */
    private var isNeedLaunchImmediately: Boolean = false

    interface OnDialogListener {
        fun onTimeEnded()
    }

    companion object {
        val TAG: String = ConnectingDialog::class.java.simpleName
        const val KEY_NEED_LAUNCH = "need_launch"

        /**
         * The flag goes into the arguments bundle, not a field, so onCreate can still read it
         * after the system recreates the fragment.
         */
        fun newInstance(isNeedLaunchImmediately: Boolean): ConnectingDialog {
            return ConnectingDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_NEED_LAUNCH, isNeedLaunchImmediately)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MyApp).component.inject(this)

        // Injection runs before super.onCreate so viewModelFactory is already set when the
        // ViewModel lookup below uses it.
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullDialog)
        // Scoped to this dialog, so its progress state is separate from any ProgressViewModel held
        // by the host.
        progressViewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(ProgressViewModel::class.java)

        isNeedLaunchImmediately = requireArguments().getBoolean(KEY_NEED_LAUNCH)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_connecting, null)
        // Back presses and outside taps do not dismiss the dialog.
        isCancelable = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before launch so the first emitted value is rendered.
        initObservers()
        if (isNeedLaunchImmediately) {
            launch()
        }
    }

    fun launch() {
        // Starts the view model with a target of 100 when the percent view is present.
        if (view!!.findViewById<AppCompatTextView>(R.id.tvPercent) != null) {
            progressViewModel.loadProgress(100)
        }
    }

    private fun initObservers() {
        progressViewModel.progressLiveData.observe(viewLifecycleOwner, Observer { newProgress ->
            view!!.findViewById<AppCompatTextView>(R.id.tvPercent).text = "$newProgress%"
            view!!.findViewById<ProgressBar>(R.id.pb).progress = newProgress

            // Maps the value to a status text. For example, 50 shows connecting_settings and 99
            // shows connecting_servers. A value of 100, or any negative value, calls onTimeEnded
            // instead of changing the status.
            when (newProgress) {
                in 0..33 -> view!!.findViewById<TextView>(R.id.tvStatus).setText(R.string.connecting_signal)
                in 34..67 -> view!!.findViewById<TextView>(R.id.tvStatus).setText(R.string.connecting_settings)
                in 68..99 -> view!!.findViewById<TextView>(R.id.tvStatus).setText(R.string.connecting_servers)
                else -> listener?.onTimeEnded()
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnDialogListener, otherwise attaching fails with an exception.
        if (context is OnDialogListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The dialog keeps no reference to the activity once detached.
        listener = null
    }
}
