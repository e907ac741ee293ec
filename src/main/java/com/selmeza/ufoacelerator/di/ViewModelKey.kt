/*
 * Lets Dagger multibindings file each ViewModel binding under its class, building the map
 * ViewModelFactory reads.
 */
package com.selmeza.ufoacelerator.di

import androidx.lifecycle.ViewModel

import dagger.MapKey

import kotlin.reflect.KClass

@MustBeDocumented
@Retention(value = AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
@MapKey
annotation class ViewModelKey(val value: KClass<out ViewModel>)
