package com.fenvitix.smartconfig

/*
Small object that contains different usefull constants
 */
object Utils {

    /**
     * No leading slash, so the path resolves relative to the base URL.
     */
    const val GET_COUNTRY_BY_IP_PATH = "geoip/getCountryByIp"
    const val GET_CONFIGURATION_PATH = "configuration/getall"
}
