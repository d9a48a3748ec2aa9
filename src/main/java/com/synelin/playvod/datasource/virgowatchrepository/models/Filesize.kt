/*
 * Serializable wrapper whose one required field, mix, decodes into a Mix.
 */
package com.synelin.playvod.datasource.virgowatchrepository.models

import kotlinx.serialization.Serializable

@Serializable
data class Filesize(
    val mix: Mix
)
