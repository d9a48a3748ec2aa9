/*
 * Holds where and how to reach the publishing api, plus the internal request helpers that the
 * repository functions build on. get fills in protocol, host and path, then runs
 * executeHttpRequest, which sends a GET or POST through the service's client and checks the
 * status. bodyNullable decodes a response using the full generic type.
 */
package com.synelin.datasource.repositories

import com.synelin.datasource.services.NetworkService
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareGet
import io.ktor.client.request.preparePost
import io.ktor.client.statement.HttpResponse
import io.ktor.http.URLProtocol
import io.ktor.http.path
import io.ktor.util.reflect.typeInfo
import kotlinx.serialization.json.Json

/**
 * The publishing api: where it is, its keys, and how long its answers are cached (seconds).
 */
class GalaxyRepository(
    val cacheControl: Int?,
    internal val networkService: NetworkService,
    internal val apiKey: String?,
    internal val apiSecret: String?,
    configuration: Configuration
) {
    data class Configuration(
        val protocol: URLProtocol = URLProtocol.HTTPS,
        val host: String = "publishing.company.example",
        val radioHost: String = "radio.company.example"
    )

    /**
     * Only these three values are kept; the Configuration object itself is not stored.
     */
    val repoProtocol: URLProtocol = configuration.protocol
    val repoHost: String = configuration.host
    val radioHost: String = configuration.radioHost

    companion object {
        /**
         * Shared decoder: unknown fields in answers are skipped, and nullable fields missing from
         * a body are read as null.
         */
        val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            explicitNulls = false
        }
    }
}

// The request forms of the repository functions. Each throws on a status outside 200..299, like
// NetworkService.apiCall; a body that cannot be converted throws JsonConvertException.

internal suspend inline fun <reified T> NetworkService.request(
    requestKind: NetworkService.RequestKind,
    noinline builder: HttpRequestBuilder.() -> Unit
): T? = apiCall(requestKind, builder)

/**
 * Same as request; both go to apiCall.
 */
internal suspend inline fun <reified T> NetworkService.performRequest(
    kind: NetworkService.RequestKind,
    noinline builder: HttpRequestBuilder.() -> Unit
): T? = apiCall(kind, builder)

internal suspend fun NetworkService.executeHttpRequest(
    kind: NetworkService.RequestKind,
    builder: HttpRequestBuilder.() -> Unit
): HttpResponse {
    val response = when (kind) {
        NetworkService.RequestKind.POST -> client.preparePost(builder).execute()
        NetworkService.RequestKind.GET -> client.prepareGet(builder).execute()
        NetworkService.RequestKind.PUT -> TODO()
        NetworkService.RequestKind.DELETE -> TODO()
    }
    // Example: 204 passes, while 304 and 404 throw.
    if (response.status.value !in 200..299) throw Exception("fatal: unsupported")
    return response
}

internal suspend fun NetworkService.get(
    protocol: URLProtocol,
    host: String,
    path: String,
    builder: HttpRequestBuilder.() -> Unit
): HttpResponse = executeHttpRequest(NetworkService.RequestKind.GET) {
    url {
        this.protocol = protocol
        this.host = host
        // These are set before builder runs, so builder can add parameters or override them.
        path(path)
    }
    builder()
}

internal suspend inline fun <reified T> HttpResponse.bodyNullable(): T? =
    call.bodyNullable(typeInfo<T>()) as T?
