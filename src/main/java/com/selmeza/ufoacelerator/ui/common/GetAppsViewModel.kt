/*
 * Loads the list of apps from the repository and exposes it, together with a loading status, as
 * LiveData. The first getAppsLiveData call creates the list holder and starts load. load sets
 * LOADING, then on success publishes the list and LOADED, or ERROR on failure. Each subscription
 * goes into compositeDisposable, which onCleared disposes.
 */
package com.selmeza.ufoacelerator.ui.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selmeza.ufoacelerator.model.AppItem
import com.selmeza.ufoacelerator.model.ERROR
import com.selmeza.ufoacelerator.model.LOADED
import com.selmeza.ufoacelerator.model.LOADING
import com.selmeza.ufoacelerator.repository.DataRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

class GetAppsViewModel @Inject constructor(private val repository: DataRepository): ViewModel() {

    private var appsLiveData: MutableLiveData<List<AppItem>>? = null
    // 0 while loading, 1 when done, 2 on error
    val statusLiveData = MutableLiveData<Int>()
    internal val compositeDisposable = CompositeDisposable()

    /**
     * Only the first call creates the holder and loads; later calls return the same instance
     * without fetching again.
     */
    fun getAppsLiveData(): MutableLiveData<List<AppItem>> {
        if (appsLiveData == null) {
            appsLiveData = MutableLiveData()
            load()
        }
        return appsLiveData!!
    }

    fun load() {
        statusLiveData.value = LOADING
        val suscribe = repository.getLastApps().subscribe(
                Consumer {
                    appsLiveData!!.value = it
                    statusLiveData.postValue(LOADED)
                },
                Consumer {
                    statusLiveData.postValue(ERROR)
                })
        // Keeping the subscription lets onCleared cancel it if the view model is cleared before
        // the repository answers.
        compositeDisposable.add(suscribe)
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }
}
