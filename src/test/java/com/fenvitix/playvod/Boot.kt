package com.fenvitix.playvod

import android.os.Looper
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.quadania.backend.BackendServer
import com.quadania.host.AndroidKeyStoreProvider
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

/** A MainViewModel as MainActivity makes it, once its setup has finished against the backend. */
fun bootMainViewModel(): MainViewModel {
    BackendServer.start()
    AndroidKeyStoreProvider.install()
    val main = MainViewModel(RuntimeEnvironment.getApplication()) { }
    waitFor { main.currentSetupEvent.value == ScreenEvent.OnStartEvent }
    shadowOf(Looper.getMainLooper()).idle()
    return main
}

/** Logs a user in through the login dialog's view model. */
fun login(main: MainViewModel, email: String, password: String): ScreenEvent {
    val auth = main.authenticatorViewModel
    auth.email.value = email
    auth.password.value = password
    auth.login({}, null)
    waitFor { auth.currentUIState.value != ScreenEvent.OnLoadingEvent }
    return auth.currentUIState.value
}
