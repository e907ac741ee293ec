/*
 * Shows the privacy policy page in a WebView with a back arrow. When a load fails, an error
 * snackbar replaces any bar already shown, and its retry action reloads the same URL through
 * loadUrl.
 */
package com.selmeza.ufoacelerator.ui.pr

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.ui.parent.ParentActivity

class PrActivity : ParentActivity() {

    /**
     * Holds the one error bar, so a new error can dismiss the old bar instead of stacking a second
     * one.
     */
    var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        initUI()
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.pp)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })


        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // This overload runs on errors for any resource of the page, not only the main frame,
            // so each such failure shows the bar.
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                snackbar?.dismiss()

                // LENGTH_INDEFINITE keeps the bar on screen until retry or the next error
                // dismisses it.
                snackbar = Snackbar.make(
                    findViewById<CoordinatorLayout>(R.id.coordinator),
                    R.string.error,

                    Snackbar.LENGTH_INDEFINITE

                )

                snackbar!!.setAction(R.string.retry, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Retry dismisses the bar and reloads. If the load fails again, a fresh
                        // bar appears.
                        snackbar?.dismiss()
                        loadUrl();
                    }

                })

                snackbar!!.show()
            }
        }

        findViewById<WebView>(R.id.webView).settings.run {
            // Lets the page's viewport meta tag control its layout width.
            useWideViewPort = true
        }

        loadUrl()
    }

    /**
     * The one place that loads the policy URL, used by the first load and by retry.
     */
    internal fun loadUrl() {
        findViewById<WebView>(R.id.webView)
            .loadUrl("https://docs.example/document/privacy-policy")
    }

    /**
     * Returns a non-null title, so ParentActivity reports this screen every time it is created.
     */
    override fun getTitleForAnalityc(): String {
        return "Политика"
    }


}
