/*
 * Builds a GET request to the publishing-content-list path on the repository's protocol and host,
 * adds each argument as a query parameter, and passes it to the network service, which returns the
 * content list. A response body that cannot be converted is logged and turned into null, and any
 * other exception reaches the caller.
 */
package com.synelin.datasource.repositories

import android.util.Log
import com.synelin.datasource.datamodels.dto.ContentListDTO
import com.synelin.datasource.services.NetworkService
import io.ktor.client.request.parameter
import io.ktor.http.path
import io.ktor.serialization.JsonConvertException

suspend fun GalaxyRepository.getContentList(
    apiKey: String = "YOUR_API_KEY",
    apiSecretKey: String = "YOUR_API_SECRET_KEY",
    campaignId: Int?,
    languageCode: String?,
    countryCode: String?,
    artist: Boolean? = true,
    itemsPerPage: Int? = 10000,
    page: Int? = 1,
    preview: Boolean? = true,
    sortCol: String? = null,
    sortOrder: String? = null,
    delivery: Boolean? = true,
    asset: Boolean? = true,
    rubricIds: String?,
    contentId: Int? = null
): ContentListDTO? {
    // Only JsonConvertException is caught here, so other exceptions thrown by performRequest still
    // propagate.
    return try {
        networkService.performRequest(
            kind = NetworkService.RequestKind.GET,
        ) {
            url {
                protocol = repoProtocol
                host = repoHost
                path("publishing-content-list")
                // Ktor's parameter skips null values, so a null argument such as campaignId leaves
                // its key out of the URL instead of sending an empty value, and Booleans are sent
                // as text, e.g. artist=true.
                parameter("api_key", apiKey)
                parameter("api_secret_key", apiSecretKey)
                parameter("campaign_id", campaignId)
                parameter("language_code", languageCode)
                parameter("country_code", countryCode)
                parameter("itemsPerPage", itemsPerPage)
                parameter("page", page)
                parameter("artist", artist)
                parameter("preview", preview)
                parameter("asset", asset)
                parameter("delivery", delivery)
                parameter("rubric_id", rubricIds)
                parameter("sort_col", sortCol)
                parameter("sort_order", sortOrder)
                parameter("content_id", contentId)
            }
        }
    } catch (e: JsonConvertException) {
        Log.e("apiCall", e.message.toString())
        return null
    }
}
