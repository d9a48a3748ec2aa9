/*
 * Fetches the content list for one artist from the publishing-content-list-by-artist endpoint, as
 * an extension on GalaxyRepository. The query is built inside the GET builder handed to
 * networkService, against the repository's repoProtocol and repoHost, and the JSON body is decoded
 * directly into ContentListDTO.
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
 * Defaults ask for one large page: with no overrides the query carries itemsPerPage=10000, page=1
 * and content_type=album,ep,single. Ktor's parameter drops arguments left null, such as sortCol or
 * contentId, from the query.
 */
suspend fun GalaxyRepository.getContentListByArtist(
    apiKey: String = "API_KEY",
    apiSecretKey: String = "API_SECRET_KEY",
    campaignId: Int?,
    languageCode: String?,
    countryCode: String?,
    artistID: String?,
    artist: Boolean? = true,
    itemsPerPage: Int? = 10000,
    page: Int? = 1,
    preview: Boolean? = true,
    sortCol: String? = null,
    sortOrder: String? = null,
    delivery: Boolean? = true,
    asset: Boolean? = true,
    contentType: String? = "album,ep,single",
    contentId: Int? = null,
): ContentListDTO? {
    return try {
        val response = networkService.executeHttpRequest(
            NetworkService.RequestKind.GET, {
                url {
                    protocol = repoProtocol
                    host = repoHost
                    path("publishing-content-list-by-artist")
                    parameter("api_key", apiKey)
                    parameter("api_secret_key", apiSecretKey)
                    parameter("campaign_id", campaignId)
                    parameter("artist_id", artistID)
                    parameter("content_type", contentType)
                    parameter("content_id", contentId)
                    parameter("language_code", languageCode)
                    parameter("country_code", countryCode)
                    parameter("itemsPerPage", itemsPerPage)
                    parameter("page", page)
                    parameter("artist", artist)
                    parameter("preview", preview)
                    parameter("asset", asset)
                    parameter("delivery", delivery)
                    parameter("sort_col", sortCol)
                    parameter("sort_order", sortOrder)
                    // This role filter is fixed and sent on every call.
                    parameter("role", "singer")
                }
            },
        )
        // The return type selects ContentListDTO as the decode target. Only a JSON conversion
        // failure is caught, logged and turned into null; network and other errors propagate to
        // the caller.
        return response.body()
    } catch (e: JsonConvertException){
        Log.e("apiCall", e.message.toString())
        null
    }
}
