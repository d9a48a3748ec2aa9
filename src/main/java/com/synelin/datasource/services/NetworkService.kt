/*
 * Sends HTTP requests through one shared Ktor client and decodes the response body into whatever
 * type the caller names. apiCall builds a POST or GET from the caller's request block and executes
 * it. Any status outside 200..299 makes it throw, and a body that fails JSON conversion is logged
 * and turned into null.
 */
package com.synelin.datasource.services

import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareGet
import io.ktor.client.request.preparePost
import io.ktor.client.statement.HttpStatement
import io.ktor.serialization.JsonConvertException
import io.ktor.util.reflect.typeInfo

object NetworkService {
    /**
     * Built once on first access to the object and reused by every apiCall.
     */
    val client = clientConfiguration()

    enum class RequestKind {
        POST, GET, PUT, DELETE
    }

    internal suspend inline fun <reified T> apiCall(
        verb: RequestKind,
        block: HttpRequestBuilder.() -> Unit
    ): T? {
        var response: HttpStatement
        when (verb) {
            RequestKind.POST -> {
                response = client.preparePost(block)
            }
            RequestKind.PUT -> {
                TODO()
            }
            RequestKind.GET -> {
                response = client.prepareGet(block)
            }
            RequestKind.DELETE -> {
                TODO()
            }
        }

        val res = response.execute()

        if (res.status.value !in 200..299) throw Exception("fatal: unsupported")

        return try {
            // typeInfo<T>() needs the type argument at runtime, which is why apiCall is inline
            // with a reified T.
            val r: T? = res.call.bodyNullable(typeInfo<T>()) as T
            return r
        } catch (e: JsonConvertException) {
            Log.e("apiCall", e.message.toString())
            return null
        }
    }
}
