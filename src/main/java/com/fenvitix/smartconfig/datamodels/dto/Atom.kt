/*
 * Holds four optional integer IDs; each defaults to null, so kotlinx.serialization accepts input
 * that omits any of them.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class Atom(val productID: Int? = null,
                val serviceID: Int? = null,
                val offerId: Int? = null,
                val packId: Int? = null)
