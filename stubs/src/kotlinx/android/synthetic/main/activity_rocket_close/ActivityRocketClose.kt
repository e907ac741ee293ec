// Stands in for the Kotlin Android Extensions generated accessors of layout activity_rocket_close
// (the compiler plugin cannot run here): one property per id that RocketCloseActivity reads.
package kotlinx.android.synthetic.main.activity_rocket_close

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.selmeza.ufoacelerator.R

val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvDesc: TextView get() = findViewById(R.id.tvDesc)
val Activity.tvAll: TextView get() = findViewById(R.id.tvAll)
val Activity.tvCurrent: TextView get() = findViewById(R.id.tvCurrent)
