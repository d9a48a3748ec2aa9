/*
 * Links Google Play Billing to the DVPass merchant backend and to UI state that Compose observes.
 * Calling connectToGplayToLoadProducts fills the products cache, and the start-purchase functions
 * read that cache, so they throw if it has not been loaded first. Purchase results come in through
 * the billing listener, and each purchase is handled in its own coroutine. handlePurchase sorts
 * the purchase by type against smartConfig, sends a Base64 receipt to DVPass, and on "Success"
 * starts a timer-driven follow-up while purchaseValidationState shows LOADING. Failures show up in
 * error as an Error named after the billing code, the DVPass message or a timeout.
 */
package com.fenvitix.playvod.viewmodels

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.fenvitix.playvod.ui.home.PurchaseValidationState
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.fenvitix.smartconfig.datamodels.dto.PaymentDetail
import com.fenvitix.smartconfig.datamodels.dto.PaymentInfo
import com.fenvitix.smartconfig.datamodels.dto.StoreProduct
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.dvpass4m.Dvpass4MerchantRepository
import com.synelin.playvod.datasource.models.dvpass.Apps
import com.synelin.playvod.datasource.models.dvpass.CreateRequestBody
import com.synelin.playvod.datasource.models.dvpass.Data
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val FIVE_SECONDS = 5000L

private const val THIRTY_SECONDS = 30 * 1000L

private const val SIXTY_SECONDS = 60 * 1000L

class BillingViewModel(
    private val dvpass4MerchantRepository: Dvpass4MerchantRepository,
    val userRepository: UserRepository,
    val homeDeliveryListRefresh: () -> Unit,
    val smartConfig: Config,
    val securePrefsDataStore: SecurePrefsDataStore,
    private val appContext: Context,
    val activityProvider: (onActivityReady: (Activity) -> Unit) -> Unit,

    ) : ViewModel() {

    /**
     * Holds the latest failure for the UI: a billing response code name, a DVPass message, a
     * disconnection or a timeout. Nothing in this class ever clears it back to null.
     */
    val error = mutableStateOf<Error?>(null)

    /**
     * Snapshot map keyed by the product id that was requested in loadBuyableProducts, so the UI
     * recomposes when it changes. start*Purchase and both request-body builders read it, and
     * several of those reads use !!.
     */
    val products = mutableStateMapOf<String, ProductDetails>()

    /**
     * Set to true only by refreshPurchasesPerProductType, when a SUBS query returns at least one
     * purchase; nothing here sets it back to false.
     */
    var isNativeSubActive = false

    /**
     * Starts as IDLE. It moves to LOADING when a follow-up timer starts, and each new state copies
     * the mediaModel of the state before it.
     */
    val purchaseValidationState: MutableState<PurchaseValidationState?> =
        mutableStateOf(PurchaseValidationState.IDLE())

    /**
     * With OK, each purchase is handled in its own coroutine, and a null list does nothing. The
     * other listed codes each become an Error carrying the code's name. Any code not listed leaves
     * error as it is.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->

            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    purchases?.forEach { purchase ->
                        viewModelScope.launch { handlePurchaseFromUpdate(purchase) }
                    }
                }

                BillingClient.BillingResponseCode.USER_CANCELED -> error.value =
                    Error("USER_CANCELED")

                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> error.value =
                    Error("SERVICE_UNAVAILABLE")

                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> error.value =
                    Error("BILLING_UNAVAILABLE")

                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> error.value =
                    Error("ITEM_UNAVAILABLE")

                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> error.value =
                    Error("DEVELOPER_ERROR")

                BillingClient.BillingResponseCode.ERROR -> error.value = Error("ERROR")
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> error.value =
                    Error("ITEM_ALREADY_OWNED")

                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> error.value =
                    Error("ITEM_NOT_OWNED")

                BillingClient.BillingResponseCode.NETWORK_ERROR -> error.value =
                    Error("NETWORK_ERROR")

                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> error.value =
                    Error("SERVICE_DISCONNECTED")

                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> error.value =
                    Error("FEATURE_NOT_SUPPORTED")
            }
        }

    /**
     * Built once for each view model. Pending purchases are enabled, so PENDING purchases reach
     * handlePurchase, which only logs them. A connection must be started before any query; both
     * connect functions start one.
     */
    internal var billingClient: BillingClient =
        BillingClient.newBuilder(appContext)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

    /**
     * Each call opens a new connection to Play. The listener object carries urlRequest into
     * whatever runs after setup.
     */
    val connectToGplayToStartPurchase: (urlRequest:String)->Unit = {urlRequest ->
        billingClient.startConnection(
            ConnectToGplayToStartPurchaseListener(this,urlRequest))
    }


    fun setPurchaseValidationStateIdle() {
        purchaseValidationState.value = PurchaseValidationState.IDLE()
    }


    /**
     * Subscription flow. products[sku]!! throws a NullPointerException unless the sku was loaded
     * first. Existing SUBS purchases are queried, then handed to NativePurchaseStarter.
     */
    fun startNativePurchase(sku: String, media: MediaDTO? = null) {
        startNativePurchasesByProductType(sku, products[sku]!!, media, BillingClient.ProductType.SUBS)
    }

    private fun startNativePurchasesByProductType(sku: String, productDetails: ProductDetails, media: MediaDTO?, productType: String) {
        queryPurchases(type = productType, NativePurchaseStarter(productDetails, this, media, sku))
    }

    /**
     * Runs without waiting, in viewModelScope. The callback runs after the query and is cancelled
     * along with the scope when the view model is cleared.
     */
    private fun queryPurchases(
        type: String = BillingClient.ProductType.SUBS,
        onPurchasesReceived: (List<Purchase>) -> Unit
    ) {
        viewModelScope.launch {
            queryPurchasesInScope(type, onPurchasesReceived)
        }
    }

    /**
     * The query runs on the IO dispatcher. Only the first INAPP purchase returned is consumed, and
     * the consume result is not used.
     */
    fun consumePurchaseIfNeeded() {
        viewModelScope.launch {
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
            val purchasesResult = withContext(Dispatchers.IO) {
                billingClient.queryPurchasesAsync(params.build())
            }
            purchasesResult
                .purchasesList
                .firstOrNull()
                ?.let {
                    Log.d("consumePurchaseIfNeeded", "found a not consumed purchase: $it")
                    consumePurchase(it)
                }
        }
    }

    /**
     * Only the first SUBS purchase in the returned list is acknowledged, and the acknowledge
     * result is not used.
     */
    fun acknowledgeSubscriptionIfNeeded() {
        viewModelScope.launch {
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
            val purchasesResult = withContext(Dispatchers.IO) {
                billingClient.queryPurchasesAsync(params.build())
            }
            purchasesResult
                .purchasesList
                .firstOrNull()
                ?.let {
                    Log.d("consumePurchaseIfNeeded", "found a not consumed purchase: $it")
                    acknowledgePurchase(it)
                }
        }
    }

    /**
     * Asks for details of one product. Every detail returned is stored under the requested
     * productId, so the last one wins. The callback gets the list as returned, including null when
     * the query gave none.
     */
    suspend fun loadBuyableProducts(
        productId: String,
        productType: String,
        onLoadFinished: (products: List<ProductDetails>?) -> Unit = LoadBuyableProductsCallback
    ) {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId).setProductType(productType).build()

        val params = QueryProductDetailsParams.newBuilder()
        params.setProductList(listOf(product))
        val productDetailsResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(params.build())
        }

        productDetailsResult.productDetailsList?.let {
            it.forEach { product ->
                products[productId] = product
                Log.d("loadBuyableProducts", "found product purchase: ${product.name}")
            }
        }
        onLoadFinished.invoke(productDetailsResult.productDetailsList)
    }

    suspend fun handlePurchase(purchase: Purchase) {

        Log.d("handle Purchase", purchase.toString())

        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                Log.d("handle Purchase", "PurchaseState.PURCHASED")

                // Check if the purchase is a subscription or in intra content
                val purchaseType: PurchaseType = getPurchaseType(purchase)

                // DVPass
                val dvPassRequestBody: CreateRequestBody = when (purchaseType) {
                    PurchaseType.SUBSCRIPTION ->
                        generateCreateSubscriptionRequestBody(
                            environment = securePrefsDataStore.dvpassEnvironment!!,
                            purchase = purchase,
                            userId = purchase.accountIdentifiers?.obfuscatedAccountId!!,
                            paymentsInfo = smartConfig?.paymentInfo,
                        )

                    PurchaseType.ONDEMAND ->
                        generateCreateOneShotRequestBody(
                            environment = securePrefsDataStore.dvpassEnvironment!!,
                            purchase = purchase,
                            userId = purchase.accountIdentifiers?.obfuscatedAccountId!!,
                            paymentsInfo = smartConfig?.paymentInfo,
                            storeProduct = smartConfig?.paymentInfo?.oneShot?.onDemand?.storeProducts,
                        )

                    PurchaseType.CREDITS ->
                        generateCreateOneShotRequestBody(
                            environment = securePrefsDataStore.dvpassEnvironment!!,
                            purchase = purchase,
                            userId = purchase.accountIdentifiers?.obfuscatedAccountId!!,
                            paymentsInfo = smartConfig?.paymentInfo,
                            storeProduct = smartConfig?.paymentInfo?.oneShot?.credits?.storeProducts,
                        )
                }
                // Only the purchase's first product id is sent, even if the purchase holds
                // several.
                val dvPassResponse = dvpass4MerchantRepository.create(
                    productId = purchase.products.first(),
                    requestBody = dvPassRequestBody,
                    onError = DvPassResponseErrorLogger
                )
                // Handle the logic depending on purchase type
                if (dvPassResponse != null) {
                    // Exact string match; any other message, even with different case, is shown as
                    // an error.
                    if (dvPassResponse.message == "Success") {
                        when (purchaseType) {

                            // For every type, a null operationID means no follow-up runs and
                            // purchaseValidationState stays unchanged.
                            PurchaseType.SUBSCRIPTION ->
                                dvPassResponse.data.operationID?.let {
                                    updateUserWith(purchase = purchase, operationID = it)
                                }

                            PurchaseType.ONDEMAND ->
                                dvPassResponse.data.operationID?.let {
                                    updateDeliveryList(
                                        purchase = purchase,
                                        operationID = it
                                    )
                                }

                            PurchaseType.CREDITS ->
                                dvPassResponse.data.operationID?.let {
                                    // Consumption runs in its own coroutine, alongside the credits
                                    // update rather than before it. Consuming lets the same in-app
                                    // product be bought again.
                                    viewModelScope.launch {
                                        consumeAndLogPurchase(purchase)
                                    }

                                    updateUserCreditsWith(purchase = purchase, operationID = it)
                                }
                        }
                    } else {
                        // something wrong happened with dvpass
                        error.value = Error(dvPassResponse.message)
                    }
                }
            }

            Purchase.PurchaseState.PENDING -> {
                Log.d("handle Purchase", "PurchaseState.PENDING")
            }

            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                Log.d("handle Purchase", "PurchaseState.UNSPECIFIED_STATE")
            }
        }
    }

    fun updateDeliveryList(purchase: Purchase, operationID: String) {
        UpdateDeliveryTimer(
            this,
            purchase,
            purchase.accountIdentifiers?.obfuscatedProfileId!!,
            operationID
        ).start()

        purchaseValidationState.value =
            PurchaseValidationState.LOADING(purchaseValidationState.value?.mediaModel, purchase)
    }

    /**
     * Compares only the purchase's first product with the first enabled product of each category,
     * checked in this order: on-demand, credits, subscription. A product that matches nothing
     * falls back to SUBSCRIPTION. Example: if "x" is first in both on-demand and subscription, the
     * result is ONDEMAND. A null config value matches only when the purchase has no products.
     */
    fun getPurchaseType(purchase: Purchase): PurchaseType {
        return when (purchase.products.firstOrNull()) {
            smartConfig?.paymentInfo?.oneShot?.onDemand?.enabledProducts?.firstOrNull() -> {
                PurchaseType.ONDEMAND
            }

            smartConfig?.paymentInfo?.oneShot?.credits?.enabledProducts?.firstOrNull() -> {
                PurchaseType.CREDITS
            }

            smartConfig?.paymentInfo?.subscription?.enabledProducts?.firstOrNull() -> {
                PurchaseType.SUBSCRIPTION
            }

            else -> {
                PurchaseType.SUBSCRIPTION
            }
        }
    }

    /**
     * userId can be null; the timer then ticks without saving and finishes in ERROR.
     */
    fun updateUserWith(purchase: Purchase, operationID: String) {
        UpdateUserTimer(
            this,
            purchase.accountIdentifiers?.obfuscatedAccountId,
            purchase,
            operationID
        ).start()

        purchaseValidationState.value =
            PurchaseValidationState.LOADING(purchaseValidationState.value?.mediaModel, purchase)
    }

    /**
     * Uses the credit count stored in secure prefs. If the user or the count is missing, no timer
     * starts and the state stays unchanged.
     */
    fun updateUserCreditsWith(purchase: Purchase, operationID: String) {
        val nbCredits = securePrefsDataStore.getUserString()?.credits
        val userId = purchase.accountIdentifiers?.obfuscatedAccountId
        nbCredits?.let {
            UpdateCreditsTimer(
                this,
                userId,
                it.toInt(),
                purchase,
                operationID
            ).start()

            purchaseValidationState.value =
                PurchaseValidationState.LOADING(purchaseValidationState.value?.mediaModel, purchase)
        }
    }

    /**
     * Suspending KTX call that returns the BillingResult to the caller.
     */
    suspend fun acknowledgePurchase(purchase: Purchase): BillingResult {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        return billingClient.acknowledgePurchase(acknowledgePurchaseParams)
    }

    /**
     * Suspending KTX call; the ConsumeResult holds both the BillingResult and the token.
     */
    suspend fun consumePurchase(purchase: Purchase): ConsumeResult {
        return billingClient.consumePurchase(
            ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        )
    }

    /**
     * Config values come first for currency and price. The cached ProductDetails are the fallback:
     * the first offer's first pricing phase, with a price from calculateSubscriptionPrice. Both
     * fallbacks throw if the product is not cached or has no subscription offers.
     */
    fun generateCreateSubscriptionRequestBody(
        environment: String = "production",
        purchase: Purchase,
        userId: String,
        paymentsInfo: PaymentInfo?,
    ): CreateRequestBody {


        val currencyCode = paymentsInfo?.storeLocale?.currencyCode
            ?: products[purchase.products.first()]?.subscriptionOfferDetails!!.first().pricingPhases.pricingPhaseList.first().priceCurrencyCode

        val price =
            paymentsInfo?.subscription?.storeProducts?.find { it.sku == purchase.products.first() }?.price
                ?: calculateSubscriptionPrice(products[purchase.products.first()]?.subscriptionOfferDetails!!.first()).toDouble()

        val receipt = generateReceipt(purchase)

        val app = Apps(
            currency = currencyCode,
            environment = environment,
            price = price,
            receipt = receipt
        )

        val orderId = purchase.orderId.toString()

        // If storeLocale has no country code, galaxy.countryCode must be set or this throws.
        val countryCode = paymentsInfo?.storeLocale?.countryCode ?: smartConfig?.galaxy?.countryCode!!

        // The meta value is built by hand. Example: a userId of abc gives {"user_id":"abc"}.
        return CreateRequestBody(
            apps = app,
            correlationId = orderId,
            countryCode = countryCode,
            data = Data(
                meta = "{" +
                        "\"user_id\":" + "\"" + userId + "\"" +
                        "}"
            )

        )
    }


    /**
     * Same as the subscription builder, but the fallbacks use oneTimePurchaseOfferDetails. The
     * caller passes the storeProduct list, either on-demand or credits. Example: 1995000 micros
     * divided by 1000000 with HALF_UP to 2 places gives 2.00.
     */
    fun generateCreateOneShotRequestBody(
        environment: String = "production",
        purchase: Purchase,
        userId: String,
        paymentsInfo: PaymentInfo?,
        storeProduct: List<StoreProduct>?,
    ): CreateRequestBody {

        val currencyCode = paymentsInfo?.storeLocale?.currencyCode
            ?: products[purchase.products.first()]?.oneTimePurchaseOfferDetails!!.priceCurrencyCode

        val price =
            storeProduct?.find { it.sku == purchase.products.first() }?.price
                ?: products[purchase.products.first()]?.oneTimePurchaseOfferDetails?.priceAmountMicros?.toBigDecimal()
                    ?.divide(1000000.toBigDecimal(), 2, RoundingMode.HALF_UP)!!.toDouble()

        val receipt = generateReceipt(purchase)

        val app = Apps(
            currency = currencyCode,
            environment = environment,
            price = price,
            receipt = receipt
        )

        val orderId = purchase.orderId.toString()

        val countryCode = paymentsInfo?.storeLocale?.countryCode ?: smartConfig?.galaxy?.countryCode!!

        return CreateRequestBody(
            apps = app,
            correlationId = orderId,
            countryCode = countryCode,
            data = Data(
                meta = "{" +
                        "\"user_id\":" + "\"" + userId + "\"," +
                        "\"drm_content_id\":" + "\"" + purchase.accountIdentifiers?.obfuscatedProfileId + "\"" +
                        "}"
            )

        )
    }

    // Generate Base64 encoded receipt to be sent to DVPass
    private fun generateReceipt(purchase: Purchase): String {
        // Reformat the original purchase json to match the expected format
        val json = "{" + "\"json\":" + "\"" + purchase.originalJson + "\"" + "}"

        // Quoting originalJson and then stripping "{ and }" turns the quoted string back into a
        // nested object. Example: {"a":"1"} becomes {"json":"{"a":"1"}"} and then
        // {"json":{"a":"1"}}. All backslashes and newlines are removed first.
        val receipt = json.replace("\n", "").replace("\\", "").replace("\"{", "{")
            .replace("}\"", "}").toByteArray(charset = Charsets.UTF_8)

        // NO_WRAP keeps the Base64 on a single line with no line breaks.
        return Base64.encodeToString(receipt, Base64.NO_WRAP)
    }

    /**
     * On OK, products load in a coroutine. Other codes and a disconnection only set error; nothing
     * here reconnects.
     */
    fun connectToGplayToLoadProducts(paymentInfo: PaymentInfo) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        viewModelScope.launch {
                            loadProductsAfterSetup(paymentInfo)
                        }
                    }

                    BillingClient.BillingResponseCode.USER_CANCELED -> error.value =
                        Error("USER_CANCELED")

                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> error.value =
                        Error("SERVICE_UNAVAILABLE")

                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> error.value =
                        Error("BILLING_UNAVAILABLE")

                    BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> error.value =
                        Error("ITEM_UNAVAILABLE")

                    BillingClient.BillingResponseCode.DEVELOPER_ERROR -> error.value =
                        Error("DEVELOPER_ERROR")

                    BillingClient.BillingResponseCode.ERROR -> error.value = Error("ERROR")
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> error.value =
                        Error("ITEM_ALREADY_OWNED")

                    BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> error.value =
                        Error("ITEM_NOT_OWNED")

                    BillingClient.BillingResponseCode.NETWORK_ERROR -> error.value =
                        Error("NETWORK_ERROR")

                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> error.value =
                        Error("SERVICE_DISCONNECTED")

                    BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> error.value =
                        Error("FEATURE_NOT_SUPPORTED")
                }
            }

            override fun onBillingServiceDisconnected() {
                error.value = Error("BILLING CLIENT DISCONNECTED")
            }
        })
    }

    /**
     * Adds lng, currency, price, an optional period, credits and sku to the billing page base URL.
     * When the billing page or its base URL is missing, builder is null and the result is the
     * string "null".
     */
    fun createBillingPageUrlFor(
        paymentDetail: PaymentDetail,
        productDetail: ProductDetails
    ): String {

        val uri = paymentDetail.billingPage?.smartBuilderBaseURL?.let { Uri.parse(it) }
        val subscriptionOfferDetails: MutableList<ProductDetails.SubscriptionOfferDetails>? = productDetail.subscriptionOfferDetails
        val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails? = productDetail.oneTimePurchaseOfferDetails

        val builder = uri?.buildUpon()
        builder?.appendQueryParameter(
            "lng",
            Utils.languageCodeLogic(
                finalConfiguration = smartConfig
                , selectedLanguage = securePrefsDataStore.getLanguageCodeString()
            ).lowercase()
        )

        // A subscription takes its currency and price from the first offer's first pricing phase.
        // Otherwise the product must have oneTimePurchaseOfferDetails, or the !! throws.
        if (subscriptionOfferDetails != null) {
            builder?.appendQueryParameter(
                "currency", subscriptionOfferDetails.first().pricingPhases.pricingPhaseList.first().priceCurrencyCode
            )
            builder?.appendQueryParameter(
                "price", calculateSubscriptionPrice(subscriptionOfferDetails.first()).toString()
            )
        } else {
            builder?.appendQueryParameter(
                "currency", oneTimePurchaseOfferDetails!!.priceCurrencyCode
            )
            builder?.appendQueryParameter(
                "price", oneTimePurchaseOfferDetails!!.priceAmountMicros.toBigDecimal()
                    .divide(1000000.toBigDecimal(), 2, RoundingMode.HALF_UP).toString()
            )
        }

        // period is added only on API 26 or later, and only for subscriptions. It needs a
        // billingPeriod on the first pricing phase.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && subscriptionOfferDetails != null) {
            builder?.appendQueryParameter(
                "period", Utils.parseDuration(
                    context = appContext,
                    stringDuration = subscriptionOfferDetails.first().pricingPhases.pricingPhaseList.first().billingPeriod!!
                ).toString()
            )
        }

        builder?.appendQueryParameter(
            "credits",
            "10"
        )

        builder?.appendQueryParameter(
            "sku", productDetail.productId
        )
        return builder?.build().toString()
    }

    /**
     * Uses only the first pricing phase of the offer. Example: 9990000 micros gives 9.99, rounded
     * HALF_UP to two decimals.
     */
    private fun calculateSubscriptionPrice(subscriptionOfferDetails: ProductDetails.SubscriptionOfferDetails): BigDecimal {
        val priceMicros: Long = subscriptionOfferDetails.pricingPhases.pricingPhaseList.first().priceAmountMicros

        return priceMicros.toBigDecimal().divide(1000000.toBigDecimal(),2,RoundingMode.HALF_UP)
    }

    /**
     * In-app flow, the same as startNativePurchase but with INAPP. The sku must already be loaded
     * into products.
     */
    fun startOneShotPurchase(sku: String, media: MediaDTO){
        startNativePurchasesByProductType(sku, products[sku]!!, media, BillingClient.ProductType.INAPP)
    }

    /**
     * An INAPP query changes nothing. A SUBS query with at least one purchase sets
     * isNativeSubActive, and an empty one leaves it as it was.
     */
    internal suspend fun refreshPurchasesPerProductType(productType: String) {
        val queryPurchasesResult = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build()
            )
        }
        for (purchase in queryPurchasesResult.purchasesList) {
            if(productType == BillingClient.ProductType.SUBS) {
                isNativeSubActive = true
            }
        }
    }
}
// should be divided by additional 1000000 to get the actual price, for exemple
// if the priceAmountMicros is 50000000; the price will be micros/1000000 = 50 EUR
