/*
 * Registers ViewModels for the factory: each @Binds @IntoMap method adds one map entry, keyed by
 * the ViewModel's class, whose provider yields the bound instance.
 */
package com.selmeza.ufoacelerator.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.selmeza.ufoacelerator.ui.clean.CleanScanViewModel
import com.selmeza.ufoacelerator.ui.common.GetAppsViewModel
import com.selmeza.ufoacelerator.ui.cool.TempViewModel
import com.selmeza.ufoacelerator.ui.main.MainViewModel
import com.selmeza.ufoacelerator.ui.rocket.ProgressViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Suppress("unused")
@Module
abstract class ViewModelModule {

    /**
     * Exposes ViewModelFactory as the ViewModelProvider.Factory that screens get injected.
     */
    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory):
            ViewModelProvider.Factory

    /**
     * The key, not the method name, decides lookup: asking for GetAppsViewModel returns this
     * entry, and each key class may appear only once or Dagger reports a duplicate key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(GetAppsViewModel::class)
    internal abstract fun boostsAppViewModel(getAppsViewModel: GetAppsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProgressViewModel::class)
    internal abstract fun progressViewModel(progressViewModel: ProgressViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CleanScanViewModel::class)
    internal abstract fun cleanViewModel(cleanScanViewModel: CleanScanViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TempViewModel::class)
    internal abstract fun cpuScanViewModel(tempViewModel: TempViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MainViewModel::class)
    internal abstract fun mainViewModel(mainViewModel: MainViewModel): ViewModel

}
