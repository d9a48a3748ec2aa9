package com.fenvitix.playvod

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.ui.loginsignup.AuthenticatorViewModel
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.quadania.backend.BackendServer
import com.quadania.host.AndroidKeyStoreProvider
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until done() holds (the view models' coroutines run on it). */
fun waitFor(seconds: Int = 30, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * The backend up, and the app's stored preferences empty (its DataStore outlives a test in this
 * JVM). forcedCountry: the debug country the app is started with.
 */
fun freshDevice(forcedCountry: String? = null) {
    BackendServer.start()
    AndroidKeyStoreProvider.install()
    val prefs = SecurePrefsDataStore(RuntimeEnvironment.getApplication())
    runBlocking {
        prefs.clearUserPrefDataStore()
        forcedCountry?.let { prefs.setDebugCountry(it) }
    }
}

/**
 * A MainViewModel as MainActivity makes it, once its setup has finished against the backend. activityProvider: how it
 * is handed the activity that starts a store's billing flow (MainActivity hands itself).
 */
fun bootMainViewModel(forcedCountry: String? = null, activityProvider: ((Activity) -> Unit) -> Unit = {}): MainViewModel {
    freshDevice(forcedCountry)
    val main = MainViewModel(RuntimeEnvironment.getApplication(), activityProvider)
    waitFor { main.currentSetupEvent.value == ScreenEvent.OnStartEvent }
    shadowOf(Looper.getMainLooper()).idle()
    return main
}

/**
 * Logs a user in through the login dialog's view model, and waits for the login's coroutine to end (the user
 * repository's error handler is one for all calls, and reports a failure more than once).
 */
fun login(
    main: MainViewModel, email: String, password: String,
    auth: AuthenticatorViewModel = main.authenticatorViewModel
): ScreenEvent {
    auth.email.value = email
    auth.password.value = password
    auth.login({}, null)
    waitFor {
        auth.currentUIState.value != ScreenEvent.OnLoadingEvent
                && auth.viewModelScope.coroutineContext.job.children.none { it.isActive }
    }
    return auth.currentUIState.value
}
