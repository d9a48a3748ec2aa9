/*
 * Supplies a serializer for AccountInfo.OfferStatus through the library's internal enum-serializer
 * factory. The file-level suppressions allow that internal call and the unchecked cast to
 * KSerializer<Any?>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.synelin.playvod.datasource.models.user

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer for AccountInfo.OfferStatus with its serial names.
internal object OfferStatusSerializerProvider : () -> KSerializer<Any?> {
    /**
     * Serial names match values() by position, so the enum constant order must follow these four
     * strings.
     */
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): KSerializer<Any?> = createAnnotatedEnumSerializer(
        "com.synelin.playvod.datasource.models.user.AccountInfo.OfferStatus",
        AccountInfo.OfferStatus.values(),
        arrayOf<String?>("subscribed", "unsubscribed", "purchase", "suspended"),
        arrayOf<Array<Annotation>?>(null, null, null, null),
        null
    ) as KSerializer<Any?>
}
