/*
 * Subscribes to DataRepository.getProgress and routes each emitted value to one of three LiveData
 * slots chosen by number. On error, the chosen slot gets an end value instead: 0 when reversed,
 * otherwise value. Every subscription goes into one CompositeDisposable, which is disposed in
 * onCleared so no callback outlives the ViewModel.
 */
package com.selmeza.ufoacelerator.ui.rocket

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selmeza.ufoacelerator.repository.DataRepository

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import javax.inject.Inject

/**
 * класс для отслеживания прогресса
 */

class ProgressViewModel @Inject constructor(private val dataRepository: DataRepository): ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    val progressLiveData = MutableLiveData<Int>()
    val progress2LiveData = MutableLiveData<Int>()
    val progress3LiveData = MutableLiveData<Int>()

    fun loadProgress(value: Int, isReverse: Boolean = false, number: Int = 1) {
        val disposable = dataRepository
                .getProgress(value, isReverse)
                .subscribe(Consumer {
                    // A number of 1 picks progressLiveData and 2 picks progress2LiveData. Any
                    // other number, such as 0 or 5, falls to progress3LiveData.
                    when(number) {
                        1 -> progressLiveData.value = it
                        2 -> progress2LiveData.value = it
                        else -> progress3LiveData.value = it
                    }
                }, Consumer {
                    // A failure still posts the end value, so an observer waiting for it can
                    // finish. RocketCloseActivity waits for appItems.size this way, and on error
                    // it jumps straight to its finish.
                    if (isReverse) {
                        when(number) {
                            1 -> progressLiveData.value = 0
                            2 -> progress2LiveData.value = 0
                            else -> progress3LiveData.value = 0
                        }
                    } else {
                        when(number) {
                            1 -> progressLiveData.value = value
                            2 -> progress2LiveData.value = value
                            else -> progress3LiveData.value = value
                        }
                    }
                })

        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }


}
