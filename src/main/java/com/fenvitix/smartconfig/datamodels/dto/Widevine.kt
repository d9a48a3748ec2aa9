/*
 * Serializable holder for an optional proxy URL; a missing field decodes as null.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
public class Widevine(val proxyURL: String? = null)
