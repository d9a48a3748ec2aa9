/*
 * Collects each config entry's country code, skipping entries without one.
 */
package com.fenvitix.smartconfig.repositories.configuration

import com.fenvitix.smartconfig.datamodels.dto.SmartConfigDTO

internal fun SmartConfigDTO.getCountryList(): List<String> {
    return data.configs.mapNotNull {
        it.countryCode
    }
}
