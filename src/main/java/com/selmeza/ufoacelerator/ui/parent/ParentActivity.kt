/*
 * Base activity for the app's screens. It injects its dependencies and reports the screen title a
 * subclass returns, if there is one. On resume it may open GladToSeeActivity for non-premium users
 * when a shared flag is set. On back from the task root it can open MainActivity.
 */
package com.selmeza.ufoacelerator.ui.parent

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selmeza.ufoacelerator.ApplicationObserver
import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.ui.glad_to_see.GladToSeeActivity
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.utils.YandexHelper
import javax.inject.Inject

abstract class ParentActivity : AppCompatActivity() {

    @Inject
    lateinit var keyStorage: KeyStorage

    protected var isReopenEnabled: Boolean = true

    protected var isNeedLaunchMainIfRoot: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)

        val title = getTitleForAnalityc()
        if (null != title) {
            YandexHelper.reportAboutScreen(title)
        }

    }

    override fun onResume() {
        super.onResume()

        // The shared flag is read and cleared in one step, so only the first activity resumed
        // after the flag is set can act on it.
        val check = ApplicationObserver.IS_NEED_SHOW_INTERSITIAL
        ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false

        // Example: flag true, not premium, reopen enabled, so GladToSeeActivity starts. If the
        // user is premium, the flag is still used up and nothing opens.
        if (!keyStorage.isPremium && isReopenEnabled && check) {
            val intent = Intent(this, GladToSeeActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        if (isNeedLaunchMainIfRoot) {
            if (isTaskRoot) {
                // Cleared so that a later back press does not start MainActivity again.
                isNeedLaunchMainIfRoot = false
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            }
        }
    }

    abstract fun getTitleForAnalityc(): String?

    override fun finish() {

        super.finish()
    }


}
