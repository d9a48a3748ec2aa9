package com.fenvitix.smartconfig.datamodels
