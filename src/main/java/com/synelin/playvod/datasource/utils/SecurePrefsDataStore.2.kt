package com.synelin.playvod.datasource.utils

// Key for the stored user
const val USER_KEY = "user"
