/*
 * States of a purchase flow for a media item, each carrying what that step has. IDLE holds
 * nothing, START holds only the media, LOADING and FINISHED hold the media and the Purchase, and
 * ERROR also holds a transaction id. Every state is a class, so instances compare by identity;
 * match them with is.
 */
package com.fenvitix.playvod.ui.home

import com.android.billingclient.api.Purchase
import com.synelin.datasource.datamodels.dto.MediaDTO

sealed class PurchaseValidationState(
    val mediaModel: MediaDTO? = null,
    val purchase: Purchase? = null) {
    class IDLE: PurchaseValidationState() {}
    class START(mediaModel: MediaDTO?) : PurchaseValidationState(mediaModel = mediaModel)
    class LOADING(mediaModel: MediaDTO?, purchase: Purchase) :
        PurchaseValidationState(
            mediaModel = mediaModel,
            purchase = purchase)
    class ERROR(mediaModel: MediaDTO?, purchase: Purchase, val transactionId: String) :
        PurchaseValidationState(
            mediaModel = mediaModel,
            purchase = purchase
        ) {


    }

    class FINISHED(mediaModel: MediaDTO?, purchase: Purchase) : PurchaseValidationState(mediaModel = mediaModel, purchase = purchase)
}
