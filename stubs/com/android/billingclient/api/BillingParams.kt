// Stand-in for Google Play Billing (com.android.billingclient:billing-ktx): only the members front end B calls; not the real library.
// A store that lists the products asked for (plain price) and takes no payment: billing flows answer BILLING_UNAVAILABLE, nothing is owned.
package com.android.billingclient.api

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String?, val productType: String?) {
        class Builder internal constructor() {
            private var productId: String? = null
            private var productType: String? = null
            fun setProductId(productId: String) = apply { this.productId = productId }
            fun setProductType(productType: String) = apply { this.productType = productType }
            /**
             * Builds even with null fields. Play Billing's builder throws IllegalArgumentException
             * when the product id or type is missing.
             */
            fun build() = Product(productId, productType)
        }
        companion object { @JvmStatic fun newBuilder() = Builder() }
    }
    class Builder internal constructor() {
        private var productList: List<Product> = emptyList()
        fun setProductList(productList: List<Product>) = apply { this.productList = productList }
        /**
         * An empty list is accepted here. Play Billing rejects an empty product list, and mixed
         * product types, at build time.
         */
        fun build() = QueryProductDetailsParams(productList)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class QueryPurchasesParams private constructor(val productType: String?) {
    class Builder internal constructor() {
        private var productType: String? = null
        fun setProductType(productType: String) = apply { this.productType = productType }
        /**
         * No builder in this file checks its values. In Play Billing, a missing product type or
         * purchase token makes build throw.
         */
        fun build() = QueryPurchasesParams(productType)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>, val obfuscatedAccountId: String?, val obfuscatedProfileId: String?) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails?, val offerToken: String?) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            fun setOfferToken(offerToken: String) = apply { this.offerToken = offerToken }
            fun build() = ProductDetailsParams(productDetails, offerToken)
        }
        companion object { @JvmStatic fun newBuilder() = Builder() }
    }
    class Builder internal constructor() {
        private var list: List<ProductDetailsParams> = emptyList()
        private var account: String? = null
        private var profile: String? = null
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { this.list = list }
        fun setObfuscatedAccountId(id: String) = apply { account = id }
        fun setObfuscatedProfileId(id: String) = apply { profile = id }
        fun build() = BillingFlowParams(list, account, profile)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class ConsumeParams private constructor(val purchaseToken: String?) {
    class Builder internal constructor() {
        private var purchaseToken: String? = null
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = ConsumeParams(purchaseToken)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String?) {
    class Builder internal constructor() {
        private var purchaseToken: String? = null
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }
    companion object { @JvmStatic fun newBuilder() = Builder() }
}
