/*
 * Pairs a NetworkService with a fixed host and HTTPS protocol for the geo-IP service; this class
 * makes no calls itself.
 */
package com.fenvitix.smartconfig.repositories

import com.fenvitix.smartconfig.services.NetworkService
import io.ktor.http.URLProtocol

public class GeoIpRepository(
    internal val networkService: NetworkService
) {
    val repoHost: String = "geoip-service.example"
    val repoProtocol: URLProtocol = URLProtocol.HTTPS

}
