/*
 * Fetches a content list for a collection from the publishing-content-list-by-collection endpoint,
 * following the same request shape as getContentListByArtist. It builds a GET request through
 * networkService against repoProtocol and repoHost, then decodes the body into ContentListDTO.
 */
package com.synelin.datasource.repositories

import android.util.Log
import com.synelin.datasource.datamodels.dto.ContentListDTO
import com.synelin.datasource.services.NetworkService
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.http.path
import io.ktor.serialization.JsonConvertException

/**
 * Unlike the artist call, page has no default and children is non-nullable, so both always reach
 * the query. Nullable filters such as rubricId are omitted when null. For example, a call with
 * only page=2 sends itemsPerPage=1000&page=2&children=true along with the other non-null defaults.
 */
suspend fun GalaxyRepository.getContentListByCollection(
    apiKey: String = "API_KEY",
    apiSecretKey: String = "API_SECRET_KEY",
    campaignId: Int?,
    languageCode: String?,
    countryCode: String?,
    artist: Boolean? = true,
    preview: Boolean? = true,
    delivery: Boolean? = true,
    asset: Boolean? = true,
    rubricId: Int? = null,
    contentId: Int? = null,
    children: Boolean = true,
    sortCol: String? = null,
    sortOrder: String? = null,
    itemsPerPage: Int? = 1000,
    page: Int,
): ContentListDTO? {
    return try {
        val response = networkService.executeHttpRequest(
            NetworkService.RequestKind.GET, {
                url {
                    protocol = repoProtocol
                    host = repoHost
                    path("publishing-content-list-by-collection")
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
                    parameter("content_id", contentId)
                    parameter("children", children)
                    parameter("itemsPerPage", itemsPerPage)
                    parameter("page", page)
                    parameter("sort_col", sortCol)
                    parameter("sort_order", sortOrder)
                }
            },
        )
        // A JSON conversion failure is logged under the apiCall tag and yields null, while any
        // other exception escapes to the caller.
        return response.body()
    } catch (e: JsonConvertException){
        Log.e("apiCall", e.message.toString())
        null
    }
}
