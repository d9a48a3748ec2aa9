/*
 * Turns repository failures into Error objects passed to a single onError callback. String status
 * codes go through onErrorHandler, which parses them and hands the integer to evaluateError;
 * evaluateError maps known HTTP status codes to their reason phrases and every other code to
 * "UnexpectedError". Exceptions go through genericErrorHandler, which forwards the exception
 * message. All three paths share onError, so it must be assigned before any of them runs.
 */
package com.synelin.playvod.datasource.errors

import android.util.Log
import io.ktor.client.plugins.HttpRequestTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlinx.serialization.SerializationException

/**
 * The class is open and both handlers are mutable lambdas, so a subclass or a caller can replace
 * either one.
 */
open class RepositoryErrorHandler {

    /**
     * Takes the status code as text: "404" becomes 404 and reaches evaluateError, while "abc"
     * throws NumberFormatException, which is only logged, so onError is not called.
     */
    var onErrorHandler: (String) -> Unit = {
        try {
            // Any exception thrown further down is also caught and logged here, including one from
            // onError itself or from an unassigned onError.
            evaluateError(it.toInt())
        }catch (e : Exception){
            Log.e("RepositoryErrorHandler", " error parsing Integer.parseInt(it) ${e.message}")
        }
    }

    /**
     * Codes without a branch, such as 200 or 100, fall to the else case and produce
     * "UnexpectedError"; branch order does not matter because each value appears only once.
     */
    var evaluateError: (Int) -> Unit = { code ->
        when (code) {
            428 -> onError.invoke(Error("Precondition Required"))
            429 -> onError.invoke(Error("Too Many Requests"))
            431 -> onError.invoke(Error("Request Header Fields Too Large"))
            451 -> onError.invoke(Error("Unavailable For Legal Reasons"))
            510 -> onError.invoke(Error("Not Extended"))
            300 -> onError.invoke(Error("Multiple Choices"))
            301 -> onError.invoke(Error("Moved Permanently"))
            302 -> onError.invoke(Error("Found (Previously Moved Temporarily)"))
            303 -> onError.invoke(Error("See Other"))
            304 -> onError.invoke(Error("Not Modified"))
            305 -> onError.invoke(Error("Use Proxy"))
            306 -> onError.invoke(Error("Switch Proxy"))
            307 -> onError.invoke(Error("Temporary Redirect"))
            308 -> onError.invoke(Error("Permanent Redirect"))
            400 -> onError.invoke(Error("Bad Request"))
            401 -> onError.invoke(Error("Unauthorized"))
            402 -> onError.invoke(Error("Payment Required"))
            403 -> onError.invoke(Error("Forbidden"))
            404 -> onError.invoke(Error("Not Found"))
            405 -> onError.invoke(Error("Method Not Allowed"))
            406 -> onError.invoke(Error("Not Acceptable"))
            407 -> onError.invoke(Error("Proxy Authentication Required"))
            408 -> onError.invoke(Error("Request Timeout"))
            409 -> onError.invoke(Error("Conflict"))
            410 -> onError.invoke(Error("Gone"))
            411 -> onError.invoke(Error("Length Required"))
            412 -> onError.invoke(Error("Precondition Failed"))
            413 -> onError.invoke(Error("Payload Too Large"))
            414 -> onError.invoke(Error("URI Too Long"))
            415 -> onError.invoke(Error("Unsupported Media Type"))
            416 -> onError.invoke(Error("Range Not Satisfiable"))
            417 -> onError.invoke(Error("Expectation Failed"))
            418 -> onError.invoke(Error("I'm a Teapot"))
            421 -> onError.invoke(Error("Misdirected Request"))
            422 -> onError.invoke(Error("Unprocessable Entity"))
            423 -> onError.invoke(Error("Locked"))
            424 -> onError.invoke(Error("Failed Dependency"))
            425 -> onError.invoke(Error("Too Early"))
            426 -> onError.invoke(Error("Upgrade Required"))
            500 -> onError.invoke(Error("Internal Server Error"))
            501 -> onError.invoke(Error("Not Implemented"))
            502 -> onError.invoke(Error("Bad Gateway"))
            503 -> onError.invoke(Error("Service Unavailable"))
            504 -> onError.invoke(Error("Gateway Timeout"))
            505 -> onError.invoke(Error("HTTP Version Not Supported"))
            506 -> onError.invoke(Error("Variant Also Negotiates"))
            507 -> onError.invoke(Error("Insufficient Storage"))
            508 -> onError.invoke(Error("Loop Detected"))
            else -> onError.invoke(Error("UnexpectedError"))
        }
    }

    /**
     * Each branch wraps the exception's message, which may be null, in a new Error; unlike
     * onErrorHandler, nothing here catches a failure thrown by onError.
     */
    fun genericErrorHandler(e: Exception) {

        when (e) {
            is HttpRequestTimeoutException -> {
                onError.invoke(Error(e.message))
            }

            is UnknownHostException -> {
                onError.invoke(Error(e.message))
            }

            is SSLHandshakeException -> {
                onError.invoke(Error(e.message))
            }

            is SerializationException -> {
                // Serialization failures are logged and then passed to onError.
                Log.e("RepositoryErrorHandler","${e.cause}")
                onError.invoke(Error(e.message))
            }

            else -> {
                onError.invoke(Error(e.message))
            }
        }
    }

    /**
     * Must be set before any handler above runs, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onError: (Error) -> Unit


}
