@file:JvmName("YandexHelperKt")

package com.selmeza.ufoacelerator.utils

/**
 * Labels for YandexHelper report calls; the text is sent unchanged.
 */
val INTERSTITIAL = "Интер"

val INTER_OPENED = "Интер открыт"

val NAIVE_OPENED = "Натив показан"
