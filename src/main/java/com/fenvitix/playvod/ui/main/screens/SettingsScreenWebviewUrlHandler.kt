/*
 * A callback that adds the user's token and the lowercase language code to a webview address as
 * query parameters, stores the result in shared state and then raises the flag that opens the
 * webview.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.runtime.MutableState
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.synelin.playvod.datasource.models.user.User
import java.util.Locale

internal class SettingsScreenWebviewUrlHandler(
    private val url: MutableState<String>,
    private val mainViewModel: MainViewModel,
    private val openWebview: MutableState<Boolean>,
    private val localUser: MutableState<User?>,
) : (String) -> Unit {
    /**
     * A null token or language code is sent empty; an address that has a query gets "&".
     */
    override fun invoke(webviewUrl: String) {
        // For example, "page" with token T and code "EN" gives "page?authtoken=T&lng=en".
        url.value = webviewUrl +
            (if (webviewUrl.contains('?')) "&" else "?") + "authtoken=" +
            localUser.value?.token.orEmpty() +
            "&lng=" +
            mainViewModel.settingsViewModel?.languageCode?.lowercase(Locale.ROOT).orEmpty()
        // The flag is set after the address, so the URL is already in place when the flag turns
        // true.
        openWebview.value = true
    }
}
