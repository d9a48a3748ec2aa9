package com.fenvitix.smartconfig.services

import com.fenvitix.smartconfig.datamodels.SmartConfigError
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.URLBuilder

/**
 * Keeps one HttpClient for the app and sends every request through apiCall. makeRequest wraps a
 * block that only sets the URL into apiCall's request block. apiCall chooses post or get from
 * RequestKind, lets the block fill in the request, and decodes the response body as the reified T.
 */
object NetworkService {

    enum class RequestKind {
        POST, GET, PUT, DELETE
    }

    @JvmField
    internal val client = clientConfiguration()

    // Non-2xx responses are decoded as SmartConfigErrorDTO and thrown as SmartConfigError
    internal suspend inline fun <reified T> apiCall(
        requestKind: RequestKind,
        block: HttpRequestBuilder.() -> Unit
    ): T {
        val response = when (requestKind) {
            RequestKind.POST -> {
                client.post {
                    block()
                }
            }
            RequestKind.GET -> {
                client.get {
                    block()
                }
            }
            RequestKind.PUT -> TODO()
            RequestKind.DELETE -> TODO()
        }
        // Only statuses 200 through 299 count as success; a 304 or a 404, for example, goes to the
        // throwing branch.
        return if (response.status.value in 200..299) {
            response.body()
        } else {
            throw SmartConfigError(response.body())
        }
    }

    // The configuration calls give only the URL of the request
    internal suspend inline fun <reified T> makeRequest(requestKind: RequestKind, crossinline block: URLBuilder.() -> Unit): T =
        apiCall(requestKind) { url { block() } }

}
