package app.install

/**
 * Sends the install event once. Until the attribution issue brings the network call in, it
 * reports an error, so the event stays unsent and is tried again at the next start.
 */
class SendInstallEventUseCase {
    suspend operator fun invoke(onSuccess: (Boolean?) -> Unit, onError: (Any) -> Unit) {
        onError("install event not sent")
    }
}
