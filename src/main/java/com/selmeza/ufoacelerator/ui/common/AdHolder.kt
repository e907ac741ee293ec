/*
 * Shows one native ad inside a RecyclerView row. The constructor looks up the asset views once and
 * registers them with the NativeAdView. bind fills those views from a NativeAdWrapper, hides any
 * optional asset the ad lacks, and hands the ad to the view last. Any other item shrinks and hides
 * the container. After either branch, a keyStorage setting can disable every view in the
 * container.
 */
package com.selmeza.ufoacelerator.ui.common

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.paris.extensions.style
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.NativeAdWrapper
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.setAllEnabled

/**
 * keyStorage is read on every bind, so a change to the setting takes effect on the next rebind.
 */
class AdHolder(itemView: View, private val keyStorage: KeyStorage): RecyclerView.ViewHolder(itemView) {

    companion object {
        val TAG = AdHolder::class.java.simpleName
    }

    private val rlAd = itemView.findViewById<RelativeLayout>(R.id.rlAd)
    private val adView = itemView.findViewById<NativeAdView>(R.id.nativeAdView)

    private val icon = itemView.findViewById<ImageView>(R.id.icon)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val text = itemView.findViewById<TextView>(R.id.text)
    private val cta = itemView.findViewById<TextView>(R.id.cta)
    private val media = itemView.findViewById<MediaView>(R.id.media)

    /**
     * The asset views are registered here once, ahead of any setNativeAd call in bind, and are
     * then reused for every ad this holder shows.
     */
    init {
        adView.mediaView = media
        adView.headlineView = title
        adView.bodyView = text
        adView.callToActionView = cta
        adView.iconView = icon

        // The safe call skips styling when the layout has no cta view. The style comes from the
        // Paris extension.
        cta?.style(R.style.MyButton_Transparent_BlueDark)
    }

    /**
     * Populates the [NativeAdView] from a [NativeAdWrapper]; any other item
     * collapses and hides the ad container.
     */
    fun bind(item: Any?) {
        if (item !is NativeAdWrapper) {
            Log.d(TAG, "null")
            // The height is set on the existing params, and the params are then assigned back so
            // the view lays out again with the new height.
            rlAd.layoutParams.height = 2
            rlAd.layoutParams = rlAd.layoutParams
            rlAd.visibility = View.INVISIBLE
        } else {
            Log.d(TAG, "NativeAdWrapper")
            val nativeAd = item.nativeAd

            (adView.headlineView as TextView).text = nativeAd.headline

            // Optional assets are hidden when the ad does not provide them.
            if (nativeAd.body == null) {
                // A missing body uses INVISIBLE and keeps its space. A missing icon or media view
                // below uses GONE and drops its space.
                adView.bodyView.visibility = View.INVISIBLE
            } else {
                adView.bodyView.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }

            if (nativeAd.icon == null) {
                adView.iconView.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
                adView.iconView.visibility = View.VISIBLE
            }

            if (nativeAd.mediaContent == null) {
                adView.mediaView.visibility = View.GONE
            } else {
                adView.mediaView.visibility = View.VISIBLE
                adView.mediaView.setMediaContent(nativeAd.mediaContent)
            }


            if (nativeAd.callToAction == null) {
                adView.callToActionView.visibility = View.INVISIBLE
            } else {
                adView.callToActionView.visibility = View.VISIBLE
                (adView.callToActionView as TextView).text = nativeAd.callToAction
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd)

            // WRAP_CONTENT is restored here because a recycled holder may have been collapsed by
            // the other branch.
            rlAd.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            rlAd.layoutParams = rlAd.layoutParams
            rlAd.visibility = View.VISIBLE
        }

        // This check runs after either branch, so it also applies to rows that were collapsed.
        if (keyStorage.nativeType == 2) {
            rlAd.setAllEnabled(false)
        }
    }
}
