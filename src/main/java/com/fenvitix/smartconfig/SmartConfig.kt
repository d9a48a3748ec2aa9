package com.fenvitix.smartconfig

import com.fenvitix.smartconfig.datamodels.dto.Config
import com.fenvitix.smartconfig.repositories.GeoIpRepository
import com.fenvitix.smartconfig.repositories.SmartConfigRepository
import com.fenvitix.smartconfig.repositories.configuration.getSmartConfigAndCountryList
import com.fenvitix.smartconfig.repositories.geoip.getCountryByIp
import com.fenvitix.smartconfig.services.NetworkService

/**
 * Entry point of the library: configure it once with the service credentials, then fetch the
 * configuration of the user's country (a forced country, else the one the geo-IP service finds).
 */
object SmartConfig {

    private var serviceConfig: ServiceConfig? = null

    fun configure(configuration: () -> ServiceConfig): SmartConfig {
        serviceConfig = configuration.invoke()
        return this
    }

    /**
     * The configuration is null when the country has no entry; the list holds every configured
     * country. Throws when the library is not configured or no country can be found.
     */
    suspend fun getSmartConfigurationAndCountryList(): Pair<Config?, List<String>> {
        val service = serviceConfig ?: throw IllegalStateException("SmartConfig is not configured")
        val country = service.forcedCountry
            ?: GeoIpRepository(NetworkService).getCountryByIp(service.name, service.secret)?.data?.countryCode
            ?: throw IllegalStateException("no country for this device")
        return SmartConfigRepository(NetworkService).getSmartConfigAndCountryList(
            country, service.login, service.password, service.applicationId, service.wantedVersion
        )
    }
}
