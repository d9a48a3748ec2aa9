/*
 * Fetches one rubric's content collection with a GET to the publishing-content-collection path on
 * the repository's protocol and host, sending each argument as a query parameter. The body is read
 * as a ContentListDTO. If it cannot be converted, the error is logged and null is returned. Every
 * other exception reaches the caller.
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
 * rubricId and children are non-nullable, so they are always sent. A nullable argument left null
 * is skipped by Ktor's parameter. With the defaults, this asks for page 1 with up to 1000 items.
 */
suspend fun GalaxyRepository.getContentCollection(
    apiKey: String? = "YOUR_API_KEY",
    apiSecretKey: String? = "YOUR_API_SECRET_KEY",
    campaignId: Int?,
    languageCode: String?,
    countryCode: String?,
    artist: Boolean? = true,
    preview: Boolean? = true,
    asset: Boolean? = true,
    delivery: Boolean? = true,
    rubricId: Int,
    children: Boolean = true,
    sortCol: String? = null,
    sortOrder: String? = null,
    itemsPerPage: Int? = 1000,
    page: Int? = 1
): ContentListDTO? {
    return try {
        val response = networkService.request<ContentListDTO>(
            requestKind = NetworkService.RequestKind.GET
        ) {
            url {
                protocol = repoProtocol
                host = repoHost
                path("publishing-content-collection")
                parameter("api_key", apiKey)
                parameter("api_secret_key", apiSecretKey)
                parameter("campaign_id", campaignId)
                parameter("language_code", languageCode)
                parameter("country_code", countryCode)
                parameter("artist", artist)
                parameter("preview", preview)
                parameter("asset", asset)
                parameter("delivery", delivery)
                parameter("rubric_id", rubricId)
                parameter("children", children)
                // The sorting and paging keys here are camelCase (sortCol, itemsPerPage), unlike
                // the sort_col and sort_order keys used by getContentDetail.
                parameter("sortCol", sortCol)
                parameter("sortOrder", sortOrder)
                parameter("itemsPerPage", itemsPerPage)
                parameter("page", page)
            }
        }
        response
    } catch (e: JsonConvertException) {
        Log.e("apiCall", e.message.toString())
        null
    } catch (e: Exception) {
        // Rethrowing keeps network errors and coroutine cancellation visible to the caller.
        throw e
    }
}
