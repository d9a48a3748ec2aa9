/*
 * Asks the repository's host for the country of the calling IP and returns the decoded GeoIpDTO.
 * It sends name and secret as a Basic Authorization header, which the client's logging masks.
 */
package com.fenvitix.smartconfig.repositories.geoip

import com.fenvitix.smartconfig.datamodels.dto.GeoIpDTO
import com.fenvitix.smartconfig.repositories.GeoIpRepository
import com.fenvitix.smartconfig.services.NetworkService
import io.ktor.client.request.basicAuth
import io.ktor.http.path

suspend fun GeoIpRepository.getCountryByIp(
    name: String,
    secret: String
) : GeoIpDTO? {
    // T is inferred from the return type as GeoIpDTO?, so apiCall decodes the success body into
    // that type.
    return networkService.apiCall(
        NetworkService.RequestKind.GET
    ){
        url {
            protocol = repoProtocol
            host = repoHost
            path("geoip/getCountryByIp")
            basicAuth(name,secret)
        }
    }
}
