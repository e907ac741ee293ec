/*
 * Settings screen with a back button, a title, an optional native ad and four click handlers. The
 * ad is taken from AdManager in onCreate, its view count is raised, and it is rendered into rlAd.
 * onDestroy hands the same wrapper back through destroyWrapper. The handlers open the privacy
 * screen, share text, a support email and the store page.
 */
package com.selmeza.ufoacelerator.ui.sett

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.model.NativeAdWrapper
import com.selmeza.ufoacelerator.other.ad.AdHelper
import com.selmeza.ufoacelerator.other.ad.AdManager
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.pr.PrActivity
import kotlinx.android.synthetic.main.activity_sett.*
import javax.inject.Inject

class SettActivity : ParentActivity() {

    @Inject
    lateinit var adManager: AdManager

    /**
     * Kept so onDestroy can return it to adManager; stays null when no ad was available.
     */
    private var nativeAdWrapper: NativeAdWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sett)

        ivBack.setOnClickListener{ onBackPressed() }
        tvTitle.setText(R.string.settings)

        nativeAdWrapper = adManager.getAd()
        // Copying to a local val lets the compiler smart-cast the mutable field to non-null.
        val ad = nativeAdWrapper
        if (ad == null) return

        // Raised on every onCreate that shows the ad, so a recreated activity counts again.
        ad.countView = ad.countView + 1

        AdHelper.populateNativeAdView(layoutInflater, ad.nativeAd, rlAd, 1)
    }

    /**
     * The unused View parameter gives the signature that android:onClick handlers need.
     */
    fun openPrivacy(v: View) {
        startActivity(Intent(this, PrActivity::class.java))
    }

    fun openShare(v: View) {
        // The format fills in the app name first and the package name second.
        val textToSend =  getString(R.string.sett_share_text) .format(getString(R.string.app_name), packageName)
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend)
        sendIntent.type = "text/plain"
        startActivity(sendIntent)
    }

    fun openSupport(v: View) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // Uri.encode escapes the address and subject so characters such as spaces keep the
            // mailto URI valid.
            data = Uri.parse("mailto:" + Uri.encode(getString(R.string.sett_email_send_to)) + "?subject=" + Uri.encode(getString(R.string.app_name)))
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.sett_email_app_not_found), Toast.LENGTH_LONG).show()
        }
    }

    fun openRate(v: View) {
        val url = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$url"))) // trying to open Play Market
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$url")))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs even when no ad was obtained, so destroyWrapper may receive null.
        adManager.destroyWrapper(nativeAdWrapper)
    }

    override fun getTitleForAnalityc(): String {
        return "Настройки"
    }
}
