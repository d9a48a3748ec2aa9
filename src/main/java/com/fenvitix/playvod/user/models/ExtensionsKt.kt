/*
 * Converts an account response into the app's User model and derives a hash string. toUser filters
 * the user's offers and sorts them by date; the first one becomes the current offer. The private
 * helpers read its invoice, start and end dates, each replacing "T" with a space before parsing
 * with one shared pattern. getDvHash chains SHA-1, MD5 and SHA-1 digests over a fixed key and the
 * receiver, and toHex renders each intermediate digest.
 */
package com.fenvitix.playvod.user.models

import com.synelin.playvod.datasource.models.user.AccountInfo
import com.synelin.playvod.datasource.models.user.User
import com.synelin.playvod.datasource.utils.Utilities
import java.security.MessageDigest

/**
 * Returns null when the receiver, its data or its userData is null. Credits parse as a double and
 * truncate, so "12.7" gives 12 and unparsable text gives 0. unlimited is true only for the exact
 * string "1".
 */
fun AccountInfo?.toUser(repoHost: String): User? {
    return this?.data?.userData?.let { userData ->
        val offerList = filterOfferListForSubscriptionAndDate(userData)
        val bestOffer = offerList?.firstOrNull()
        User(
            id = userData.userID,
            msisdn = userData.msisdn,
            email = userData.email ?: userData.dveLogin,
            firstname = userData.firstname,
            lastname = userData.lastname,
            credits = userData.totalCredit?.toDoubleOrNull()?.toInt() ?: 0,
            unlimited = userData.creditUnlimited == "1",
            subscribed = userData.subscribed == true,
            isSuspended = userData.subscribed == false && userData.suspended == true,
            endSuspensionDate = null,
            token = userData.token.find { it.immutable == true }?.token,
            nextInvoiceDate = getNextInvoiceDate(bestOffer),
            startSubscriptionDate = getStartDate(bestOffer),
            endSubscriptionDate = getEndDate(bestOffer),
            hasEverSubbed = offerList?.isNotEmpty() == true,
            offer = bestOffer
        )
    }
}

// Non-purchase offers matching the subscription state, sorted by ascending expiry (or update) date
private fun filterOfferListForSubscriptionAndDate(data: AccountInfo.UserData) =
    data.offer
        ?.filter {
            it.status != AccountInfo.OfferStatus.PURCHASE
        }?.filter {
            // A user who is unsubscribed and suspended sees only suspended offers; everyone else
            // sees none of them.
            if (data.subscribed == false && data.suspended == true) {
                it.status == AccountInfo.OfferStatus.SUSPENDED
            } else {
                it.status != AccountInfo.OfferStatus.SUSPENDED
            }
        }
        ?.sortedBy {
            // An offer with neither date, or one for which stringToDate gives null, gets a null
            // key. sortedBy orders null keys first, so such an offer becomes the best offer.
            val stringDate = it.expireDate ?: it.updDate
            stringDate?.replace("T", " ")?.let { date ->
                Utilities.stringToDate(date, "yyyy-MM-dd HH:mm:ss")
            }?.time
        }

private fun getNextInvoiceDate(offer: AccountInfo.Offer?): Long? {
    return if (offer is AccountInfo.Offer.ClientOfferInfosObject){
        Utilities.stringToDate(
            offer.clientOfferInfos?.nextInvoiceDate?.replace("T", " "),
            "yyyy-MM-dd HH:mm:ss"
        )?.let {
            // Invoice dates at or before now become null, as in getEndDate. getStartDate keeps any
            // parsed time.
            if (it.time > System.currentTimeMillis()) {
                it.time
            } else {
                null
            }
        }
    } else {
        null
    }
}

private  fun getStartDate(offer: AccountInfo.Offer?): Long? {
    return if (offer is AccountInfo.Offer.ClientOfferInfosObject){
        Utilities.stringToDate(
            offer.clientOfferInfos?.subscription_date?.replace("T", " "),
            "yyyy-MM-dd HH:mm:ss"
        )?.time
    } else {
        null
    }
}

private  fun getEndDate(offer: AccountInfo.Offer?): Long? {
    return if (offer is AccountInfo.Offer.ClientOfferInfosObject){
        Utilities.stringToDate(
            offer.clientOfferInfos?.expireDate?.replace("T", " "),
            "yyyy-MM-dd HH:mm:ss"
        )?.let {
            if (it.time > System.currentTimeMillis()) {
                it.time
            } else {
                null
            }
        }
    } else {
        null
    }
}

fun String.getDvHash(): String{
    val sha1 = MessageDigest.getInstance("SHA-1")
    val hashedKey = sha1.digest("YOUR_DV_HASH_KEY".toByteArray())
    val firstHashedKey = hashedKey.toHex()

    val md5 = MessageDigest.getInstance("md5")
    // The SHA-1 hex is 40 characters, and bytes 3 through 26 feed MD5. MD5's 32-character hex is
    // then split at index 10 around the receiver's bytes.
    val md5Hash = md5.digest(firstHashedKey.toByteArray().copyOfRange(3, 27)).toHex()
    val sha1Bytes = MessageDigest.getInstance("SHA-1")
    val dvHash = sha1Bytes.digest(
        md5Hash.toByteArray().copyOfRange(0, 10)
                    + this.toByteArray()
                    + md5Hash.toByteArray().copyOfRange(10, 32)
    ).toHex()
    return dvHash
}

/**
 * Each byte becomes two lowercase hex digits, so a 20-byte SHA-1 digest gives 40 characters.
 */
fun ByteArray.toHex(): String =
    joinToString(separator = "") { byte ->
        "%02x".format(byte)
    }
