/*
 * Receives the Google Mobile Ads initialization-complete callback and takes no action; the
 * InitializationStatus argument is never read.
 */
package com.selmeza.ufoacelerator.ui.main

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object InitMopubListener : OnInitializationCompleteListener {

    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        // SDK initialization is complete
    }
}
