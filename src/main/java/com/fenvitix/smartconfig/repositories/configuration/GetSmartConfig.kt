/*
 * Fetches the full configuration set with a GET request to the repository's host, sending the
 * credentials, application id and wanted version as query parameters. It then reduces that set to
 * the merged configuration for one country.
 */
package com.fenvitix.smartconfig.repositories.configuration

import com.fenvitix.smartconfig.datamodels.dto.Config
import com.fenvitix.smartconfig.datamodels.dto.SmartConfigDTO
import com.fenvitix.smartconfig.repositories.SmartConfigRepository
import com.fenvitix.smartconfig.services.NetworkService

import io.ktor.http.path

/**
 * @suppress
 * @exclude
 */
@Throws(NullPointerException::class)
internal suspend fun SmartConfigRepository.getSmartConfig(
    country: String,
    login: String,
    password: String,
    applicationId: String,
    wantedVersion: String
): Config? {
    // A null response becomes a NullPointerException, so the rest of the function always has a
    // parsed DTO; the result can still be null if no merged configuration exists for the country.
    val smartConfigDTO: SmartConfigDTO = networkService.makeRequest<SmartConfigDTO>(
        NetworkService.RequestKind.GET
    ) {
        protocol = repoProtocol
        host = repoHost
        path("configuration/getall")
        parameters.append("login", login)
        parameters.append("pass", password)
        parameters.append("application_id", applicationId)
        parameters.append("wanted_version", wantedVersion)
    } ?: throw NullPointerException("smart config response is null")

    return smartConfigDTO.getMergedCountryConfiguration(country)
}
