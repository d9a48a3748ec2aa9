/*
 * Models an account JSON response for kotlinx.serialization. A top-level code/error pair wraps a
 * container, and the user record sits under key "0" in that container. The user record carries
 * tokens and an optional list of offers. Each offer is decoded through OfferSerializer, which
 * checks the JSON shape of "client_offer_infos" and then decodes the whole offer as one of two
 * Offer subclasses. Any property without a SerialName must match its JSON key exactly.
 */
package com.synelin.playvod.datasource.models.user

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Code, error and data have no defaults, so a response missing any of them fails to decode.
 */
@Serializable
data class AccountInfo(
    val code: Long,
    val error: Long,
    val data: DataContainer,
) {
    /**
     * Key "0" means the payload's data is an object with a string key "0", not an array;
     * userdveTicket is matched by its literal property name.
     */
    @Serializable
    data class DataContainer(
        @SerialName("0") val userData: UserData,
        val userdveTicket: String? = null,
    )

    /**
     * UserData has two required fields, userID and token. A record missing either fails, while
     * every other field falls back to null.
     */
    @Serializable
    data class UserData(
        @SerialName("user_id") val userID: String,
        val msisdn: String? = null,
        val email: String? = null,
        val firstname: String? = null,
        val lastname: String? = null,
        val nickname: String? = null,
        @SerialName("dve_login") val dveLogin: String? = null,
        @SerialName("total_credit") val totalCredit: String? = null,
        @SerialName("credit_unlimited") val creditUnlimited: String? = null,
        val subscribed: Boolean? = null,
        val token: List<Token>,
        val suspended: Boolean? = null,
        val offer: List<Offer>? = null
    )

    /**
     * No class discriminator is read from the JSON; OfferSerializer chooses the subclass from the
     * content alone.
     */
    @Serializable(with = OfferSerializer::class)
    sealed class Offer {
        /**
         * These eight shared fields are abstract, so callers can read them from any Offer without
         * checking which variant was decoded.
         */
        abstract val accountOfferID: String?
        abstract val bizofferID: String?
        abstract val billingType: String?
        abstract val status: OfferStatus?
        abstract val insDate: String?
        abstract val updDate: String?
        abstract val expireDate: String?
        abstract val productID: String?

        @Serializable
        data class ClientOfferInfosNull(
            @SerialName("account_offer_id") override val accountOfferID: String? = null,
            @SerialName("bizoffer_id") override val bizofferID: String? = null,
            @SerialName("billing_type") override val billingType: String? = null,
            override val status: OfferStatus? = null,
            @SerialName("ins_date") override val insDate: String? = null,
            @SerialName("upd_date") override val updDate: String? = null,
            @SerialName("expire_date") override val expireDate: String? = null,
            @SerialName("product_id") override val productID: String? = null
        ) : Offer()

        /**
         * This variant matches ClientOfferInfosNull field for field and adds the parsed
         * client_offer_infos object.
         */
        @Serializable
        data class ClientOfferInfosObject(
            @SerialName("account_offer_id") override val accountOfferID: String? = null,
            @SerialName("bizoffer_id") override val bizofferID: String? = null,
            @SerialName("billing_type") override val billingType: String? = null,
            override val status: OfferStatus? = null,
            @SerialName("ins_date") override val insDate: String? = null,
            @SerialName("upd_date") override val updDate: String? = null,
            @SerialName("expire_date") override val expireDate: String? = null,
            @SerialName("product_id") override val productID: String? = null,
            @SerialName("client_offer_infos") val clientOfferInfos: ClientInfosKliento? = null
        ) : Offer()
    }

    // Picks the offer variant from the JSON shape of "client_offer_infos".
    object OfferSerializer :
        JsonContentPolymorphicSerializer<Offer>(Offer::class) {
        /**
         * For example, "client_offer_infos": {"login": "x"} selects ClientOfferInfosObject, while
         * [] or a missing key selects ClientOfferInfosNull.
         */
        override fun selectDeserializer(
            element: JsonElement
        ): DeserializationStrategy<Offer> {

            // The jsonObject extension throws IllegalArgumentException when the offer element is
            // not a JSON object.
            val offerObj = element.jsonObject
            // An absent key yields Kotlin null and a JSON null yields JsonNull. Both fall to the
            // else branch.
            val clientInfos = offerObj["client_offer_infos"]

            return when (clientInfos) {

                is JsonArray ->
                    Offer.ClientOfferInfosNull.serializer()

                is JsonObject ->
                    Offer.ClientOfferInfosObject.serializer()

                else ->
                    Offer.ClientOfferInfosNull.serializer()
            }
        }
    }

    /**
     * Keys such as suspensionDate and subscription_id have no SerialName, so they are matched
     * verbatim, camel or snake case as written.
     */
    @Serializable
    data class ClientInfosKliento(
        @SerialName("expire_date") val expireDate: String? = null,
        @SerialName("password_dve") val passwordDve: String? = null,
        val nickname: String? = null,
        val login: String? = null,
        val email: String? = null,
        val msisdn: String? = null,
        val suspensionDate: String? = null,
        val nextInvoiceDate: String? = null,
        val subscription_id: String? = null,
        val premiumStartDate: String? = null,
        val subscription_date: String? = null
    )

    /**
     * Each SerialName equals its constant name, so any other status string makes the enclosing
     * offer fail to decode.
     */
    @Serializable
    enum class OfferStatus {
        @SerialName("SUBSCRIBED")
        SUBSCRIBED,

        @SerialName("UNSUBSCRIBED")
        UNSUBSCRIBED,

        @SerialName("PURCHASE")
        PURCHASE,

        @SerialName("SUSPENDED")
        SUSPENDED,
    }

    /**
     * Every token field defaults to null, so an empty object {} decodes to a Token with all fields
     * null.
     */
    @Serializable
    data class Token(
        val token: String? = null,
        val content: String? = null,
        @SerialName("token_type") val tokenType: String? = null,
        val immutable: Boolean? = null,
        @SerialName("date_start") val dateStart: String? = null,
    )

    /**
     * Here expire_date is a required Boolean, while Offer and ClientInfosKliento read the same key
     * as an optional String.
     */
    @Serializable
    data class Product(
        val id: String? = null,
        @SerialName("expire_date") val expireDate: Boolean,
        val status: String? = null,
        val name: String? = null,
        @SerialName("service_id") val serviceID: String? = null,
        @SerialName("bizoffer_id") val bizofferID: String? = null,
        @SerialName("ins_date") val insDate: String? = null
    )

    /**
     * Both the list and its individual entries may be null.
     */
    @Serializable
    data class BillingRefs(
        val operations: List<String?>? = null,
    )
}
