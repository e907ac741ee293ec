/*
 * Shows an exit screen that displays each value emitted by a ProgressViewModel as seconds. The
 * activity finishes when 0 arrives. Injection precedes super.onCreate, and the layout is set
 * before the observer looks up views. loadProgress(5, true) is called only after the observer is
 * registered.
 */
package com.selmeza.ufoacelerator.ui.exit

import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.rocket.ProgressViewModel

import javax.inject.Inject

class ExitActivity : ParentActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var progressViewModel: ProgressViewModel

    override fun getTitleForAnalityc(): String = "Выход"

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.actitvity_exit)

        progressViewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(ProgressViewModel::class.java)
        // Turns off the inherited reopen flag for this screen.
        isReopenEnabled = false

        initObservers()
    }

    private fun initObservers() {
        progressViewModel.progressLiveData.observe(this, Observer { newSec ->
            findViewById<TextView>(R.id.tvTime).text = "$newSec sec"
            // For example, a value of 0 first shows "0 sec" and then closes the screen.
            if (newSec == 0) {
                finish()
            }
        })
        progressViewModel.loadProgress(5, true)
    }
}
