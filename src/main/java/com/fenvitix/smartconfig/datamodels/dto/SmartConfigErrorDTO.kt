package com.fenvitix.smartconfig.datamodels.dto

internal class SmartConfigErrorDTO
