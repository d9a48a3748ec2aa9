package com.synelin.playvod.logger.logs

import android.util.Log

/**
 * The app's debug trail: network calls, debug messages, user interactions and lifecycle states.
 */
object DebugEvents {
    private const val TAG = "DebugEvents"

    fun sendNetworkEvent(url: String, body: String, response: String) {
        Log.d(TAG, "network: $url $body $response")
    }

    fun sendDebugEvent(message: String?) {
        Log.d(TAG, "debug: $message")
    }

    fun sendInteractionEvent(element: String, action: String) {
        Log.d(TAG, "interaction: $element $action")
    }

    fun sendStateEvent(state: String) {
        Log.d(TAG, "state: $state")
    }
}
