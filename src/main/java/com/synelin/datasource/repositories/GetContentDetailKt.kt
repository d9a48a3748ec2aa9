/*
 * Fetches content details with a GET to the publishing-content-detail path, using the same
 * repository protocol and host and the same shared query keys as getContentCollection. It has no
 * rubric or paging keys and adds content_id and without_token. A ContentListDTO is returned, or
 * null after logging when JSON conversion fails; all other exceptions are rethrown.
 */
package com.synelin.datasource.repositories

import android.util.Log
import com.synelin.datasource.datamodels.dto.ContentListDTO
import com.synelin.datasource.services.NetworkService
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.path
import io.ktor.serialization.JsonConvertException

/**
 * contentId defaults to null, and Ktor's parameter skips null values, so content_id is sent only
 * when a value is given. withoutToken is non-nullable and always sent, true by default.
 */
suspend fun GalaxyRepository.getContentDetail(
    apiKey: String? = "YOUR_API_KEY",
    apiSecretKey: String? = "YOUR_API_SECRET_KEY",
    campaignId: Int?,
    languageCode: String?,
    countryCode: String?,
    artist: Boolean? = true,
    preview: Boolean? = true,
    sortCol: String? = null,
    sortOrder: String? = null,
    delivery: Boolean? = true,
    asset: Boolean? = true,
    contentId: String? = null,
    withoutToken: Boolean = true
): ContentListDTO? {
    return try {
        val response = networkService.request<ContentListDTO>(
            requestKind = NetworkService.RequestKind.GET
        ) {
            url {
                protocol = repoProtocol
                host = repoHost
                path("publishing-content-detail")
                parameter("api_key", apiKey)
                parameter("api_secret_key", apiSecretKey)
                parameter("campaign_id", campaignId)
                parameter("language_code", languageCode)
                parameter("country_code", countryCode)
                parameter("artist", artist)
                parameter("preview", preview)
                parameter("asset", asset)
                parameter("delivery", delivery)
                parameter("without_token", withoutToken)
                // These sort keys are snake_case, unlike the camelCase sortCol and sortOrder keys
                // in getContentCollection.
                parameter("sort_col", sortCol)
                parameter("sort_order", sortOrder)
                parameter("content_id", contentId)
            }
        }
        response
    } catch (e: JsonConvertException) {
        Log.e("apiCall", e.message.toString())
        null
    } catch (e: Exception) {
        throw e
    }
}
