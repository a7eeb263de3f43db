/*
 * Runs a social-provider login against the auth API and turns its result into one of three caller
 * callbacks. requestSocialLogin is the entry point: it reads the analytics headers once and starts
 * launchLogin with an empty recaptcha token. launchLogin makes the network call inside
 * dynamicDomain.withDomain. On a completed login it stores the returned token in DataStore when no
 * account exists yet, then logs the login. A WRONG_TOKEN server error on a token-less attempt
 * triggers a recaptcha check and a retry with the new token, and an UNKNOWN generic error triggers
 * a domain switch and a retry with the same arguments.
 */
package auth.sociallogin

import app.data.AccountType
import app.data.DataStore
import app.domain.DomainProvider
import app.errors.ErrorCode
import app.errors.ErrorCodeParser
import app.errors.ServerError
import app.recaptcha.Recaptcha
import app.recaptcha.RecaptchaAction
import app.result.LoginError
import app.result.LoginResult
import app.tracking.AnalyticsTracker
import app.auth.AuthApi

/**
 * Holds no mutable state of its own; each call works only through the five injected collaborators.
 */
class SocialLoginUseCase(
    private val recaptcha: Recaptcha,
    private val network: AuthApi,
    private val account: DataStore,
    private val analytics: AnalyticsTracker,
    private val dynamicDomain: DomainProvider,
) {

    /**
     * Each attempt ends in one callback (onTwoFactorRequired, onLoggedIn or onError) or starts a
     * further attempt through recaptcha or a domain switch. All arguments are passed on unchanged
     * except recaptchaToken.
     */
    suspend fun launchLogin(
        recaptchaToken: String,
        loginType: String,
        appId: String,
        accessToken: String,
        provider: String,
        language: String,
        integrityToken: String,
        googleTwoFactorToken: String?,
        twoFactorCode: String?,
        analyticsHeaders: Map<String, String>,
        onLoggedIn: (Boolean) -> Unit,
        onTwoFactorRequired: (String, String, String) -> Unit,
        onError: (LoginError) -> Unit
    ) {
        dynamicDomain.withDomain {
            // The literal "3" is sent alongside appId, and loginType is not sent to the server; it
            // is used only for storage, analytics and the callbacks.
            val result = network.loginWithSocial(
                recaptchaToken,
                appId,
                accessToken,
                provider,
                language,
                integrityToken,
                "3",
                googleTwoFactorToken,
                twoFactorCode,
                analyticsHeaders
            )
            when (result) {
                is LoginResult.LoginSuccess -> {
                    val loginData = result.data
                    // "== true" treats a null requiredTwoFactor as not required. A two-factor answer
                    // gets onTwoFactorRequired only: nothing is stored and no login event is logged.
                    if (loginData.requiredTwoFactor == true) {
                        // A null googleTwoFactorToken becomes an empty string, so the callback
                        // receives loginType, token and provider in that order and never a null
                        // token.
                        onTwoFactorRequired(loginType, loginData.googleTwoFactorToken ?: "", provider)
                    } else {
                        // The token is stored only when hasAccount() is false. A null token skips
                        // storage, but the login is still logged and device verification still
                        // runs.
                        if (!account.hasAccount()) {
                            val token = loginData.token
                            if (token != null) {
                                account.saveAccount(loginType, token, AccountType.REUSABLE)
                            }
                        }

                        // Logs both the caller's loginType and the type reported in loginData.
                        analytics.logLoginEvent(loginType, loginData.loginType)
                        // A null isRegister maps to false, so onLoggedIn(true) happens only when
                        // the server explicitly flags a registration.
                        onLoggedIn(loginData.isRegister == true)
                    }
                }

                is LoginResult.Failure -> {
                    val failureError = result.error
                    // The recaptcha retry needs all three conditions. If the retry carries a
                    // non-empty verified token and fails with WRONG_TOKEN again, this branch is
                    // skipped and the error reaches onError through the else branch. A recaptcha
                    // failure is reported through onError without any login call.
                    if (failureError is ServerError.ServerError &&
                        ErrorCodeParser.parse(failureError) == ErrorCode.WRONG_TOKEN &&
                        recaptchaToken.isEmpty()
                    ) {
                        // The server asks for a recaptcha token: obtain one and retry the login with it
                        recaptcha.verify(
                            RecaptchaAction.SOCIAL_LOGIN,
                            { token ->
                                launchLogin(
                                    recaptchaToken = token,
                                    loginType = loginType,
                                    appId = appId,
                                    accessToken = accessToken,
                                    provider = provider,
                                    language = language,
                                    integrityToken = integrityToken,
                                    googleTwoFactorToken = googleTwoFactorToken,
                                    twoFactorCode = twoFactorCode,
                                    analyticsHeaders = analyticsHeaders,
                                    onLoggedIn = onLoggedIn,
                                    onTwoFactorRequired = onTwoFactorRequired,
                                    onError = onError,
                                )
                            },
                            { onError(it) }
                        )
                    } else {
                        // The branch is chosen by equality with ServerError.GenericError.UNKNOWN.
                        // Every other failure goes straight to onError, including a
                        // ServerError.ServerError that did not qualify for the recaptcha retry.
                        when (failureError) {
                            ServerError.GenericError.UNKNOWN -> {
                                // Try another domain and retry the login if the switch succeeded
                                val result = dynamicDomain.switchDomain()
                                // result.first is the outcome of the switch. On true the login
                                // reruns with the same recaptchaToken, so a token already obtained
                                // is reused. Each rerun that fails with UNKNOWN switches again, so
                                // retries go on until a switch returns false or another result
                                // arrives.
                                if (result.first) {
                                    launchLogin(
                                        recaptchaToken = recaptchaToken,
                                        loginType = loginType,
                                        appId = appId,
                                        accessToken = accessToken,
                                        provider = provider,
                                        language = language,
                                        integrityToken = integrityToken,
                                        googleTwoFactorToken = googleTwoFactorToken,
                                        twoFactorCode = twoFactorCode,
                                        analyticsHeaders = analyticsHeaders,
                                        onLoggedIn = onLoggedIn,
                                        onTwoFactorRequired = onTwoFactorRequired,
                                        onError = onError,
                                    )
                                } else {
                                    // With no successful switch, the UNKNOWN error itself is
                                    // reported.
                                    onError(failureError)
                                }
                            }

                            else -> {
                                onError(failureError)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * appId defaults to "3" and both two-factor values default to null, so a call without
     * two-factor data sends nulls for both.
     */
    suspend fun requestSocialLogin(
        loginType: String,
        appId: String = "3",
        accessToken: String,
        provider: String,
        language: String,
        integrityToken: String,
        googleTwoFactorToken: String? = null,
        twoFactorCode: String? = null,
        onLoggedIn: (Boolean) -> Unit,
        onTwoFactorRequired: (String, String, String) -> Unit,
        onError: (LoginError) -> Unit
    ) {
        // Read once here; the same map is passed to every retry that launchLogin starts.
        val analyticsHeaders = analytics.getHeaders()

        // The empty recaptchaToken marks the first attempt and is the condition that lets a
        // WRONG_TOKEN error start the recaptcha retry.
        launchLogin(
            recaptchaToken = "",
            loginType = loginType,
            appId = appId,
            accessToken = accessToken,
            provider = provider,
            language = language,
            integrityToken = integrityToken,
            googleTwoFactorToken = googleTwoFactorToken,
            twoFactorCode = twoFactorCode,
            analyticsHeaders = analyticsHeaders,
            onLoggedIn = onLoggedIn,
            onTwoFactorRequired = onTwoFactorRequired,
            onError = onError,
        )
    }
}
