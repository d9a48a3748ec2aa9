package com.fenvitix.playvod.viewmodels

import com.fenvitix.playvod.BuildConfig
import com.fenvitix.playvod.R
import com.fenvitix.smartconfig.ServiceConfig
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.datasource.datamodels.GalaxyServiceConfiguration

/**
 * Credentials of the configuration and geo-IP services; a debug country, when one is set, is
 * used instead of the geo-IP lookup.
 */
internal fun smartConfigSetup(mainViewModel: MainViewModel, smartVersion: String) = ServiceConfig(
    name = BuildConfig.geoIpApplicationName,
    secret = BuildConfig.geoIpApplicationSecreet,
    forcedCountry = mainViewModel.getCountry(),
    login = BuildConfig.smartconfigAppLogin,
    password = BuildConfig.smartconfigAppPassword,
    applicationId = BuildConfig.smartconfigApplicationId,
    wantedVersion = smartVersion
)

/**
 * The catalogue client's keys, and the app's placeholder for every content type.
 */
internal fun galaxyConfigSetup(config: Config) = GalaxyServiceConfiguration(
    apikey = "YOUR_API_KEY",
    apiSecretKey = "YOUR_API_SECRET_KEY",
    imagePlaceholder = { R.drawable.placeholder_image },
    loggingEnabled = BuildConfig.DEBUG
)
