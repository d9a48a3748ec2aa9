/*
 * Builds the shared Ktor HttpClient on the OkHttp engine. An OkHttp interceptor overwrites each
 * response's Cache-Control header with max-age taken from the repository's cacheControl, and the
 * HttpCache plugin reads that header when deciding whether a response can be reused. If there is
 * no repository or no value, the response passes through unchanged. JSON negotiation uses
 * GalaxyRepository's shared Json instance. Logcat logging is installed only when
 * GalaxyService.loggingEnabled is true.
 */
package com.synelin.datasource.services

import android.util.Log
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.repositories.GalaxyRepository
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.ANDROID
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json

fun clientConfiguration(): HttpClient = HttpClient(
    OkHttp
) {
    engine {
        addInterceptor { chain ->
            val cacheControl = GalaxyService.repository?.cacheControl
            val originalRequest = chain.request()
            val originalResponse = chain.proceed(originalRequest)
            val cacheControlResponse = cacheControl?.let {
                originalResponse.newBuilder().header("Cache-Control", "max-age=$it").build()
            } ?: originalResponse
            cacheControlResponse
        }
    }
    install(ContentNegotiation) {
        json(json = GalaxyRepository.json)
    }
    install(HttpTimeout) {
        // 60000 ms is 60 seconds, used for the whole-request, connect and socket-inactivity limits
        // alike.
        val timeout = 60000L
        requestTimeoutMillis = timeout
        connectTimeoutMillis = timeout
        socketTimeoutMillis = timeout
    }
    install(HttpCache) {}
    if (GalaxyService.loggingEnabled)
        install(Logging) {
            logger = Logger.ANDROID
            level = LogLevel.INFO
            logger = object : Logger {
                override fun log(message: String) {
                    Log.d(
                        "playup.datasource.services KTOR Client ",
                        message
                    )
                }
            }
        }
}
