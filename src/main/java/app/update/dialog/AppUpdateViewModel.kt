/*
 * Holds the update sheet's state: the offered update, seeded from the saved state, the download's
 * progress and APK URI, errors and install requests. State lives in StateFlows, which replay their
 * latest value to a new collector. One-shot events travel through channels read as flows, so each
 * value reaches a single collector once. getApk hands this view model to a GetApkCoroutine on the
 * IO dispatcher.
 */
package app.update.dialog

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import domain.UpdateRepository
import errors.UpdateError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import updatestate.UpdateState

/** The update sheet's state: the offered update, the download's progress, its result. */
class AppUpdateViewModel(
    val savedStateHandle: SavedStateHandle,
    val repository: UpdateRepository,
) : ViewModel() {
    val stateHandle: SavedStateHandle get() = savedStateHandle

    /** Reports download errors to the sheet. */
    class ErrorHandler {
        /**
         * A BUFFERED channel: report suspends only when the buffer is full, and errors sent before
         * the sheet collects wait in the buffer.
         */
        val errors = Channel<UpdateError>(Channel.BUFFERED)

        suspend fun report(error: UpdateError) = errors.send(error)
    }

    /**
     * Null when the saved state holds no updateInfo entry.
     */
    val mutableStateFlow = MutableStateFlow(savedStateHandle.get<UpdateState>("updateInfo"))
    val stateFlow: StateFlow<UpdateState?> = mutableStateFlow.asStateFlow()

    /** The downloaded APK's content URI, until the sheet has handled it. */
    val mutableUrl = MutableStateFlow<String?>(null)
    val url: StateFlow<String?> = mutableUrl.asStateFlow()

    /** The progress text and percent while the APK downloads. */
    val progressState = MutableStateFlow<Pair<String, Number>?>(null)
    val progressFlow: StateFlow<Pair<String, Number>?> = progressState.asStateFlow()

    val errorHandler = ErrorHandler()
    val resultFlow: Flow<UpdateError> = errorHandler.errors.receiveAsFlow()

    /** True asks the sheet to install now. */
    private val installChannel = Channel<Boolean>(Channel.CONFLATED)
    /**
     * The channel is conflated, so several install requests sent before collection collapse into
     * one.
     */
    val installFlow: Flow<Boolean> = installChannel.receiveAsFlow()

    init {
        // Granting the unknown-sources permission can restart the app; the saved flag then asks
        // the recreated sheet to install.
        if (savedStateHandle.get<Boolean>(AppUpdateBottomSheet.KEY_RECREATE_APP) == true) installChannel.trySend(true)
    }

    fun getApk() {
        // viewModelScope cancels the download when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) { GetApkCoroutine(this@AppUpdateViewModel).run() }
    }

    fun tryInstallByRecreateAppTask() {
        // trySend on a conflated channel replaces an unread value rather than refusing, so it does
        // not fail while the channel is open.
        installChannel.trySend(true)
    }
}
