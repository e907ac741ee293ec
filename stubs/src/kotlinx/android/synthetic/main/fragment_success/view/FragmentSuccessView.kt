// Stands in for the Kotlin Android Extensions generated accessors of layout fragment_success,
// view flavour (the compiler plugin cannot run here): one property per id that SuccessFragment reads.
package kotlinx.android.synthetic.main.fragment_success.view

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.selmeza.ufoacelerator.R

val View.tvStatus: TextView get() = findViewById(R.id.tvStatus)
val View.lav: LottieAnimationView get() = findViewById(R.id.lav)
val View.rlAd: RelativeLayout? get() = findViewById(R.id.rlAd)
