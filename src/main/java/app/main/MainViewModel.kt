/*
 * Decides at start-up which screen the app shows, using the stored account and flags in
 * App.preferences, and reports the outcome as one-shot events. The init coroutine runs steps in a
 * fixed order: the account check, first-launch marking, the install event, then APK cleanup, and
 * finally it clears the loading flag. trySetCrossAuth can later store a REUSABLE account taken
 * from outside input and send navigation again.
 */
package app.main

import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.DeepLinkBundleStore
import app.apks.ClearDownloadedApksUseCase
import app.data.AccountResultCallback
import app.data.AccountType
import app.data.DataStore
import app.geo.GetGeoUseCase
import app.install.SendInstallEventUseCase
import com.evlemex.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class MainViewModel(
    private val account: DataStore,
    private val sendInstallEventUseCase: SendInstallEventUseCase,
    private val clearDownloadedApksUseCase: ClearDownloadedApksUseCase,
    getGeoUseCase: GetGeoUseCase,
) : ViewModel() {

    /**
     * Starts true and becomes false only at the end of the init coroutine. The channels are
     * unbuffered, so each send suspends until a collector receives it. Loading therefore stays
     * true until the UI collects the login event and any navigation or first-launch event.
     */
    private val loadingState = MutableStateFlow(true)
    val loading = loadingState.asStateFlow()

    /**
     * The flow is built with receiveAsFlow, so each event reaches one collector once and is never
     * replayed to a later collector.
     */
    private val navigationChannel = Channel<Unit>()
    val navigationEvents: Flow<Unit> = navigationChannel.receiveAsFlow()

    /**
     * Carries true when a LEGACY account is saved or an existing account is kept. It carries false
     * otherwise, including the FORCE_WEBVIEW case, where navigation is still sent.
     */
    private val loginChannel = Channel<Boolean>()
    val loginEvents: Flow<Boolean> = loginChannel.receiveAsFlow()

    private val firstLaunchChannel = Channel<Unit>()
    val firstLaunchEvents: Flow<Unit> = firstLaunchChannel.receiveAsFlow()

    val toastEvents: Flow<Unit> = Channel<Unit>(Channel.BUFFERED).receiveAsFlow()

    init {
        viewModelScope.launch {
            // With no account, preference flags pick a placeholder account. "user_login" is
            // checked first, so if both flags are set, LEGACY wins.
            if (!account.hasAccount()) {
                when {
                    App.preferences.getBoolean("user_login", false) -> {
                        account.saveAccount("Sample Broker", "", AccountType.LEGACY)
                        navigationChannel.send(Unit)
                        loginChannel.send(true)
                    }
                    App.preferences.getBoolean("skip_native_login_2", false) -> {
                        account.saveAccount("Sample Broker", "", AccountType.FORCE_WEBVIEW)
                        navigationChannel.send(Unit)
                        loginChannel.send(false)
                    }
                    else -> loginChannel.send(false)
                }
            } else {
                val config = account.getAccountType()
                // DISPOSABLE and DEMO accounts are removed on every start, so they last one
                // session. Other types navigate straight on.
                if (config == AccountType.DISPOSABLE || config == AccountType.DEMO) {
                    account.removeAccounts(AccountResultCallback(0))
                    loginChannel.send(false)
                } else {
                    navigationChannel.send(Unit)
                    loginChannel.send(true)
                }
            }

            // The event is sent before the flag is written. If the coroutine is cancelled while
            // send waits, the flag stays unset and the event repeats on the next launch.
            if (!App.preferences.getBoolean("app_first_launch", false)) {
                firstLaunchChannel.send(Unit)
                App.preferences.edit(commit = true) {
                    putBoolean("app_first_launch", true)
                }
            }

            if (!App.preferences.getBoolean("install_event_send", false)) {
                // Runs as a separate coroutine on IO, so init does not wait for the send. The flag
                // becomes true only on success, so a failed send is tried again on the next start.
                viewModelScope.launch(Dispatchers.IO) {
                    sendInstallEventUseCase(
                        onSuccess = {
                            App.preferences.edit(commit = true) {
                                putBoolean("install_event_send", true)
                            }
                        },
                        onError = {
                            App.preferences.edit(commit = true) {
                                putBoolean("install_event_send", false)
                            }
                        },
                    )
                }
            }

            // A child coroutine, so the cleanup runs alongside the rest of the init and loading
            // turns false without waiting for it.
            launch {
                clearDownloadedApksUseCase.repository.clearDownloadedApks()
            }

            loadingState.value = false
        }
    }

    fun trySetCrossAuth(source: String?, login: String, token: String) {
        viewModelScope.launch {
            // Set whether or not an account is saved. An existing non-demo account is left
            // untouched and no navigation is sent.
            DeepLinkBundleStore.source = source
            // Cross auth replaces only a missing or demo account.
            if (!account.hasAccount() || account.getAccountType() == AccountType.DEMO) {
                account.saveAccount(login, token, AccountType.REUSABLE)
                navigationChannel.send(Unit)
            }
        }
    }
}
