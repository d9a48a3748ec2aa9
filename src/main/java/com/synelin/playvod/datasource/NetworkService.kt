/*
 * Wraps a Ktor HTTP client on the OkHttp engine that decodes JSON responses into typed Kotlin
 * objects for GET and POST calls. An OkHttp interceptor rewrites each response's Cache-Control
 * header from the constructor value before Ktor's HttpCache sees it, and it can forward request
 * and response details to DebugEvents. The inline apiCall and apiPostCall helpers apply a caller's
 * request builder and decode the body as T. They route HTTP error exceptions through the member
 * errorHandler, which rethrows them to the caller.
 */
package com.synelin.playvod.datasource

import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import okhttp3.Response
import com.synelin.playvod.logger.logs.DebugEvents

class NetworkService(private val cacheControl: Int? = 0, private val enableRemoteLogging: Boolean) {
     val CACHE_CONTROL = 300 * 60

     /**
      * Setting expectSuccess = true makes Ktor throw on non-2xx statuses:
      * RedirectResponseException for 3xx, ClientRequestException for 4xx and
      * ServerResponseException for 5xx, which the helpers below catch.
      */
     val client = HttpClient(OkHttp) {
        expectSuccess = true
        engine {
            addInterceptor { chain ->
                val originalResponse: Response = chain.proceed(chain.request())
                originalResponse.newBuilder()
                    .header("Cache-Control", "max-age=$cacheControl")
                    .build()
                // Each value is wrapped in single spaces before being sent, and the response is
                // passed in its toString form.
                if(enableRemoteLogging) {
                    DebugEvents.sendNetworkEvent("${" "  + chain.request().url  + " "}", "${" " + chain.request().body  + " "}", "$originalResponse")
                }
                // The lambda's last expression is the response OkHttp hands on. With the default
                // cacheControl of 0 it carries "max-age=0", replacing any server header, while
                // null leaves the server's own Cache-Control in place.
                if (cacheControl != null) {
                    originalResponse.newBuilder()
                        .header("Cache-Control", "max-age=$cacheControl")
                        .build()

                } else originalResponse


            }
        }
        // All three limits are 60 seconds, and exceeding one raises an exception that falls into
        // the generic catch branches below.
        install(HttpTimeout){
            requestTimeoutMillis = 60000L
            connectTimeoutMillis = 60_000
            socketTimeoutMillis = 60_000
        }

        install(ContentNegotiation) {
            // ignoreUnknownKeys lets extra server fields pass without failing decoding, and
            // explicitNulls = false lets absent nullable fields decode as null.
            json(Json {
                ignoreUnknownKeys = true
                prettyPrint = true
                isLenient = true
                explicitNulls = false
            })
        }
        install(HttpCache)
        install(Logging) {
            logger = Logger.DEFAULT
            level = LogLevel.INFO
            // This replaces the default logger set above, so each request line and response
            // status goes to Logcat, without headers or bodies.
            logger = object : Logger {
                override fun log(message: String) {
                    Log.d("KTOR Client ", message)
                }
            }
        }
    }

    /**
     * Reified T lets body<T>() pick the serializer at each call site, and block configures the
     * URL, parameters and headers of the GET request.
     */
    suspend inline fun <reified T> apiCall(crossinline errorHandler: (String) -> Unit = {}, block: HttpRequestBuilder.() -> Unit): T?{
        var apiResponse : T? = null
        try {
            apiResponse = client.get { this.apply(block) }.body<T>()
        }catch (ex : RedirectResponseException){
            // With two arguments this call resolves to the member errorHandler below, not the
            // one-argument lambda parameter, so the exception is rethrown and reaches the caller.
            errorHandler(ex.response.status, ex)
            //3xx - responses
            Log.d(ex.response.call.request.url.toString(),"Error: ${ex.response.status.description}")
        }catch (ex : ClientRequestException){
            errorHandler(ex.response.status, ex)
            //4xx - responses
            Log.d(ex.response.call.request.url.toString(),"Error: ${ex.response.status.description}")
        }catch (ex : ServerResponseException){
            errorHandler(ex.response.status, ex)
            //5xx - responses
            Log.d(ex.response.call.request.url.toString(),"Error: ${ex.response.status.description}")
        }catch (ex : Exception){
            // Other failures, such as timeouts, I/O errors or JSON decoding errors, are logged by
            // their cause and rethrown.
            Log.d("ApiCall","Error: ${ex.cause}")
            throw ex
        }
        return apiResponse
    }

    /**
     * Mirrors apiCall with a POST request, so block is where any request body and content type are
     * set.
     */
    suspend inline fun <reified T> apiPostCall(crossinline errorHandler: (String) -> Unit = {}, block: HttpRequestBuilder.() -> Unit): T?{
        var apiResponse : T? = null
        try {
            apiResponse = client.post {
                this.apply(block)
            }.body<T>() // to get kotlinX data object
        }catch (ex : RedirectResponseException){
            errorHandler(ex.response.status, ex)
            //3xx - responses
            Log.d(ex.response.call.request.url.toString(),"Error: ${ex.response.status.description} and message: ${ex.message}")
        }catch (ex : ClientRequestException){
            errorHandler(ex.response.status, ex)
            //4xx - responses
            Log.d(ex.response.call.request.url.toString(),"Error: ${ex.response.status.description} and message: ${ex.message}")
        }catch (ex : ServerResponseException){
            errorHandler(ex.response.status, ex)
            //5xx - responses
            Log.d(ex.response.call.request.url.toString(),"Error: ${ex.response.status.description} and message: ${ex.message}")
        }catch (ex : Exception){
            // Non-HTTP failures go to the member errorHandler with a null status, which rethrows
            // them as well.
            errorHandler(null, ex)
            Log.d("ApiCall","Error: ${ex.cause} and message: ${ex.message}")
        }
        return apiResponse
    }

    /**
     * Rethrows ex whatever the status, including null, so every caught error in both helpers ends
     * with the exception propagating.
     */
    fun errorHandler(httpStatusCode: HttpStatusCode?, ex : Exception){
        throw ex
    }
    fun errorHandler(error: Error){
        TODO("Not yet implemented")
    }
}
