package com.fenvitix.playvod.ui.main.components
