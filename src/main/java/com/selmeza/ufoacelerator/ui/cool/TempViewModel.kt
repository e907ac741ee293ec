/*
 * Exposes the CPU temperature from DataRepository as LiveData. It subscribes on first access and
 * disposes the subscription when the ViewModel is cleared.
 */
package com.selmeza.ufoacelerator.ui.cool

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selmeza.ufoacelerator.repository.DataRepository

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class TempViewModel @Inject constructor(private val repository: DataRepository)
    : ViewModel() {

    private var _tempCpuLiveData: MutableLiveData<Float>? = null

    val tempCpuLiveData: MutableLiveData<Float>
        get() {
            // Only the first access creates the LiveData and subscribes. Later reads return the
            // same instance, so all observers share one subscription. Errors from the source are
            // ignored.
            if (_tempCpuLiveData == null) {
                _tempCpuLiveData = MutableLiveData<Float>()
                val disposable = repository.getCpuTemperature()
                        .subscribe({ _tempCpuLiveData!!.postValue(it) }, { })
                compositeDisposable.add(disposable)
            }
            return _tempCpuLiveData!!
        }

    /**
     * Initialized at construction, so it exists before any getter call adds to it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.dispose()
    }
}
