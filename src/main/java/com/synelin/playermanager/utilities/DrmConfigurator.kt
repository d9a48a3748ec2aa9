/*
 * Builds Widevine DRM configurations: one from user, session, asset and token values, and one from
 * a license URL plus a file URL.
 */
package com.synelin.playermanager.utilities

import com.branovex.android.drm.Drm
import com.branovex.android.drm.DrmConfiguration
import com.branovex.android.drm.DrmTodayConfiguration

object DrmConfigurator {
    fun getConfiguration(
        userId: String, assetId: String,
        sessionId: String, token: String,
    ): DrmTodayConfiguration {
        // The asset ID also serves as the offline ID, so stored offline licenses are keyed by
        // asset. The token is sent as the auth token.
        return DrmTodayConfiguration.Builder(
            "https://lic.drmtoday.com",
            userId,
            sessionId,
            "YOUR_MERCHANT_ID",
            assetId,
            Drm.Widevine
        )
            .offlineId(assetId)
            .authToken(token)
            .get()
    }

    // Widevine configuration for StarzPlay content
    fun getStarzPlayConfiguration(licenseUrl: String, fileUrl: String): DrmConfiguration{
        return DrmConfiguration(
            licenseUrl,
            true,
            Drm.Widevine,
            fileUrl
        )
    }
}
