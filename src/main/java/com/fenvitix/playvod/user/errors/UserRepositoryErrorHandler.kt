/*
 * Turns failures into Error objects sent through the onError callback, which is lateinit and so
 * must be assigned before any handler runs. A status string goes through onErrorHandler, which
 * parses it as a number and hands it to evaluateError. evaluateError maps known 3xx, 4xx and 5xx
 * codes to their standard reason phrases and sends a fixed fallback title for any other code.
 * Exceptions go through genericErrorHandler, which passes their message on. Both string-path
 * handlers are var properties, so callers can replace them.
 */
package com.fenvitix.playvod.user.errors

import android.util.Log
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.serialization.JsonConvertException
import java.net.UnknownHostException

open class UserRepositoryErrorHandler {

    lateinit var onError: (Error) -> Unit

    /**
     * For example, "404" parses and yields Error("Not Found"). "abc" throws NumberFormatException,
     * which is logged, and the raw string itself becomes the error message.
     */
    var onErrorHandler: (title: String) -> Unit = {
        try {
            evaluateError(it.toInt())
        } catch (e: Exception) {
            Log.e(javaClass.name, "failed evaluate error: $it")
            onError(Error(it))
        }
    }

    /**
     * Codes outside the table, such as 200 or 999, produce the title "UnexpectedError".
     */
    var evaluateError: (errorCode: Int) -> Unit = { errorCode ->
        val title = when (errorCode) {
            // 3xx
            300 -> "Multiple Choices"
            301 -> "Moved Permanently"
            302 -> "Found (Previously Moved Temporarily)"
            303 -> "See Other"
            304 -> "Not Modified"
            305 -> "Use Proxy"
            306 -> "Switch Proxy"
            307 -> "Temporary Redirect"
            308 -> "Permanent Redirect"

            // 4xx
            400 -> "Bad Request"
            401 -> "Unauthorized"
            402 -> "Payment Required"
            403 -> "Forbidden"
            404 -> "Not Found"
            405 -> "Method Not Allowed"
            406 -> "Not Acceptable"
            407 -> "Proxy Authentication Required"
            408 -> "Request Timeout"
            409 -> "Conflict"
            410 -> "Gone"
            411 -> "Length Required"
            412 -> "Precondition Failed"
            413 -> "Payload Too Large"
            414 -> "URI Too Long"
            415 -> "Unsupported Media Type"
            416 -> "Range Not Satisfiable"
            417 -> "Expectation Failed"
            418 -> "I'm a Teapot"
            421 -> "Misdirected Request"
            422 -> "Unprocessable Entity"
            423 -> "Locked"
            424 -> "Failed Dependency"
            425 -> "Too Early"
            426 -> "Upgrade Required"
            428 -> "Precondition Required"
            429 -> "Too Many Requests"
            431 -> "Request Header Fields Too Large"
            451 -> "Unavailable For Legal Reasons"

            // 5xx
            500 -> "Internal Server Error"
            501 -> "Not Implemented"
            502 -> "Bad Gateway"
            503 -> "Service Unavailable"
            504 -> "Gateway Timeout"
            505 -> "HTTP Version Not Supported"
            506 -> "Variant Also Negotiates"
            507 -> "Insufficient Storage"
            508 -> "Loop Detected"
            510 -> "Not Extended"

            else -> {
                "UnexpectedError"
            }
        }
        onError(Error(title))
    }

    /**
     * A NumberFormatException is dropped without calling onError. Every other exception forwards
     * its message, which may be null.
     */
    fun genericErrorHandler(e: Exception) {
        when (e) {
            is NumberFormatException -> return
            is HttpRequestTimeoutException -> {
                onError(Error(e.message))
            }
            is UnknownHostException -> {
                onError(Error(e.message))
            }
            is JsonConvertException -> {
                onError(Error(e.message))
            }
            else -> onError(Error(e.message))
        }
    }
}
