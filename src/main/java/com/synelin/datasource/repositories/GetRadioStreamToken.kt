/*
 * Fetches a radio stream ticket by sending a GET to the radio host with the barcode, country and
 * fixed partner and key query parameters, then decoding the body into a RadioTicketDTO. A JSON
 * conversion failure is logged and yields null, while any other exception reaches the caller.
 */
package com.synelin.datasource.repositories

import android.util.Log

import com.synelin.datasource.datamodels.dto.RadioTicketDTO

import io.ktor.client.request.parameter
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException

suspend fun GalaxyRepository.getRadioStreamTicket(
    streamPartnerId: String,
    barcode: String,
    country: String
): RadioTicketDTO? =
    try {
        // The partner id is put into the path with a trailing slash, so "abc" gives
        // partners/dataservice/v3/getstream/abc/.
        networkService.get(
            protocol = repoProtocol,
            host = radioHost,
            path = "partners/dataservice/v3/getstream/${streamPartnerId}/"
        ) {
            contentType(ContentType.Application.Json)
            parameter(
                "ref", barcode
            )
            parameter(
                "country", country
            )
            parameter("partner", "PARTNER_ID_PLACEHOLDER")
            parameter("key", "API_KEY_PLACEHOLDER")
        }.bodyNullable()
    } catch (e: JsonConvertException){
        Log.e("apiCall", e.message.toString())
        null
    }
