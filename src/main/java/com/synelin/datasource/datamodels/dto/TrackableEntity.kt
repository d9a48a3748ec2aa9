/*
 * Declares read-only, nullable tracking properties, so each implementer may leave any value
 * absent.
 */
package com.synelin.datasource.datamodels.dto

interface TrackableEntity {
     val contentId: Int?
     val contentType: String?
     val contentName: String?
     val licenseName: String?
     val rubricName: String?
     val providerName: String?
     val rubricId: Long?
     val providerId: String?
     val licenseID: String?
}
