// Stands in for the Kotlin Android Extensions generated accessors of layout activity_rocket_apps
// (the compiler plugin cannot run here): one property per id that RocketAppsActivity reads.
package kotlinx.android.synthetic.main.activity_rocket_apps

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmeza.ufoacelerator.R

val Activity.tvPercent: TextView get() = findViewById(R.id.tvPercent)
val Activity.tvCountApps: TextView get() = findViewById(R.id.tvCountApps)
val Activity.ivCheckbox: ImageView get() = findViewById(R.id.ivCheckbox)
val Activity.btnAcceleration: Button get() = findViewById(R.id.btnAcceleration)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
