/*
 * Empty error class; it has no fields, members or serialization annotation.
 */
package com.fenvitix.smartconfig.datamodels.dto

class SmartConfigErrorDTO
