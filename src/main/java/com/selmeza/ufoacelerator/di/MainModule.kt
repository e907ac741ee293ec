/*
 * Dagger module that builds the app's shared objects from the Application passed in: the Context,
 * a Hawk-backed KeyStorage, the ad cache, and the network chain OkHttpClient, then Retrofit, then
 * NETService, which ProxyRepository uses together with KeyStorage. Each provider is @Singleton, so
 * within one component each object is made once and shared. Dagger orders the calls by their
 * parameters, so anything that takes a KeyStorage receives it only after Hawk has been
 * initialised.
 */
package com.selmeza.ufoacelerator.di

import android.app.Application
import android.content.Context
import com.orhanobut.hawk.Hawk
import com.selmeza.ufoacelerator.R
import com.selmeza.ufoacelerator.network.NETService
import com.selmeza.ufoacelerator.other.ad.AdManager
import com.selmeza.ufoacelerator.repository.DataRepository
import com.selmeza.ufoacelerator.repository.DefaultKeyStorage
import com.selmeza.ufoacelerator.repository.KeyStorage
import com.selmeza.ufoacelerator.repository.ProxyRepository
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
class MainModule(private val application: Application) {

    @Provides
    @Singleton
    fun provideContext(): Context = application

    /**
     * DefaultKeyStorage keeps some values in Hawk, so Hawk is initialised before the first read.
     */
    @Provides
    @Singleton
    fun provideKeyStorage(context: Context): KeyStorage {
        Hawk.init(context).build()
        return DefaultKeyStorage(context)
    }

    @Provides
    @Singleton
    fun provideNativeAdWrapperManager(context: Context, keyStorage: KeyStorage): AdManager =
        AdManager(context, keyStorage)

    /**
     * A connect or read taking more than 15 seconds fails the call instead of waiting on.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * The base URL is the proxy_base_url setting, which points at the proxy-config server.
     */
    @Provides
    @Singleton
    fun provideRetro(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(application.getString(R.string.proxy_base_url))
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    @Provides
    @Singleton
    fun provideNETService(retrofit: Retrofit): NETService = retrofit.create(NETService::class.java)

    @Provides
    @Singleton
    internal fun provideProxyRepository(netService: NETService, keyStorage: KeyStorage): ProxyRepository =
        ProxyRepository(application, netService, keyStorage)

    /**
     * internal makes Kotlin give this method a mangled bytecode name, which is why the generated
     * factory calls provideRepository$app_release.
     */
    @Provides
    @Singleton
    internal fun provideRepository(context: Context, keyStorage: KeyStorage): DataRepository =
        DataRepository(context, keyStorage)
}
