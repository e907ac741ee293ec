package com.selmeza.ufoacelerator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: does the host's part under Robolectric (Android has already created MyApp from the
 * manifest), sets up the manifest's provider and the VPN service (AppHost), opens the launcher,
 * runs the main looper until the splash starts MainActivity, opens it, prints the main screen's
 * texts and saves it as a PNG.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
class StartApp {

    @Test
    fun start() {
        AppHost.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        var next = shadowOf(splash).nextStartedActivity
        while (next == null) {
            looper.idleFor(Duration.ofMillis(100))
            next = shadowOf(splash).nextStartedActivity
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val health = main.findViewById<TextView>(R.id.tvDeviceHealth)
        val deadline = System.currentTimeMillis() + 20000
        while (!(health.visibility == View.VISIBLE && health.text.endsWith("%")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            looper.idleFor(Duration.ofMillis(50))
        }
        looper.idleFor(Duration.ofMillis(400))
        val root = main.window.decorView
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Main screen saved to ${png.absolutePath}")
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) {
            val name = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else "-"
            println("$name: ${view.text}")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
