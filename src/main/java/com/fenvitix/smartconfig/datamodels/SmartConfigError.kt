/*
 * Wraps a SmartConfigErrorDTO body in a Throwable so it can be thrown and caught.
 */
package com.fenvitix.smartconfig.datamodels

import com.fenvitix.smartconfig.datamodels.dto.SmartConfigErrorDTO

data class SmartConfigError(val body: SmartConfigErrorDTO): Throwable()
