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
 * Runs a social login, retrying with a recaptcha token when the server rejects a request made
 * without one, and retrying on another domain when the failure is UNKNOWN.
 */
class SocialLoginUseCase(
    private val recaptcha: Recaptcha,
    private val network: AuthApi,
    private val account: DataStore,
    private val analytics: AnalyticsTracker,
    private val dynamicDomain: DomainProvider,
) {

    /**
     * Each attempt ends in one callback (onResult, onDeviceVerification or onError) or starts a
     * further attempt through recaptcha or a domain switch. All arguments are passed on unchanged
     * except recaptchaToken.
     */
    suspend fun launchLogin(
        recaptchaToken: String,
        loginType: String,
        socialToken: String,
        socialUserId: String,
        email: String,
        appVersion: String,
        deviceModel: String,
        googleToken: String?,
        facebookToken: String?,
        analyticsHeaders: Map<String, String>,
        onDeviceVerification: (Boolean) -> Unit,
        onResult: (String, String, String) -> Unit,
        onError: (LoginError) -> Unit
    ) {
        dynamicDomain.withDomain {
            val result = network.loginWithSocial(
                recaptchaToken,
                socialToken,
                socialUserId,
                email,
                appVersion,
                deviceModel,
                "3",
                googleToken,
                facebookToken,
                analyticsHeaders
            )
            when (result) {
                is LoginResult.LoginSuccess -> {
                    val loginData = result.data
                    // "== true" treats a null isNewUser as an existing user. New users get
                    // onResult only: nothing is stored and no login event is logged.
                    if (loginData.isNewUser == true) {
                        onResult(loginType, loginData.userId, email)
                    } else {
                        // The token is stored only when getStatus() is false. A null token skips
                        // storage, but the login is still logged and device verification still
                        // runs.
                        if (!account.getStatus()) {
                            val token = loginData.token
                            if (token != null) {
                                account.matches(loginType, token, AccountType.REUSABLE)
                            }
                        }

                        analytics.logLoginEvent(loginType, loginData.loginType)
                        onDeviceVerification(loginData.enabled)
                    }
                }

                is LoginResult.Failure -> {
                    val failureError = result.error
                    // Recaptcha is requested only when this attempt sent an empty token. A retry
                    // that carried a non-empty token and fails with WRONG_TOKEN again goes to
                    // onError instead of looping.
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
                                    socialToken = socialToken,
                                    socialUserId = socialUserId,
                                    email = email,
                                    appVersion = appVersion,
                                    deviceModel = deviceModel,
                                    googleToken = googleToken,
                                    facebookToken = facebookToken,
                                    analyticsHeaders = analyticsHeaders,
                                    onDeviceVerification = onDeviceVerification,
                                    onResult = onResult,
                                    onError = onError,
                                )
                            },
                            { onError(it) }
                        )
                    } else {
                        // An UNKNOWN failure keeps the same recaptcha token on the retry. Every
                        // successful switch starts another attempt, so the number of retries is
                        // bounded only by switchDomain returning false.
                        when (failureError) {
                            ServerError.GenericError.UNKNOWN -> {
                                // Try another domain and retry the login if the switch succeeded
                                val result = dynamicDomain.switchDomain()
                                if (result.first) {
                                    launchLogin(
                                        recaptchaToken = recaptchaToken,
                                        loginType = loginType,
                                        socialToken = socialToken,
                                        socialUserId = socialUserId,
                                        email = email,
                                        appVersion = appVersion,
                                        deviceModel = deviceModel,
                                        googleToken = googleToken,
                                        facebookToken = facebookToken,
                                        analyticsHeaders = analyticsHeaders,
                                        onDeviceVerification = onDeviceVerification,
                                        onResult = onResult,
                                        onError = onError,
                                    )
                                } else {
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

    suspend fun requestSocialLogin(
        loginType: String,
        socialToken: String = "3",
        socialUserId: String,
        email: String,
        appVersion: String,
        deviceModel: String,
        googleToken: String? = null,
        facebookToken: String? = null,
        onDeviceVerification: (Boolean) -> Unit,
        onResult: (String, String, String) -> Unit,
        onError: (LoginError) -> Unit
    ) {
        // The headers are read once, so every retry sends the same headers.
        val analyticsHeaders = analytics.getHeaders()

        // The first attempt goes out with an empty recaptcha token. Recaptcha is fetched only if
        // the server answers WRONG_TOKEN.
        launchLogin(
            recaptchaToken = "",
            loginType = loginType,
            socialToken = socialToken,
            socialUserId = socialUserId,
            email = email,
            appVersion = appVersion,
            deviceModel = deviceModel,
            googleToken = googleToken,
            facebookToken = facebookToken,
            analyticsHeaders = analyticsHeaders,
            onDeviceVerification = onDeviceVerification,
            onResult = onResult,
            onError = onError,
        )
    }
}
