package com.fenvitix.playvod.ui.home

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mileren.newton.Newton
import com.fenvitix.playvod.events.ListState
import com.fenvitix.playvod.ui.loginsignup.AuthenticatorViewModel
import com.fenvitix.playvod.user.UserLoginToken
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.playvod.viewmodels.BillingViewModel
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.fenvitix.smartconfig.datamodels.dto.Rubric
import com.onesignal.OneSignal
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.models.user.User
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.logger.logs.DebugEvents
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

class HomeViewModel @Inject constructor(
    private val deliveryRepository: UserRepository,
    @ApplicationContext private val appContext: Context,
    private val securePrefsDataStore: SecurePrefsDataStore,
    private val smartConfig: Config?
) : ViewModel() {

    fun getSliderRubric(): Rubric? {
        return sliderRubric
    }


    /**
     * Resolved once at construction. Null when there is no config, no slider rubric id, or no
     * rubric in the config with that id.
     */
    private val sliderRubric: Rubric? =
        smartConfig?.content?.sliderRubricId?.let { rubricId ->
            smartConfig.content?.rubrics?.find { r -> r.id == rubricId }
        }

    fun createAuthenticatorViewModel() : AuthenticatorViewModel =
        AuthenticatorViewModel(deliveryRepository, appContext, smartConfig, securePrefsDataStore)

    private val billingViewModel: BillingViewModel = BillingViewModel(appContext)
    private var page: Int by mutableStateOf(0)

    var canPaginate: Boolean by mutableStateOf(false)

    var listState: ListState by mutableStateOf(ListState.IDLE)
    var underTopBarFilter: HomeFilter by mutableStateOf(HomeFilter.TvSeries)

    val mediaContents: MutableList<MediaDTO> = mutableStateListOf()

    var underTopBarChipVisibilityMap: Map<String, Boolean> = emptyMap()

    /**
     * Delegates.notNull throws IllegalStateException if this is read before it has been assigned.
     */
    private var isSVODEnabled: Boolean by Delegates.notNull()

    private var isTVODAndRetroEnabled: Boolean by Delegates.notNull()


    /**
     * Remote logging stays on unless the config explicitly turns it off; a missing config also
     * means enabled.
     */
    val remoteLogging =  smartConfig?.remoteLoggingEnabled ?: true

    private fun loadStoreProducts() {
        smartConfig?.paymentInfo?.let { billingViewModel.connectToGplayToLoadProducts(it) }
    }

    fun createBillingPageUrl(): String? {
        // No URL is built until the product for the first enabled subscription id has been loaded
        // into the billing products.
        val gSub = getGoogleProductSubscription() ?: return null
        return smartConfig?.paymentInfo?.subscription?.let {
            billingViewModel.createBillingPageUrlFor(it, gSub)
        }
    }

    fun reloadUrlFilterString(): String? {
        return smartConfig?.paymentInfo?.subscription?.billingPage?.callbackBaseURL
    }

    fun isUserServiceDCB() : Boolean {
        // False when the config is missing.
        return smartConfig?.userAccounting == "userDVE"
    }

    fun getDownloadDeliveryList(): List<DeliveryList.Delivery>? =
        (securePrefsDataStore.getDownloadDeliveryList())

    fun setDownloadDeliveryList(delivery : List<DeliveryList.Delivery>?) {
        // The list is stored before the access check, so it is kept even if the check throws.
        viewModelScope.launch {
            securePrefsDataStore.setDownloadDeliveryListPrefs(delivery)
            try {
                // Only the first delivery's order id is checked. Without a saved user id, the
                // coroutine returns and no check runs.
                delivery?.firstOrNull()?.orderId?.let {
                    deliveryRepository.apply {
                        // errors reported through the callback are ignored here
                        checkAccess(getUserSaved()?.id?: return@launch, orderId = it, checkOrderType = true) { }
                    }
                }
            } catch (e : java.lang.Exception){
                Log.d(
                    "HomeViewModel setDownloadDeliveryList",
                    "failed check access"
                )
                DebugEvents.sendDebugEvent("HomeViewModel setDownloadDeliveryList orderType failed check access")
            }
        }
    }


    /**
     * Only the first enabled product id is looked up. The result is null until the billing
     * products contain that id.
     */
    fun getGoogleProductCredits() =
        billingViewModel.products[smartConfig?.paymentInfo?.oneShot?.credits?.enabledProducts?.firstOrNull()]

    fun getGoogleProductSubscription() =
        billingViewModel.products[smartConfig?.paymentInfo?.subscription?.enabledProducts?.firstOrNull()]

    fun getGoogleProductOnDemand() =
        billingViewModel.products[smartConfig?.paymentInfo?.oneShot?.onDemand?.enabledProducts?.firstOrNull()]

    fun getFlowUser(): Flow<User?> = securePrefsDataStore.getUserPreferencesFlow()

    suspend fun refreshUser(
        failedLoginCallback: () -> Unit
    ) {
        // Only the current stored user is read. Without a user or token, nothing is refreshed.
        getFlowUser().firstOrNull()?.let { user ->
            user.token?.let {
                try {
                    val newUser = deliveryRepository.login(
                        UserLoginToken(it),
                        { failedLoginCallback() }
                    )
                    newUser?.apply {
                        // OneSignal or Newton failures are logged here so they don't reach the
                        // outer login handler.
                        try {
                            this.id?.let {
                                OneSignal.login(it)

                                // A Newton login flow is started only when none is logged in or
                                // already running, so flows never overlap.
                                if (!Newton.getSharedInstance().isUserLogged && !Newton.getSharedInstance().isLoginFlowRunning) {
                                    Newton.getSharedInstance().loginBuilder
                                        .setExternalID(this.id)
                                        .externalLoginFlow
                                        .startLoginFlow()
                                }
                            }

                        } catch (exception: Exception) {
                            Log.e(this@HomeViewModel::class.java.name, exception.cause.toString())
                        }
                    }
                } catch (exception: Exception) {
                    Log.e(this::class.java.name, exception.cause.toString())
                }
            }
        }
    }

    fun saveShowOnBoardingSaved(value: Boolean) {
        securePrefsDataStore.saveShowOnBoarding(value)
    }

    fun hasEverSubbed(): Boolean = Utils.hasEverSubbed(securePrefsDataStore)
    fun isUserLogged(): Boolean = Utils.isUserLogged(securePrefsDataStore)
    fun getLanguageCode(): String? {
        val langCode = securePrefsDataStore.getLanguageCodeString()
        // Null whenever the config is missing, even if a language code is stored.
        return smartConfig?.let { Utils.languageCodeLogic(it, langCode) }
    }

    fun getCountryCode(): String? {
        // The value from getCountry wins; the config country code is only the fallback.
        return getCountry() ?: smartConfig?.countryCode
    }
}
