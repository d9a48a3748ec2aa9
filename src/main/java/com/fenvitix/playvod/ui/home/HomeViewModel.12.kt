package com.fenvitix.playvod.ui.home

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.state.BusinessModelDescription
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.datasource.utils.Utilities
import kotlinx.coroutines.launch
import kotlin.Pair

class HomeViewModel : ViewModel() {

    /**
     * The lateinit fields must be assigned before any method here reads them; a read before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var deliveryRepository: UserRepository
    private var mutableDeliveriesMediaModelList: SnapshotStateList<Pair<MediaDTO, DeliveryList.Delivery?>> =
        mutableStateListOf()

    private lateinit var securePrefsDataStore: SecurePrefsDataStore
    private lateinit var disableDownloadOnlyInWifi: () -> Unit
    private lateinit var appContext: Context

    /**
     * While this is null, credit costs come only from MediaDTO.credit.
     */
    private var smartConfig: Config? = null

    fun navigateToSettings() {
        navigationController.navigate(NavigationItem.Settings.route)
    }

    /**
     * The order of checks decides precedence: subscribed, then suspended, then ever-subscribed,
     * then logged or anonymous. A media with a null salesMode skips them all and gets
     * ANONYMOUS_TVOD_ENABLED.
     */
    fun getBusinessMediaModel(media: MediaDTO): BusinessModelDescription {
        val salesMode = media.salesMode
        if (salesMode != null) {
            // user is subscribed
            if (Utils.isUserSubscribed(securePrefsDataStore)) {
                // These three branches cover every media, so a subscribed user always returns
                // here.
                when {
                    media.isFree -> return BusinessModelDescription.SUBSCRIBED_FREE

                    salesMode.salesModeNotSVod() -> {
                        return if (isTVODAndRetroEnabled()) {
                            BusinessModelDescription.SUBSCRIBED_TVOD_ENABLED
                        } else {
                            BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED
                        }
                    }

                    salesMode.salesModeIsSVod() -> {
                        return if (isSVODEnabled()) {
                            BusinessModelDescription.SUBSCRIBED_SVOD_ENABLED

                        } else {
                            BusinessModelDescription.SUBSCRIBED_SVOD_DISABLED
                        }
                    }
                }
            }
            // user is suspended
            if (Utils.isUserSuspended(securePrefsDataStore) && salesMode.salesModeIsSVod() && isSVODEnabled()) {
                return BusinessModelDescription.SUSPENDED
            }
            // user has ever Subbed
            if (Utils.hasEverSubbed(securePrefsDataStore)) {
                when {
                    media.isFree -> return BusinessModelDescription.SUBSCRIBED_FREE
                    salesMode.salesModeNotSVod() -> {
                        return if (isTVODAndRetroEnabled()) BusinessModelDescription.SUBSCRIBED_TVOD_ENABLED
                        else BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED
                    }
                }
            }
            //user is Logged
            if (Utils.isUserLogged(securePrefsDataStore)) {
                when {
                    media.isFree -> return BusinessModelDescription.LOGGED_FREE
                    salesMode.salesModeNotSVod() -> {
                        return if (isTVODAndRetroEnabled()) {
                            BusinessModelDescription.LOGGED_TVOD_ENABLED
                        } else {
                            BusinessModelDescription.LOGGED_TVOD_DISABLED
                        }
                    }

                    salesMode.salesModeIsSVod() -> {
                        return if (isSVODEnabled()) {
                            BusinessModelDescription.LOGGED_SVOD_ENABLED
                        } else {
                            BusinessModelDescription.LOGGED_SVOD_DISABLED
                        }
                    }
                }
            }
            //user is not logged
            else {
                when {
                    media.isFree -> return BusinessModelDescription.ANONYMOUS_FREE
                    salesMode.salesModeNotSVod() -> {
                        return if (isTVODAndRetroEnabled()) {
                            BusinessModelDescription.ANONYMOUS_TVOD_ENABLED
                        } else {
                            BusinessModelDescription.ANONYMOUS_TVOD_DISABLED
                        }
                    }

                    salesMode.salesModeIsSVod() -> {
                        return if (isSVODEnabled()) {
                            BusinessModelDescription.ANONYMOUS_SVOD_ENABLED
                        } else {
                            BusinessModelDescription.ANONYMOUS_SVOD_DISABLED
                        }
                    }
                }
            }
        }
        return BusinessModelDescription.ANONYMOUS_TVOD_ENABLED
    }

    /**
     * This is an exact, case-sensitive match on the "svod" entry. An empty list counts as not
     * SVOD.
     */
    private fun List<String>.salesModeNotSVod(): Boolean {
        return !this.contains("svod")
    }

    private fun List<String>.salesModeIsSVod(): Boolean {
        return this.contains("svod")
    }

    /**
     * A null media returns an empty label. Only the subscribed states produce text, and
     * alreadyBought hides it.
     */
    fun getMediaStatusText(mediaData: MediaDTO?, alreadyBought: Boolean): String {
        val creditCost = getMovieCreditCost(mediaData = mediaData ?: return "")
        return when (getBusinessMediaModel(mediaData)) {
            BusinessModelDescription.ANONYMOUS_FREE,
            -> ""

            BusinessModelDescription.LOGGED_FREE,
            BusinessModelDescription.SUBSCRIBED_FREE,
            -> appContext.getString(com.fenvitix.playvod.R.string.FREE)

            BusinessModelDescription.SUBSCRIBED_TVOD_ENABLED -> {
                if (alreadyBought) {
                    ""
                } else {
                    appContext.getString(com.fenvitix.playvod.R.string.CREDITS_COST, creditCost.toString())
                }
            }

            BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED -> {
                if (alreadyBought) {
                    ""
                } else {
                    appContext.getString(com.fenvitix.playvod.R.string.CREDITS_COST, creditCost.toString())
                }
            }

            BusinessModelDescription.SUBSCRIBED_SVOD_ENABLED -> {
                if (alreadyBought) {
                    ""
                } else {
                    appContext.getString(com.fenvitix.playvod.R.string.INCLUDED)
                }
            }

            BusinessModelDescription.SUBSCRIBED_SVOD_DISABLED -> {
                if (alreadyBought) {
                    ""
                } else {
                    appContext.getString(com.fenvitix.playvod.R.string.INCLUDED)
                }
            }

            BusinessModelDescription.LOGGED_TVOD_ENABLED,
            BusinessModelDescription.LOGGED_TVOD_DISABLED,
            BusinessModelDescription.LOGGED_SVOD_ENABLED,
            BusinessModelDescription.LOGGED_SVOD_DISABLED,
            BusinessModelDescription.ANONYMOUS_SVOD_DISABLED,
            BusinessModelDescription.ANONYMOUS_TVOD_DISABLED,
            BusinessModelDescription.ANONYMOUS_SVOD_ENABLED,
            BusinessModelDescription.SUSPENDED,
            BusinessModelDescription.ANONYMOUS_TVOD_ENABLED,
            -> ""
        }
    }

    /**
     * A per-media credit value wins over the smart-config cost. The result is null when neither is
     * available.
     */
    fun getMovieCreditCost(mediaData: MediaDTO): Int? {
        return mediaData.credit ?: smartConfig?.run {
            Utils.getSmartConfigMovieCreditsCost(mediaData = mediaData, smartConfig = this)
        }
    }

    /**
     * Nothing is launched when no cost can be resolved. The coroutine stops without any repository
     * call when no user id is stored.
     */
    fun consumeCredits(element: MediaDTO) {
        getMovieCreditCost(element)?.let { credits ->
            viewModelScope.launch {
                val currentUserId = securePrefsDataStore.userString?.id ?: return@launch
                val repository = deliveryRepository
                repository.consumeCredit(currentUserId, credit = credits)
                // This follows consumeCredit in the same coroutine, so account info is saved after
                // the credit call returns.
                repository.saveAccountInfo(currentUserId) { }
            }
        }
    }

    fun iHaveToDownloadOnlyInWifi(): Boolean = securePrefsDataStore.wifiOnly
    fun getDisableDownloadOnlyInWifi(): () -> Unit = disableDownloadOnlyInWifi
    fun navigateUp() {
        navigationController.navigateUp()
    }

    /**
     * A purchase counts only if its DRM end date is still in the future. An unparseable date is
     * treated as epoch 0, so that purchase counts as expired.
     */
    fun isAlreadyBought(element: MediaDTO): Boolean {
        return deliveryRepository.purchasedList
            .filter { it.contentId == element.contentId }
            .map {
                Utilities.stringToDate(it.endDrmDate, "yyyy-MM-dd HH:mm:ss")
            }.any { date ->
                (date?.time ?: 0) > System.currentTimeMillis()
            }
    }

    /**
     * Both lists are cleared together so the displayed deliveries never outlive the purchase data.
     */
    fun cleanMyPurchases() {
        deliveryRepository.purchasedList.clear()
        mutableDeliveriesMediaModelList.clear()
    }

    /**
     * Downloaded deliveries take priority. The purchased list is only searched when no download
     * matches, and the result can be empty.
     */
    fun searchDeliveries(media: MediaDTO): List<DeliveryList.Delivery> {
        var deliveries = downloadDeliveryList?.filter { it.contentId == media.contentId }
        if (deliveries.isNullOrEmpty())
            deliveries =
                deliveryRepository.purchasedList.filter { it.contentId == media.contentId }
        return deliveries
    }

    fun getTimeRemainingLicense(media: MediaDTO, applicationContext: Context): String? {
        val deliveries =
            searchDeliveries(media = media).toMutableList()
                .apply {
                    // Sorting the raw strings gives chronological order because "yyyy-MM-dd
                    // HH:mm:ss" is fixed-width and zero-padded. A null date sorts first, so the
                    // last entry holds the latest end date.
                    sortBy { it.endDrmDate }
                }
        // This returns null when there is no delivery or the date cannot be parsed.
        return Utilities.stringToDate(
            deliveries.lastOrNull()?.endDrmDate,
            "yyyy-MM-dd HH:mm:ss"
        )?.let { enDrmDate ->
            Utils.getTimeRemainingLicense(enDrmDate, applicationContext)
        }
    }

    /**
     * The "automatic" setting maps to null, meaning no country override.
     */
    fun getCountry(): String? = securePrefsDataStore.debugCountryString.let { country ->
        if (country == "automatic") null
        else country
    }

    fun isSuspended(): Boolean {
        return Utils.isUserSuspended(securePrefsDataStore = securePrefsDataStore)
    }
}
