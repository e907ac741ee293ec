/*
 * Exposes VPN and health state as LiveData, filled by RxJava subscriptions to the injected
 * repositories. load checks the stored remaining seconds first; when time remains, it fetches a
 * proxy config and moves statusLiveData through LOADING to LOADED or ERROR_NO_INTERNET. loadHealth
 * follows the same pattern with integer status codes. Every subscription joins one
 * CompositeDisposable, which onCleared disposes.
 */
package com.selmeza.ufoacelerator.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selmeza.ufoacelerator.model.ERROR
import com.selmeza.ufoacelerator.model.Health
import com.selmeza.ufoacelerator.model.LOADED
import com.selmeza.ufoacelerator.model.LOADING
import com.selmeza.ufoacelerator.model.vpn.VPNConfig
import com.selmeza.ufoacelerator.model.vpn.VPNStatus
import com.selmeza.ufoacelerator.repository.DataRepository
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.repository.ProxyRepository
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class MainViewModel @Inject constructor(
    private val repository: ProxyRepository,
    private val dataRepository: DataRepository,
    private val keyStorage: KeyStorage
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val statusLiveData = MutableLiveData(VPNStatus.VPN_NOT_INIT)
    val statusHealthLiveData = MutableLiveData<Int>()
    val vpnConfigLiveData = MutableLiveData<VPNConfig>()
    val healthLiveData = MutableLiveData<Health>()


    fun load() {
        // Only exactly zero counts as expired; this path posts TIME_OVER and makes no request.
        if (keyStorage.countSeconds == 0) statusLiveData.postValue(VPNStatus.TIME_OVER)
        else {

            statusLiveData.postValue(VPNStatus.LOADING)
            val disposible = repository.getProxyConfig("").subscribe(
                { proxyConfig ->
                    vpnConfigLiveData.postValue(proxyConfig)
                    // The config is posted before LOADED, so the new config is set before
                    // observers see the status change.
                    statusLiveData.postValue(VPNStatus.LOADED)
                },
                {
                    // Every error, whatever its cause, is reported as ERROR_NO_INTERNET.
                    statusLiveData.postValue(VPNStatus.ERROR_NO_INTERNET)
                }
            )
            compositeDisposable.add(disposible)
        }

    }

    fun loadHealth() {
        statusHealthLiveData.postValue(LOADING)
        val disposible = dataRepository.getHealth().subscribe(
            {
                healthLiveData.postValue(it)
                statusHealthLiveData.postValue(LOADED)
            },
            {
                statusHealthLiveData.postValue(ERROR)
            }
        )
        compositeDisposable.add(disposible)
    }

    override fun onCleared() {
        // dispose cancels pending requests, and RxJava then disposes any subscription added later
        // at once.
        compositeDisposable.dispose()
    }
}
