/*
 * Backs the email login and signup screens with Compose state: field values, validation flags and
 * messages, submit-button enablement, screen events and a navigation target. Each validator
 * rewrites its own error message and then recomputes the submit button from the messages and the
 * field contents, so a validator must run after an edit for the button to reflect it. signup and
 * login set a loading event, call the user repository on the Default dispatcher, and react in the
 * repository callback by setting error or success state, sending an analytics event and, on
 * success, launching the close callback. A returned user's id is then registered with OneSignal
 * and Newton, while the URL getters add a language parameter taken from the remote config.
 */
package com.fenvitix.playvod.ui.loginsignup

import android.content.Context
import android.util.Log
import android.util.Patterns
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mileren.newton.Newton
import com.fenvitix.playvod.R
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.user.UserLoginCredential
import com.fenvitix.playvod.user.UserLoginCredentialType
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.onesignal.OneSignal
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance serves both the login and signup contracts, so both screens share the same email,
 * password and error state; a null smartConfig hides the signup link and makes the signup callback
 * do nothing.
 */
class AuthenticatorViewModel(
    private val userRepository: UserRepository,
    val appContext: Context,
    val smartConfig: Config?,
    val securePrefsDataStore: SecurePrefsDataStore
) : ViewModel(), LoginViewModel, SignupViewModel {
    override var errorText: MutableState<String> = mutableStateOf("")
    override var currentUIState: MutableState<ScreenEvent> = mutableStateOf(ScreenEvent.WaitingEvent)
    override var email: MutableState<String> = mutableStateOf("")
    override var isEmailInvalid: MutableState<Boolean> = mutableStateOf(false)
    override var emailErrMsg: MutableState<String> = mutableStateOf("")
    override var password: MutableState<String> = mutableStateOf("")
    override var isPasswordInvalid: MutableState<Boolean> = mutableStateOf(false)
    override var passwordErrMsg: MutableState<String> = mutableStateOf("")
    /**
     * Written only by shouldEnableRegisterButton and resetData.
     */
    override var isEnabledSubmitButton: MutableState<Boolean> = mutableStateOf(false)
    override var navigateTo: MutableState<AuthenticatorScreen> = mutableStateOf(AuthenticatorScreen.Login)

    /**
     * Returns false when the config, the business model or the signup types are null, since
     * orEmpty turns a null list into an empty one, and also when the list is empty.
     */
    override fun showSignupLink(): Boolean {
        return smartConfig?.businessModel?.loginAndSignUp?.signUpTypes.orEmpty().isNotEmpty()
    }

    private fun shouldEnableRegisterButton() {
        isEnabledSubmitButton.value = (emailErrMsg.value.isEmpty()
                && passwordErrMsg.value.isEmpty()
                && email.value.isNotEmpty()
                && password.value.isNotEmpty())
    }

    override fun validateEmail() {
        // The whole string must match the Android email pattern, so an empty field also shows the
        // error.
        if (!Patterns.EMAIL_ADDRESS.matcher(email.value).matches()) {
            isEmailInvalid.value = true
            emailErrMsg.value =
                appContext.getString(R.string.EMAIL_VALIDATION_ERROR)
        } else {
            isEmailInvalid.value = false
            emailErrMsg.value = ""
        }
        shouldEnableRegisterButton()
    }

    /**
     * A length of 5 fails and 6 passes; nothing else about the content is checked.
     */
    override fun validateSignupPassword() {
        // minimum password length for signup
        if (password.value.length >= 6) {
            isPasswordInvalid.value = false
            passwordErrMsg.value = ""
        } else {
            isPasswordInvalid.value = true
            passwordErrMsg.value = appContext.getString(R.string.PASSWORD_LENGHT)
        }
        shouldEnableRegisterButton()
    }

    /**
     * Login applies no password rule and leaves passwordErrMsg as it is, so only the emptiness
     * checks and any existing messages decide the button.
     */
    override fun validateLoginPassword() {
        shouldEnableRegisterButton()
    }

    override fun signup(close: () -> Unit) {
        // Set before launching so the screen shows loading at once, before the repository call
        // starts.
        currentUIState.value = ScreenEvent.OnLoadingEvent
        viewModelScope.launch{
            withContext(Dispatchers.Default) {
                // The repository returns the user and passes an error or null to the trailing
                // callback, which chooses the failure or success branch below.
                val user = userRepository.signup(
                    UserLoginCredential(
                        type = UserLoginCredentialType.EMAIL,
                        value = email.value,
                        password = password.value
                    )
                ) {
                    if (smartConfig != null) {
                        if (it != null) {
                            SnowPlowTracker.trackLoginDv(
                                typeOfAction = SnowPlowTracker.TypeOfAction.account_creation,
                                method = SnowPlowTracker.LoginMethod.manual,
                                status = false,
                                serviceId = smartConfig.galaxy?.campaignID,
                                )// tracking failure email signup
                            // Only this exact message text selects the account-in-use string; any
                            // other error puts the fallback string on the email field.
                            if (it.message == "Signup Email already used with another account") {
                                isEmailInvalid.value = true
                                emailErrMsg.value =
                                    appContext.getString(R.string.USER_SIGNUP_ERROR)
                            } else {
                                isEmailInvalid.value = true
                                emailErrMsg.value =
                                    appContext.getString(R.string.PASSWORD_LENGHT)
                            }
                            // Returning to waiting makes the form usable again after a failed
                            // signup.
                            currentUIState.value = ScreenEvent.WaitingEvent
                        } else {
                            currentUIState.value = ScreenEvent.OnSuccessOperationEvent
                            SnowPlowTracker.trackLoginDv(
                                typeOfAction = SnowPlowTracker.TypeOfAction.account_creation,
                                method = SnowPlowTracker.LoginMethod.manual,
                                status = true,
                                serviceId = smartConfig.galaxy?.campaignID,
                            )
                            viewModelScope.launch { close() } // the callback runs off the main thread; closing navigates
                        }
                    }
                }
                // Registration runs only when a user with a non-null id came back, and a Newton
                // login flow starts only if none is logged in or running. Exceptions from either
                // call are logged and swallowed, so the UI state already set is unaffected.
                if (user != null) {
                    try {
                        user.id?.let {
                            OneSignal.login(it)
                            if(!Newton.getSharedInstance().isUserLogged() && !Newton.getSharedInstance().isLoginFlowRunning()){
                                Newton.getSharedInstance().loginBuilder.setExternalID(user.id).externalLoginFlow.startLoginFlow()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        Log.e(this::class.java.name, e.cause.toString())
                    }
                }
            }
        }

    }

    /**
     * Follows the same flow as signup, but the callback runs whether or not smartConfig is present
     * and also carries the media for tracking.
     */
    override fun login(close: () -> Unit, media: MediaDTO?, errorMsg: String) {
        currentUIState.value = ScreenEvent.OnLoadingEvent
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val user = userRepository.login(
                    UserLoginCredential(
                        type = UserLoginCredentialType.EMAIL,
                        value = email.value,
                        password = password.value
                    )
                ) {
                    if (it != null) {
                        Log.e(this::class.java.name, it.cause.toString())
                        // For the exact "No user found" message the screen event is left as it is,
                        // so it stays at the loading event set above; other errors switch to the
                        // network-error event and show the message, or the fallback string when it
                        // is null.
                        if (it.message != "Call success. No user found") {
                            currentUIState.value = ScreenEvent.OnNetworkErrorEvent
                            errorText.value = it.message ?: appContext.getString(
                                R.string.PASSWORD_LENGHT
                            )
                        }
                        // A failure event is sent for every error, including the no-user case,
                        // with the media and its categories as text.
                        SnowPlowTracker.trackLoginDv(
                            SnowPlowTracker.TypeOfAction.login,
                            SnowPlowTracker.LoginMethod.manual,
                            false,
                            media,
                            media?.categories.toString(),
                            null,
                            smartConfig?.galaxy?.campaignID,
                        )
                    } else {
                        currentUIState.value = ScreenEvent.OnSuccessOperationEvent
                        SnowPlowTracker.trackLoginDv(
                            SnowPlowTracker.TypeOfAction.login,
                            SnowPlowTracker.LoginMethod.manual,
                            true,
                            media,
                            media?.categories.toString(),
                            null,
                            smartConfig?.galaxy?.campaignID,
                            )
                        // Launching on viewModelScope runs close on the scope's main dispatcher
                        // instead of inside the Default-dispatcher callback.
                        viewModelScope.launch { close() }
                    }
                }
                if (user != null) {
                    try {
                        user.id?.let {
                            OneSignal.login(it)
                            if(!Newton.getSharedInstance().isUserLogged() && !Newton.getSharedInstance().isLoginFlowRunning()){
                                Newton.getSharedInstance().loginBuilder.setExternalID(user.id).externalLoginFlow.startLoginFlow()
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(this::class.java.name, e.cause.toString())
                    }
                }
            }
        }
    }

    /**
     * With no config this is an empty string; otherwise the terms URL gets the language parameter.
     */
    override val termsConditionUrl: String get() {
        return if (smartConfig!=null){
           addLanguageToUrl(smartConfig.legals?.termsAndConditionsURL)}else ""
    }

    override val privacyPolicyUrl: String get() {
        // Unlike the other URLs, the language here is the first configured language code, not the
        // stored language preference.
        return smartConfig?.legals?.privacyURL+"?&lng="+smartConfig?.languageCodes?.firstOrNull()?.lowercase()
    }

    override val helpUrl: String get() {
        val url=smartConfig?.legals?.customerCareURL
        return addLanguageToUrl(url)
    }

    override fun onForgotPassword(): String {
        return addLanguageToUrl(smartConfig?.businessModel?.loginAndSignUp?.forgotPasswordURL)
    }

    /**
     * Appends "?&lng=" and the lowercased result of Utils.languageCodeLogic for the config and the
     * stored language; for example, a base U and a result "EN" give "U?&lng=en".
     */
    private fun addLanguageToUrl(forgotPasswordURL: String?): String {
            return  forgotPasswordURL+"?&lng="+smartConfig?.let { Utils.languageCodeLogic(smartConfig, securePrefsDataStore.getLanguageCodeString()).lowercase() }
    }

    /**
     * Restores every field, flag and message and the waiting event, but leaves navigateTo
     * unchanged.
     */
    fun resetData(){
        email.value = ""
        isEmailInvalid.value = false
        emailErrMsg.value = ""
        password.value = ""
        isPasswordInvalid.value = false
        passwordErrMsg.value = ""
        isEnabledSubmitButton.value = false
        errorText.value = ""
        currentUIState.value = ScreenEvent.WaitingEvent
    }
}
