package app.tracking

/** Injected into WebViewModel, which never calls it. */
class SendAnalyticsUseCase
