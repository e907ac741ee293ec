/*
 * Shows a full-screen exit dialog that requests a native ad once its view is created and fills the
 * rlAd container when the ad arrives. AdHelper reports back through the NativeCallBack methods
 * implemented here. A loaded ad is kept only if the container exists. Both the helper and the kept
 * ad are destroyed in onDestroy.
 */
package com.selmeza.ufoacelerator.ui.exit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.google.android.gms.ads.nativead.NativeAd
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.other.ad.AdHelper
import com.selmeza.ufoacelerator.other.ad.NativeCallBack
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.ui.parent.ParentDialogFragment

import javax.inject.Inject

class ExitDialog : ParentDialogFragment(), NativeCallBack {

    @Inject
    lateinit var keyStorage: KeyStorage

    /**
     * Set only after an ad has been shown, so onDestroy releases just that ad.
     */
    private var nativeAd: NativeAd? = null
    private var adHelper = AdHelper()

    companion object {
        val TAG: String = ExitDialog::class.java.simpleName
    }

    override fun getTitleForMetric(): String = "Выход - диалог"

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MyApp).component.inject(this)

        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_exit, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This dialog is passed as the callback, so the result arrives in onNativeLoaded or
        // onNativeFailed.
        adHelper.initNative(requireContext(), this)
    }

    override fun onNativeLoaded(nativeAd: NativeAd) {
        super.onNativeLoaded(nativeAd)
        // Skips population and keeps no reference when the layout has no rlAd container.
        if (view!!.findViewById<RelativeLayout>(R.id.rlAd) != null) {
            AdHelper.populateNativeAdView(
                    layoutInflater, nativeAd,
                    view!!.findViewById<RelativeLayout>(R.id.rlAd),
                    3)
            this.nativeAd = nativeAd
        }
    }

    override fun onNativeFailed() {
        super.onNativeFailed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper and then the shown ad. nativeAd is null when no ad was shown, so the
        // safe call skips it.
        adHelper.destroy()
        nativeAd?.destroy()
    }
}
