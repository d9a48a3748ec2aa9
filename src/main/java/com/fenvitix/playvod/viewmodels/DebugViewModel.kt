package com.fenvitix.playvod.viewmodels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.fenvitix.smartconfig.datamodels.dto.PaymentInfo
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import kotlinx.coroutines.launch

/**
 * State of the hidden debug screen: which section is open, the configuration of the country, the
 * countries a debug country can be forced to, and the credits of the user.
 */
class DebugViewModel(
    private val appConfig: Config,
    private val userRepository: UserRepository,
    private val securePrefsDataStore: SecurePrefsDataStore,
    val billingViewModel: BillingViewModel? = null,
) : ViewModel() {

    val showPayments = mutableStateOf(false)
    val showConfiguration = mutableStateOf(false)

    val paymentInfoFromConfig: PaymentInfo? = appConfig.paymentInfo

    val smartConfigAsString: String? = Utils.json.encodeToString(Config.serializer(), appConfig)

    val debugCountryList: List<String>?
        get() = securePrefsDataStore.getDebugCountryList()

    /**
     * Spends every credit of the stored user, then saves the account as the server returns it.
     */
    fun consumeAllCredits() {
        viewModelScope.launch {
            val user = userRepository.getUserSaved() ?: return@launch
            val credits = user.credits ?: return@launch
            userRepository.consumeCredit(user.id, credit = credits)
            userRepository.saveAccountInfo(user.id) { }
        }
    }
}
