/*
 * Runs the e-mail log-in through AuthApi and routes its answer to callbacks. invoke and
 * launchRequest both call request. invoke sends no two-factor code; launchRequest sends one and
 * turns a repeated two-factor demand into a wrong-code error. request sends the credentials with
 * the current integrity token and analytics headers, then signals that a response came. It then
 * either asks for two-factor, saves the account in DataStore, or passes the failure to onError.
 */
package auth.sociallogin

import app.auth.AuthApi
import app.auth.twofactor.TwoFactorNavigationData
import app.data.AccountType
import app.data.DataStore
import app.errors.ErrorCode
import app.errors.ServerError
import app.result.LoginError
import app.result.LoginResult
import app.tracking.AnalyticsTracker
import integrity.GooglePlayIntegrityApi

/**
 * Logs in with e-mail and password (api/webview/login). A success stores the session as the
 * app's account: kept across starts when "remember me" is on, else for this run only.
 */
class LoginUseCase(
    private val network: AuthApi,
    private val account: DataStore,
    private val integrity: GooglePlayIntegrityApi,
    private val analytics: AnalyticsTracker,
    private val appId: String,
) {
    /** The Play Integrity token the social log-in sends too. */
    val integrityToken: String get() = integrity.token

    /**
     * Passes null as the two-factor code, so an account with two-factor on reaches
     * onTwoFactorRequired.
     */
    suspend operator fun invoke(
        login: String,
        password: String,
        rememberMe: Boolean,
        language: String,
        recaptchaResponse: String,
        onResponse: () -> Unit,
        onTwoFactorRequired: (TwoFactorNavigationData) -> Unit,
        onSuccess: () -> Unit = {},
        onError: (LoginError) -> Unit,
    ) = request(login, password, rememberMe, language, recaptchaResponse, null, onResponse, onTwoFactorRequired, onSuccess, onError)

    /**
     * The log-in of the two-factor screen: [twoFactorCode] is the code the user typed (sent as
     * google2fa) and [recaptchaToken] the reCAPTCHA answer; [onSuccess] runs on success. An answer
     * that still asks for the code fails as a wrong code does.
     */
    suspend fun launchRequest(
        login: String,
        password: String,
        rememberMe: Boolean,
        language: String,
        twoFactorCode: String,
        recaptchaToken: String,
        onSuccess: () -> Any?,
        onError: (LoginError) -> Any?,
    ) = request(login, password, rememberMe, language, recaptchaToken, twoFactorCode, {},
        { onError(ServerError.ServerError(ErrorCode.WRONG_TWO_FACTOR_CODE.code, null)) }, { onSuccess() }, { onError(it) })

    /** The same log-in with the two-factor code. */
    suspend fun request(
        login: String,
        password: String,
        rememberMe: Boolean,
        language: String,
        recaptchaResponse: String,
        twoFactorCode: String?,
        onResponse: () -> Unit,
        onTwoFactorRequired: (TwoFactorNavigationData) -> Unit,
        onSuccess: () -> Unit,
        onError: (LoginError) -> Unit,
    ) {
        // AuthApi passes its arguments on in the order of api/webview/login's fields.
        val result = network.login(recaptchaResponse, login, password, twoFactorCode, language, integrity.token, appId, analytics.getHeaders())
        // Runs for every answer, success or failure, before the result is examined.
        onResponse()
        when (result) {
            is LoginResult.LoginSuccess -> {
                val token = result.data.token
                // Two-factor is asked for only when the server demands it and also sends no token.
                // A demand that comes with a token is saved as a normal log-in.
                if (result.data.requiredTwoFactor == true && token.isNullOrEmpty()) {
                    // The two trailing strings are left blank for an e-mail log-in.
                    onTwoFactorRequired(TwoFactorNavigationData(rememberMe, login, password, "", ""))
                } else {
                    // A null token is stored as an empty string. For example, rememberMe false
                    // with token t saves (login, t, DISPOSABLE).
                    account.saveAccount(login, token ?: "", if (rememberMe) AccountType.REUSABLE else AccountType.DISPOSABLE)
                    onSuccess()
                }
            }
            is LoginResult.Failure -> onError(result.error)
        }
    }
}
