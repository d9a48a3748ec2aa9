/*
 * Serializable holder for an optional service ID; a missing field decodes as null.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
public data class UserDVE(val serviceID: Int? = null)
