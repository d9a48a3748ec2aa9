/*
 * Serializable class with no properties, so a decoded Mix holds no values.
 */
package com.synelin.playvod.datasource.virgowatchrepository.models

import kotlinx.serialization.Serializable

@Serializable
class Mix
