/*
 * Offers a reward for watching an ad. Tapping either watch button hides the buttons and shows
 * progress bars. Then, depending on keyStorage.interType, it either hands off to MainActivity
 * after one second and dismisses, or asks AdHelper to load an interstitial with this dialog as the
 * InterCallback. When the interstitial shows, countSeconds is raised by 3600 and the dialog
 * closes. If it fails, an error toast appears and the buttons come back. A native ad can arrive
 * before or after the view exists: onNativeAdLoaded stores it, onViewCreated replays it, and
 * onDestroy hands it to adManager.
 */
package com.selmeza.ufoacelerator.ui.reward

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.NativeAdWrapper
import com.selmeza.ufoacelerator.other.ad.AdHelper
import com.selmeza.ufoacelerator.other.ad.AdManager
import com.selmeza.ufoacelerator.other.ad.InterCallback
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.setAllEnabled
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.ui.parent.ParentDialogFragment
import com.selmeza.ufoacelerator.ui.transparent.TransparentActivity
import javax.inject.Inject

class RewardDialog : ParentDialogFragment(), InterCallback {

    companion object {
        val TAG: String = RewardDialog::class.java.simpleName
    }

    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var keyStorage: KeyStorage

    /**
     * Holds the latest native ad from onNativeAdLoaded, so it can be rendered once the view exists
     * and released in onDestroy; it may still be null at destroy time.
     */
    private var nativeAdWrapper: NativeAdWrapper? = null

    /**
     * A single helper per dialog receives foreground state and loads interstitials that report
     * back to this dialog.
     */
    private val adHelper = AdHelper(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_reward, null)
        // A transparent window background lets the inflated layout's own background define what is
        // seen.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closes the dialog without loading anything.
        requireView().findViewById<TextView>(R.id.tvGetLater).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.btnWatchAd).setOnClickListener {
            loadRewardInter()
        }

        requireView().findViewById<TextView>(R.id.btnWatchAd2).setOnClickListener {
            loadRewardInter()
        }

        // Renders a native ad that arrived before the view was created.
        if (nativeAdWrapper != null) onNativeAdLoaded(nativeAdWrapper!!)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, this keeps AdHelper informed of whether the dialog is in the
        // foreground.
        adHelper.setResume(true, requireActivity())
    }

    override fun onPause() {
        super.onPause()
        adHelper.setResume(false, requireActivity())
    }

    private fun loadRewardInter() {
        // Runs on every tap, so the watch buttons are hidden at once and cannot be tapped twice
        // while loading.
        showStartLoadAd()
        if (keyStorage.interType == 0) {
            // Called from a click listener, so this is the main looper. The 1000 ms delay keeps
            // the progress bars visible before the handoff.
            Handler(Looper.myLooper()!!).postDelayed(object : Runnable {
                override fun run() {
                    // The fragment may be detached by the time the delay ends. The cast assumes
                    // the host activity is MainActivity.
                    if (context != null) {
                        (requireContext() as MainActivity).loadRewardInter()
                    }
                    // Dismisses whether or not the handoff ran.
                    dismiss()
                }
            }, 1000)
        } else {
            // Every interType other than 0 takes this path, and the result arrives through
            // onInterShowed or onInterFailed.
            adHelper.initInterAds(requireActivity(), this)
        }
    }

    private fun showStartLoadAd() {
        requireView().findViewById<TextView>(R.id.btnWatchAd).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.btnWatchAd2).visibility = View.INVISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lav).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvGetLater).visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pb2).visibility = View.VISIBLE
    }

    private fun hideLoadAd() {
        // Returns early when the button cannot be found, before any visibility changes.
        if (requireView().findViewById<TextView>(R.id.btnWatchAd) == null) return
        requireView().findViewById<TextView>(R.id.btnWatchAd).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btnWatchAd2).visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lav).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvGetLater).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.pb2).visibility = View.INVISIBLE
    }

    override fun onInterShowed() {
        super.onInterShowed()
        // For interType 2, dismissal and the launch of TransparentActivity wait 50 ms. All other
        // types dismiss at once.
        if (keyStorage.interType == 2) {
            Handler(Looper.myLooper()!!).postDelayed(object : Runnable {
                override fun run() {
                    dismiss()
                    startActivity(Intent(requireContext(), TransparentActivity::class.java))
                }
            }, 50)
        } else {
            dismiss()
        }
        // Runs right away, before the delayed runnable. Each shown interstitial adds 3600, so 100
        // becomes 3700.
        keyStorage.countSeconds = keyStorage.countSeconds + 3600
    }

    override fun onInterFailed() {
        super.onInterFailed()
        Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_LONG).show()
        // Restores the buttons that showStartLoadAd hid, so the user can retry or leave.
        hideLoadAd()
    }

    fun onNativeAdLoaded(nativeAdWrapper: NativeAdWrapper) {
        this.nativeAdWrapper = nativeAdWrapper
        // The ad is stored first; if the view or its ad container is missing, onViewCreated
        // renders it later.
        if (view?.findViewById<RelativeLayout>(R.id.rlAd) == null) return

        val layoutInflater = LayoutInflater.from(requireContext())
        AdHelper.populateNativeAdView(
            layoutInflater,
            nativeAdWrapper.nativeAd,
            requireView().findViewById<RelativeLayout>(R.id.rlAd),
            3
        )

        // For nativeType 2, the rendered ad container and its contents are disabled.
        if (keyStorage.nativeType == 2) {
            requireView().findViewById<RelativeLayout>(R.id.rlAd).setAllEnabled(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the stored wrapper through AdManager, even if none was ever received.
        adManager.destroyWrapper(nativeAdWrapper)
    }

    /**
     * Returns a fixed label string.
     */
    override fun getTitleForMetric(): String {
        return "Ревард"
    }

}
