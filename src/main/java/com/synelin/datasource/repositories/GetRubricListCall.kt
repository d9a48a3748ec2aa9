/*
 * Fetches a page of publishing rubrics as an extension on GalaxyRepository. A request-builder
 * lambda sets the JSON content type and puts the repository's protocol, host, credentials and
 * filter values into the URL. The shared NetworkService client then sends the request. Any status
 * outside 200..299 throws, and a JSON body is decoded into RubricListDTO.
 */
package com.synelin.datasource.repositories

import android.util.Log
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.datasource.services.NetworkService
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.serialization.JsonConvertException

suspend fun GalaxyRepository.getRubricListCall(
    campaignId: Int?,
    languageCode: String?,
    countryCode: String?,
    itemsPerPage: Int? = Int.MAX_VALUE,
    page: Int = 1,
    parentRubricId: String? = null,
    rubricId: String? = null
): RubricListDTO? {
    var theResponse: RubricListDTO? = null
    // The kind is fixed to GET, so only the GET branch of the when below ever runs.
    val kind = NetworkService.RequestKind.GET
    val configureRequest: HttpRequestBuilder.() -> Unit = {
        contentType(ContentType.Application.Json)
        url {
            protocol = repoProtocol
            host = repoHost
            path("publishing-rubric-list")
            parameter("api_key", apiKey)
            parameter("api_secret_key", apiSecret)
            // Ktor's parameter appends nothing when the value is null, so a null campaignId,
            // languageCode, countryCode or parentRubricId leaves that key out of the query.
            parameter("campaign_id", campaignId)
            parameter("language_code", languageCode)
            parameter("country_code", countryCode)
            // With the defaults this asks for page 1 with itemsPerPage = Int.MAX_VALUE
            // (2147483647).
            parameter("itemsPerPage", itemsPerPage)
            parameter("page", page)
            parameter("parentRubricId", parentRubricId)
            if (rubricId != null) {
                parameter("rubric_id", rubricId)
            }
            parameter("empty_rubric", true)
        }
    }
    val response: HttpResponse = when (kind) {
        NetworkService.RequestKind.POST -> NetworkService.client.post(configureRequest)
        NetworkService.RequestKind.GET -> NetworkService.client.get(configureRequest)
        NetworkService.RequestKind.PUT -> TODO()
        NetworkService.RequestKind.DELETE -> TODO()
    }

    // Only 2xx responses are accepted
    if (response.status.value !in 200..299) {
        throw Exception("fatal: unsupported")
    }

    // If decoding throws JsonConvertException, the error is only logged and theResponse stays
    // null, so callers get null rather than an exception.
    try {
        theResponse = response.body<RubricListDTO?>()
    } catch (e: JsonConvertException) {
        Log.e("apiCall", e.message.toString())
    }

    return theResponse
}
