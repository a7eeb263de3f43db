package errors

/** Why an update download failed; the sheet shows a message for the first four. */
enum class UpdateError { NETWORK, HTTP, FILESYSTEM, NO_SPACE, CANCELLED, UNKNOWN, ALREADY_DOWNLOADING }
