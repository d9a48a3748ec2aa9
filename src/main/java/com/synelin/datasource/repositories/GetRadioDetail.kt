/*
 * Fetches a radio detail from a full URL given by the caller rather than from the repository's
 * host, returning null and logging when the body cannot be converted.
 */
package com.synelin.datasource.repositories

import android.util.Log
import com.synelin.datasource.datamodels.dto.RadioDTO
import com.synelin.datasource.services.NetworkService
import io.ktor.http.takeFrom
import io.ktor.serialization.JsonConvertException

suspend fun GalaxyRepository.getRadioDetail(
    url: String
): RadioDTO? {
    return try {
        networkService.performRequest(
            kind = NetworkService.RequestKind.GET,
            builder = {
                this.url.takeFrom(url)
            }
        )
    } catch (e: JsonConvertException) {
        Log.e("apiCall", e.message.toString())
        return null
    }
}
