/*
 * Builds the networking stack in two steps. providesOkHttpClient runs first, and its client is
 * then passed to both service providers. Both services therefore share one connection pool, cache,
 * timeouts and User-Agent interceptor. Each base URL is read from ConfigHelper only when its
 * service is created, so a later URL change needs a new service instance.
 */
package com.pelmelio.net

import android.webkit.WebSettings

import com.jiasuba.vip.R
import com.pelmelio.app.ENV
import com.pelmelio.app.MyApp
import com.pelmelio.app.getAsString
import com.pelmelio.helper.ConfigHelper

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object NetModule {


    //添加header
    private fun addHeaders(builder: OkHttpClient.Builder) {
        // Computed once when the client is built, not per request. It combines the WebView default
        // agent with the release name string resource.
        val agent =
            "${WebSettings.getDefaultUserAgent(MyApp.context)} Pelmelio/${R.string.release_name.getAsString()}"
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // header() replaces any User-Agent already on the request instead of adding a
                // second one.
                val request = chain.request().newBuilder()
                    .header("User-Agent", agent)
                    .build()
                return chain.proceed(request)
            }
        })
    }

    //面板接口
    fun providesApiService(client: OkHttpClient): ApiService {
        // The Gson converter turns JSON replies into the ApiResponse types declared in ApiService.
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .baseUrl(ConfigHelper.instance.baseUrl)
            .build()
            .create(ApiService::class.java)
    }

    //请求远程配置
    fun providesControlApiService(client: OkHttpClient): ControlApiService {
        // The scalars converter returns the response body unchanged as a String.
        return Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(client)
            .baseUrl(ConfigHelper.instance.controlUrl)
            .build()
            .create(ControlApiService::class.java)

    }

    //配置okhttp
    fun providesOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .cache(Cache(File(ENV.APP.OKHTTP_CACHE_FOLDER), 100L * 1024 * 1024))
            .retryOnConnectionFailure(true)
            .apply {
                addHeaders(this)
            }
            .connectionSpecs(
                listOf(
                    ConnectionSpec.CLEARTEXT,
                    ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .allEnabledTlsVersions()
                        .allEnabledCipherSuites()
                        .build()
                )
            )
            .build()
    }


}
