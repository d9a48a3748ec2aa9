/*
 * Loads publishing content for one rubric from the repository host by sending every argument as a
 * query parameter and decoding the response into a ContentListDTO. The defaults ask for a single
 * large page (10000 items on page 1) of albums, EPs and singles, with the artist, preview, asset
 * and delivery flags set to true. A JSON conversion failure is logged and yields null, while any
 * other exception reaches the caller.
 */
package com.synelin.datasource.repositories

import android.util.Log

import com.synelin.datasource.datamodels.dto.ContentListDTO

import io.ktor.client.request.parameter
import io.ktor.serialization.JsonConvertException

suspend fun GalaxyRepository.getRubricListByRubric(
    apiKey: String = "API_KEY_PLACEHOLDER",
    apiSecretKey: String = "API_SECRET_KEY_PLACEHOLDER",
    campaignId: Int?,
    languageCode: String?,
    countryCode: String?,
    rubricId: String?,
    artist: Boolean? = true,
    itemsPerPage: Int? = 10000,
    page: Int? = 1,
    preview: Boolean? = true,
    sortCol: String? = null,
    sortOrder: String? = null,
    delivery: Boolean? = true,
    asset: Boolean? = true,
    contentType: String? = "album,ep,single"
): ContentListDTO? =
    try {
        networkService.get(
            protocol = repoProtocol,
            host = repoHost,
            path = "publishing-content-collection"
        ) {
            parameter(
                "api_key", apiKey
            )

            parameter(
                "api_secret_key", apiSecretKey
            )

            // Ktor's parameter skips a null value, so any null argument leaves its key out of the
            // query string. For example, the default null sortCol and sortOrder send no sorting
            // keys.
            parameter(
                "campaign_id", campaignId
            )

            parameter(
                "rubric_id", rubricId
            )

            // The content types go out as one comma-separated value rather than as repeated keys.
            parameter(
                "content_type", contentType
            )

            parameter(
                "language_code", languageCode
            )

            parameter(
                "country_code", countryCode
            )

            parameter(
                "itemsPerPage", itemsPerPage
            )

            parameter(
                "page", page
            )

            // Boolean flags are sent through toString, as "true" or "false".
            parameter(
                "artist", artist
            )

            parameter(
                "preview", preview
            )

            parameter(
                "asset", asset
            )

            parameter(
                "delivery", delivery
            )

            parameter(
                "sort_col", sortCol
            )

            parameter(
                "sort_order", sortOrder
            )

        }.bodyNullable()
    } catch (e: JsonConvertException) {
        Log.e("apiCall", e.message.toString())
        null
    }
