/*
 * Backs the settings screen by reading user and download preferences from SecurePrefsDataStore and
 * contact, legal and account URLs from the remote Config. Screen events arrive through
 * onSettingsScreenTriggerEvent and are passed back to the caller through its callback rather than
 * stored here. Logout clears stored user data, ends the Newton user session and sends a tracking
 * event. Language and download-delivery writes run in viewModelScope, while the other reads and
 * writes happen at once on the calling thread.
 */
package com.fenvitix.playvod.ui.main.zoom

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mileren.newton.Newton
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.playvod.datasource.models.user.User
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val smartConfig: Config,
    val userRepository: UserRepository,
    val securePrefsDataStore: SecurePrefsDataStore,
    val appContext: Context
) : ViewModel() {
    /**
     * Starts as UISuccess, and no method in this class emits another value.
     */
    private val mutableState: MutableStateFlow<UiState> =
        MutableStateFlow(UiState.UISuccess)
    val state: StateFlow<UiState> = mutableState.asStateFlow()


    fun isUserLogged(): Boolean {
          return Utils.isUserLogged(securePrefsDataStore)
    }

    val wifiOnlyDownload: Boolean
        get() = securePrefsDataStore.getWifiOnly()

    fun saveWifiOnlyDownload(value: Boolean) {
        securePrefsDataStore.saveWifiOnly(value)
    }

    /**
     * Only the four listed events reach the callback and all others are dropped; for OnStartEvent
     * the callback receives OnStartEvent and then WaitingEvent.
     */
    suspend fun onSettingsScreenTriggerEvent(
        event: ScreenEvent,
        onCurrentScreenEventChange: (ScreenEvent) -> Unit,
    ) {
        when (event) {
            ScreenEvent.WaitingEvent -> onCurrentScreenEventChange(ScreenEvent.WaitingEvent)

            ScreenEvent.OnStartEvent -> {
                onCurrentScreenEventChange(ScreenEvent.OnStartEvent)
                performOnScreenStart(onCurrentScreenEventChange)
            }

            ScreenEvent.OnLoadingEvent -> onCurrentScreenEventChange(ScreenEvent.OnLoadingEvent)

            ScreenEvent.OnNetworkErrorEvent ->
                onCurrentScreenEventChange(ScreenEvent.OnNetworkErrorEvent)

            else -> {}
        }
    }

    /**
     * Re-enters the dispatcher with WaitingEvent, which only invokes the callback, so the
     * recursion stops after one step.
     */
    private suspend fun performOnScreenStart(
        onCurrentScreenEventChange: (ScreenEvent) -> Unit
    ) {
        onSettingsScreenTriggerEvent(ScreenEvent.WaitingEvent, onCurrentScreenEventChange)

    }

    fun getUser(): User? {
        return securePrefsDataStore.getUserString()
    }

    /**
     * The prefs clearing is launched and not awaited, so the Newton logout, the tracking call and
     * clearData may run before those two clears finish.
     */
    fun logoutUser(): Boolean {
        viewModelScope.launch {
            securePrefsDataStore.clearUserPrefDataStore()
            /* Clear download Delivery list on logout */
            securePrefsDataStore.clearDownloadDeliveryList()
        }
        /* Clear Newton user on logout */
        Newton.getSharedInstance().userLogout()

        /* Track user logout */
        SnowPlowTracker.trackLoginDv(
            SnowPlowTracker.TypeOfAction.logout,
            SnowPlowTracker.LoginMethod.manual, true, null, null, null,
            smartConfig.galaxy?.campaignID
        )

        // The result reflects only the removal of the "user" entry.
        return  securePrefsDataStore.clearData("user")
    }

    /**
     * Each of these legal getters yields null when the config has no legals section.
     */
    val customerCarePhone: String? get() {
        return smartConfig.legals?.customerCarePhone
    }

    val customerCareStreetAddress: String? get() {
        return smartConfig.legals?.customerCareStreetAddress
    }

    fun getTermsAndConditionUrl(): String? {
        return smartConfig.legals?.termsAndConditionsURL
    }

    val customerCareURL: String? get() {
        return smartConfig.legals?.customerCareURL
    }

    val customerCareEmail: String? get() {
        return smartConfig.legals?.customerCareEmail
    }

    val privacyPolicyUrl: String? get() {
        return smartConfig.legals?.privacyURL
    }

    val faqUrl: String? get() {
        return smartConfig.legals?.faqURL
    }

    /**
     * Null when businessModel or its loginAndSignUp section is missing.
     */
    fun getChangeLoginUrl(): String? {
        return smartConfig.businessModel?.loginAndSignUp?.changeLoginURL
    }

    fun getChangePasswordUrl(): String? {
        return smartConfig.businessModel?.loginAndSignUp?.changePasswordURL
    }

    fun getDeleteAccountUrl(): String? {
        return smartConfig.businessModel?.loginAndSignUp?.userDeleteURL
    }

    val languageCode: String get() {
        return securePrefsDataStore.getLanguageCodeString()
    }

    /**
     * The write runs in viewModelScope, so it is cancelled if the ViewModel is cleared before it
     * completes.
     */
    fun setLanguageCode(language: String){
        viewModelScope.launch {
            securePrefsDataStore.setLanguageCode(language)
        }

    }
}
