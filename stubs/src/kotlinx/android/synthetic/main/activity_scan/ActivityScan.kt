// Stands in for the Kotlin Android Extensions generated accessors of layout activity_scan
// (the compiler plugin cannot run here): one property per id that ScanActivity reads.
package kotlinx.android.synthetic.main.activity_scan

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.selmeza.ufoacelerator.R

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvStatus: TextView get() = findViewById(R.id.tvStatus)
val Activity.ivImage: ImageView get() = findViewById(R.id.ivImage)
val Activity.pb: ProgressBar get() = findViewById(R.id.pb)
val Activity.tvPercent: TextView get() = findViewById(R.id.tvPercent)
