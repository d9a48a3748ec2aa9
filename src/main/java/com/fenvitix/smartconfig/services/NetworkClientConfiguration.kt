/*
 * Builds the shared Ktor HttpClient on the OkHttp engine. The whole request, connecting and socket
 * inactivity each get a 60-second limit. JSON decoding accepts extra fields, lax syntax and absent
 * nullable fields. The client also keeps an HTTP response cache and sends full request and
 * response logs to Logcat.
 */
package com.fenvitix.smartconfig.services

import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

fun clientConfiguration(): HttpClient =
    HttpClient(OkHttp) {
        install(HttpTimeout) {
            this.requestTimeoutMillis = 60_000L
            this.connectTimeoutMillis = 60_000L
            this.socketTimeoutMillis = 60_000L
        }
        install(ContentNegotiation) {
            json(
                Json {
                    // A DTO may declare fewer fields than the server sends without decoding
                    // failing.
                    ignoreUnknownKeys = true
                    prettyPrint = false
                    isLenient = true
                    // With explicitNulls off, null properties are left out when encoding, and a
                    // missing nullable field decodes as null.
                    explicitNulls = false
                },
            )
        }
        install(HttpCache)
        install(Logging){
            this.logger = Logger.DEFAULT
            this.logger = object : Logger{
                override fun log(message: String) {
                    // the service password, sent in the configuration request's query, is masked as well
                    Log.d("SmartConfig KTOR Client ", message.replace(Regex("([?&]pass=)[^&\\s]*"), "$1***"))
                }
            }
            // ALL logs the headers and bodies of every request and response, so anything secret in
            // them relies on the masking around it.
            this.level = LogLevel.ALL
            // Keep basic auth credentials out of the request logs
            sanitizeHeader { header -> header == HttpHeaders.Authorization }
        }
    }
