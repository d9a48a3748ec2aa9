/*
 * Pairs a NetworkService with a fixed config host and HTTPS protocol; this class defines no
 * requests of its own.
 */
package com.fenvitix.smartconfig.repositories

import com.fenvitix.smartconfig.services.NetworkService
import io.ktor.http.URLProtocol

public class SmartConfigRepository(
    internal val networkService: NetworkService
) {
    val repoHost: String = "config-service.example"
    val repoProtocol: URLProtocol = URLProtocol.HTTPS

}
