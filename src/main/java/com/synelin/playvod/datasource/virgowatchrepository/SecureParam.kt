package com.synelin.playvod.datasource.virgowatchrepository

import java.security.MessageDigest

/**
 * The "secure" value of a DRM delivery request: the SHA-256 of its "pub" timestamp, in hex.
 */
internal fun secureParam(pub: Long): String =
    MessageDigest.getInstance("SHA-256").digest(pub.toString().toByteArray())
        .joinToString("") { "%02x".format(it) }
