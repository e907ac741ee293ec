/*
 * Loads scan results from DataRepository into LiveData for CleanScanActivity: one FilesGroup for
 * each category (cache, APK, temp) and a running byte count. Each load method subscribes once and
 * pushes every emission into its LiveData. The subscriptions are collected so that onCleared can
 * dispose of them together.
 */
package com.selmeza.ufoacelerator.ui.clean

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selmeza.ufoacelerator.model.FilesGroup
import com.selmeza.ufoacelerator.repository.DataRepository

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class CleanScanViewModel @Inject constructor(private val repository: DataRepository) : ViewModel() {
    var filesGroupCacheLiveData = MutableLiveData<FilesGroup>()
    var filesGroupApkLiveData = MutableLiveData<FilesGroup>()
    var filesGroupTempLiveData = MutableLiveData<FilesGroup>()
    /**
     * Starts at 0, so observers get a size value as soon as they attach.
     */
    var sizeLiveData = MutableLiveData<Long>(0L)

    fun loadProgress(){
        val disposable = repository.getFilesScanProgress()
            .subscribe({
                sizeLiveData.value = it
            }, {

            })

        compositeDisposable.add(disposable)
    }

    fun loadFilesGroupCache(){
        val disposable = repository.getFilesGroup(FilesGroup.CACHE)
            .subscribe({
                filesGroupCacheLiveData.value = it
            }, {

            })

        compositeDisposable.add(disposable)
    }

    fun loadFilesGroupApk(){
        val disposable = repository.getFilesGroup(FilesGroup.APK)
            .subscribe({
                filesGroupApkLiveData.value = it
            }, {

            })

        compositeDisposable.add(disposable)
    }

    fun loadFilesGroupTemp(){
        val disposable = repository.getFilesGroup(FilesGroup.TEMP)
            .subscribe({
                filesGroupTempLiveData.value = it
            }, {

            })

        compositeDisposable.add(disposable)
    }

    /**
     * Declared after the methods that use it, but it is initialized with the instance, before any
     * of them can be called.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Disposing here when the ViewModel is cleared ends every subscription added above, so none of
     * them writes to LiveData afterwards.
     */
    override fun onCleared() {
        compositeDisposable.dispose()
    }
}
