package com.selmeza.ufoacelerator.ui.transparent

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Opened after an interstitial when interType is 2 (MainActivity, RewardDialog). It has no
 * content and a transparent theme (AppTheme.Transparent), so the app's own screen comes to the
 * front and shows through while this one closes itself at once.
 */
class TransparentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
