// Stands in for the Kotlin Android Extensions generated accessors of layout activity_sett
// (the compiler plugin cannot run here): one property per id that SettActivity reads.
package kotlinx.android.synthetic.main.activity_sett

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selmeza.ufoacelerator.R

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.rlAd: RelativeLayout get() = findViewById(R.id.rlAd)
