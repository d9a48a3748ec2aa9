/*
 * Builds one GET to repoProtocol and repoHost with every argument as a query parameter, and lets
 * performRequest decode the answer as ItemListDTO. The keys come from the arguments, not from the
 * repository's apiKey and apiSecret.
 */
package com.synelin.datasource.repositories

import android.util.Log
import com.synelin.datasource.datamodels.dto.ItemListDTO
import com.synelin.datasource.services.NetworkService
import io.ktor.client.request.parameter
import io.ktor.http.path
import io.ktor.serialization.JsonConvertException

/**
 * Fetches one page of the items (artists, rubrics) of a rubric. Only a body that cannot be
 * converted to ItemListDTO yields null; other failures reach the caller.
 */
suspend fun GalaxyRepository.getContentArtitstList(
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
    rubricId: String?
): ItemListDTO? {
    return try {
        networkService.performRequest(
            kind = NetworkService.RequestKind.GET,
        ) {
            url {
                protocol = repoProtocol
                host = repoHost
                path("publishing-content-artist-list")
                // Ktor's parameter skips null values, so null filters such as sortCol are left out
                // of the query; booleans and numbers are sent as text.
                parameter("api_key", apiKey)
                parameter("api_secret_key", apiSecretKey)
                parameter("campaign_id", campaignId)
                parameter("language_code", languageCode)
                parameter("country_code", countryCode)
                parameter("itemsPerPage", itemsPerPage)
                parameter("page", page)
                parameter("artist", artist)
                parameter("preview", preview)
                parameter("delivery", delivery)
                parameter("rubric_id", rubricId)
                parameter("sort_col", sortCol)
                parameter("sort_order", sortOrder)
            }
        }
    } catch (e: JsonConvertException) {
        Log.e("apiCall", e.message.toString())
        // This returns from the function; the value of the try is used only when the request
        // succeeds.
        return null
    }
}
