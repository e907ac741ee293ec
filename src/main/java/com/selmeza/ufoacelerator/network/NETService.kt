/*
 * Retrofit interface: getProxyConfig sends GET proxy with id and locale query parameters and emits
 * one VPNConfig through an RxJava Single.
 */
package com.selmeza.ufoacelerator.network

import com.selmeza.ufoacelerator.model.vpn.VPNConfig
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface NETService {

    @GET("proxy")
    fun getProxyConfig(
        @Query("id") id: String,
        @Query("locale") locale: String
    ): Single<VPNConfig>
}
