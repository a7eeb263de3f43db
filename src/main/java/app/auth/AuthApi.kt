/*
 * Every call returns a LoginResult, so failures arrive as LoginError values rather than
 * exceptions. login and loginWithSocial give a LoginPayload, register gives a RegistrationPayload,
 * and the two password calls report only success or failure. getParams carries extra parameters
 * and may be null.
 */
package app.auth

import app.result.LoginResult

/**
 * The auth calls the screens use. Arguments are passed on to the API in this order (see
 * AuthRepositoryImpl).
 */
interface AuthApi {
    suspend fun register(
        token: String, email: String, password: String, promo: String,
        lang: String, googlePlayIntegrityApiToken: String, backendAppId: String,
        getParams: Map<String, String>?
    ): LoginResult<RegistrationPayload>

    suspend fun login(
        token: String, email: String, password: String, twoFactorCode: String?, lang: String,
        googlePlayIntegrityApiToken: String, backendAppId: String, getParams: Map<String, String>?
    ): LoginResult<LoginPayload>

    /**
     * googleTwoFactorToken and twoFactorCode are nullable, so an attempt can leave them out.
     */
    suspend fun loginWithSocial(
        token: String, appId: String, accessToken: String, provider: String, lang: String,
        googlePlayIntegrityApiToken: String, backendAppId: String, googleTwoFactorToken: String?, twoFactorCode: String?,
        getParams: Map<String, String>?
    ): LoginResult<LoginPayload>

    suspend fun setPassword(
        token: String, email: String, key: String, password: String,
        lang: String, getParams: Map<String, String>?
    ): LoginResult<Unit>

    suspend fun resetPassword(
        token: String, email: String, lang: String, getParams: Map<String, String>?
    ): LoginResult<Unit>
}
