package app.result

/** Why a log-in or another call failed: a server error or a failed reCAPTCHA check. */
interface LoginError
