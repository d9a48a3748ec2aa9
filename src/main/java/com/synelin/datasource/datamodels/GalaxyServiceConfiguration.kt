package com.synelin.datasource.datamodels

import com.synelin.datasource.R
import com.synelin.datasource.repositories.GalaxyRepository

/**
 * What GalaxyService.configure needs: the api keys, the drawable shown for a content type without
 * preview, the network logging switch and where the publishing api is.
 */
data class GalaxyServiceConfiguration(
    val apikey: String,
    val apiSecretKey: String,
    val imagePlaceholder: (String) -> Int = { R.drawable.previewplaceholder },
    val loggingEnabled: Boolean = false,
    val configuration: GalaxyRepository.Configuration = GalaxyRepository.Configuration()
)
