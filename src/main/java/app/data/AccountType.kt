package app.data

/** What kind of session the stored account holds; AccountManagerStore keeps it as a code. */
enum class AccountType { REUSABLE, DISPOSABLE, LEGACY, DEMO, FORCE_WEBVIEW }
