/*
 * Declares the app-wide Dagger graph, assembled from MainModule and ViewModelModule, that fills
 * @Inject members of MyApp, SocksVpnService, activities, a fragment and dialogs. Callers build it
 * once through Builder, passing the Application instance, and afterwards each class hands itself
 * to its matching inject overload.
 */
package com.selmeza.ufoacelerator.di

import android.app.Application

import com.selmeza.ufoacelerator.MyApp
import com.selmeza.ufoacelerator.service.SocksVpnService
import com.selmeza.ufoacelerator.ui.clean.CleanFilesActivity
import com.selmeza.ufoacelerator.ui.clean.CleanRemoveActivity
import com.selmeza.ufoacelerator.ui.clean.CleanScanActivity
import com.selmeza.ufoacelerator.ui.common.BlankActivity
import com.selmeza.ufoacelerator.ui.connecting.ConnectingDialog
import com.selmeza.ufoacelerator.ui.exit.ExitActivity
import com.selmeza.ufoacelerator.ui.exit.ExitDialog
import com.selmeza.ufoacelerator.ui.main.MainActivity
import com.selmeza.ufoacelerator.ui.parent.ParentActivity
import com.selmeza.ufoacelerator.ui.rate.RateDialog
import com.selmeza.ufoacelerator.ui.reward.RewardDialog
import com.selmeza.ufoacelerator.ui.rocket.RocketCloseActivity
import com.selmeza.ufoacelerator.ui.rocket.RocketScanActivity
import com.selmeza.ufoacelerator.ui.scan.ScanActivity
import com.selmeza.ufoacelerator.ui.sett.SettActivity
import com.selmeza.ufoacelerator.ui.splash.SplashActivity
import com.selmeza.ufoacelerator.ui.success.SuccessActivity
import com.selmeza.ufoacelerator.ui.success.SuccessStartFragment

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [MainModule::class, ViewModelModule::class])
interface AppComponent {

    @Component.Builder
    interface Builder {

        /**
         * Puts the given Application into the graph so constructors and providers can request it;
         * the generated builder fails at build() if this was never called.
         */
        @BindsInstance
        fun withApplication(application: Application): Builder
        /**
         * Supplies the MainModule instance whose provider methods the graph uses.
         */
        fun mainModule(mainModule: MainModule): Builder
        fun build(): AppComponent
    }

    /**
     * Overloads are picked by the argument's static type, so a subclass passed as ParentActivity
     * only gets ParentActivity's fields filled.
     */
    fun inject(app: MyApp)
    //Services:
    fun inject(socksVpnService: SocksVpnService)

    //Activities:
    fun inject(cleanFilesActivity: CleanFilesActivity)
    fun inject(cleanRemoveActivity: CleanRemoveActivity)
    fun inject(cleanScanActivity: CleanScanActivity)
    fun inject(blankActivity: BlankActivity)
    fun inject(exitActivity: ExitActivity)
    fun inject(mainActivity: MainActivity)
    fun inject(parentActivity: ParentActivity)
    fun inject(rocketCloseActivity: RocketCloseActivity)
    fun inject(rocketScanActivity: RocketScanActivity)
    fun inject(scanActivity: ScanActivity)
    fun inject(settActivity: SettActivity)
    fun inject(splashActivity: SplashActivity)
    fun inject(successActivity: SuccessActivity)

    //Fragments:
    fun inject(successStartFragment: SuccessStartFragment)

    //Dialog
    fun inject(connectingDialog: ConnectingDialog)
    fun inject(exitFromAppDialog: ExitDialog)
    fun inject(rateDialog: RateDialog)
    fun inject(rewardDialog: RewardDialog)
}
