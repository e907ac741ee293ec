/*
 * Shows a success screen: a status string from the fragment arguments, a Lottie animation held on
 * its final frame, and a native ad. The status is read in onCreate and shown in onViewCreated. An
 * ad may arrive through nativeLoaded before or after the view exists; it is stored either way so
 * onViewCreated can draw it.
 */
package com.selmeza.ufoacelerator.ui.success

import android.animation.Animator
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.nativead.NativeAd
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.other.ad.AdHelper
import kotlinx.android.synthetic.main.fragment_success.view.*

class SuccessFragment : Fragment(R.layout.fragment_success) {

    private var status: String = ""
    // Stays null until nativeLoaded runs; onViewCreated checks it to draw an ad that arrived
    // early.
    private var nativeAd: NativeAd? = null

    companion object {
        private const val KEY_STATUS = "status"
        val TAG: String = SuccessFragment::class.java.simpleName
        /**
         * The status goes into the arguments bundle, which Android restores when it recreates the
         * fragment, so onCreate can read it back.
         */
        fun newInstance(status: String): SuccessFragment {
            return SuccessFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_STATUS, status)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without a status argument; newInstance always
        // supplies one.
        status = requireArguments().getString(KEY_STATUS)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().tvStatus.text = status
        requireView().lav.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            // Keep the animation on its last frame once it finishes
            override fun onAnimationEnd(animation: Animator) {
                val lav: LottieAnimationView = requireView().lav
                lav.setFrame(requireView().lav.maxFrame.toInt())
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

        })
        nativeAd?.let {
            nativeLoaded(it)
        }
    }

    fun nativeLoaded(nativeAd: NativeAd) {
        this.nativeAd = nativeAd

        // Without a view yet, the ad is shown later from onViewCreated
        view?.rlAd?.let {
            AdHelper.populateNativeAdView(
                layoutInflater,
                nativeAd,
                it,
                4
            )
        }
    }
}
