/*
 * Sends the same GET request to the configuration/getall path as getSmartConfig. From that single
 * response it returns both the merged configuration for the requested country and every non-null
 * country code.
 */
package com.fenvitix.smartconfig.repositories.configuration

import com.fenvitix.smartconfig.datamodels.dto.Config
import com.fenvitix.smartconfig.datamodels.dto.SmartConfigDTO
import com.fenvitix.smartconfig.repositories.SmartConfigRepository
import com.fenvitix.smartconfig.services.NetworkService

import io.ktor.http.path

@Throws(NullPointerException::class)
internal suspend fun SmartConfigRepository.getSmartConfigAndCountryList(
    country: String,
    login: String,
    password: String,
    applicationId: String,
    wantedVersion: String
): Pair<Config?, List<String>> {
    // A null response throws instead of returning an empty pair, so callers never receive a
    // half-filled result.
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

    // Both values come from the same DTO, so the country list can be non-empty even when the
    // merged config for the given country is null.
    return Pair(smartConfigDTO.getMergedCountryConfiguration(country), smartConfigDTO.getCountryList())
}
