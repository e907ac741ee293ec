/*
 * Sends AppMetrica events under four fixed names, each with a one-key JSON payload whose key is
 * the argument and whose value is "1".
 */
package com.selmeza.ufoacelerator.utils

import com.yandex.metrica.YandexMetrica

object YandexHelper {

    fun reportAboutScreen(screen: String) {
        YandexMetrica.reportEvent(
            "Screen",
            "{\"$screen\": \"1\"}"
        )
    }

    fun reportAboutAd(ad: String) {
        YandexMetrica.reportEvent(
            "Ad",
            "{\"$ad\": \"1\"}"
        )
    }

    fun reportAboutClickAd(event: String) {
        YandexMetrica.reportEvent(
            "Ad_click",
            "{\"$event\": \"1\"}"
        )
    }

    fun reportSub(sub: String) {
        YandexMetrica.reportEvent(
            "Subscribe",
            "{\"$sub\": \"1\"}"
        )
    }
}

val INTERSTITIAL = "Интер"

val INTER_OPENED = "Интер открыт"

val NATIVE_OPENED = "Натив показан"
