/*
 * Adapts the injected network source to LoginResult values for registration, email login, social
 * login, and setting or resetting a password. Each method forwards its arguments to the matching
 * network call, then applies the same mapping. When success is true and code is 0, the result is
 * LoginSuccess with a payload read from data. When success is true with any other code, the result
 * is a Failure built from data's code and message. When success is false, the result is a Failure
 * built from error, or from ResponseErrorMapper when error is null.
 */
package app.auth

import app.errors.ServerError
import app.network.ResponseErrorMapper
import app.result.LoginResult
import app.update2.AuthRepository as AuthNetworkDataSource

/**
 * network is the only state. Each call goes straight through to it, with no caching or retry, so
 * every invocation makes a new request.
 */
class AuthRepositoryImpl(
    private val network: AuthNetworkDataSource
) : AuthApi {

    override suspend fun register(
        token: String,
        email: String,
        password: String,
        promo: String,
        lang: String,
        googlePlayIntegrityApiToken: String,
        backendAppId: String,
        getParams: Map<String, String>?
    ): LoginResult<RegistrationPayload> {
        val response =
            network.register(token, email, password, promo, lang, googlePlayIntegrityApiToken, backendAppId, getParams)

        // success and code are checked independently. For example, success true with code 3 is
        // still a Failure, and its ServerError takes code and message from data, not from error.
        return when (response.success) {
            true -> {
                if (response.code == 0) {
                    // token and customerUserId come from data through safe calls, so a successful
                    // response with null data still yields LoginSuccess, with both fields null.
                    LoginResult.LoginSuccess(RegistrationPayload(response.data?.token, response.data?.customerUserId))
                } else {
                    LoginResult.Failure(ServerError.ServerError(response.data?.code, response.data?.message))
                }
            }
            false -> {
                // error wins when present. Only a response with success false and a null error is
                // handed whole to ResponseErrorMapper.map.
                response.error?.let {
                    LoginResult.Failure(ServerError.ServerError(it.code, it.message))
                } ?: LoginResult.Failure(ResponseErrorMapper.map(response))
            }
        }
    }

    override suspend fun login(
        token: String,
        email: String,
        password: String,
        twoFactorCode: String?,
        lang: String,
        googlePlayIntegrityApiToken: String,
        backendAppId: String,
        getParams: Map<String, String>?
    ): LoginResult<LoginPayload> {
        val response =
            network.login(token, email, password, twoFactorCode, lang, googlePlayIntegrityApiToken, backendAppId, getParams)

        return when (response.success) {
            true -> {
                if (response.code == 0) {
                    // Email login always reports isRegister as false, whereas loginWithSocial
                    // reads it from the response. requiredTwoFactor here is filled from data's
                    // googleTwoFa field.
                    LoginResult.LoginSuccess(
                        LoginPayload(
                            response.data?.token,
                            response.data?.customerUserId,
                            isRegister = false,
                            requiredTwoFactor = response.data?.googleTwoFa
                        )
                    )
                } else {
                    LoginResult.Failure(ServerError.ServerError(response.data?.code, response.data?.message))
                }
            }
            false -> {
                response.error?.let {
                    LoginResult.Failure(ServerError.ServerError(it.code, it.message))
                } ?: LoginResult.Failure(ResponseErrorMapper.map(response))
            }
        }
    }

    override suspend fun loginWithSocial(
        token: String,
        appId: String,
        accessToken: String,
        provider: String,
        lang: String,
        googlePlayIntegrityApiToken: String,
        backendAppId: String,
        googleTwoFactorToken: String?,
        twoFactorCode: String?,
        getParams: Map<String, String>?
    ): LoginResult<LoginPayload> {
        val response =
            network.socialLogin(token, appId, accessToken, provider, lang, googlePlayIntegrityApiToken, backendAppId, googleTwoFactorToken, twoFactorCode, getParams)

        return when (response.success) {
            true -> {
                if (response.code == 0) {
                    // Unlike login, this reads isRegister and requiredTwoFactor from data and also
                    // returns googleTwoFactorToken. Any of the three may be null when data is
                    // null.
                    LoginResult.LoginSuccess(
                        LoginPayload(
                            response.data?.token,
                            response.data?.customerUserId,
                            isRegister = response.data?.isRegister,
                            requiredTwoFactor = response.data?.requiredTwoFactor,
                            googleTwoFactorToken = response.data?.googleTwoFactorToken
                        )
                    )
                } else {
                    LoginResult.Failure(ServerError.ServerError(response.data?.code, response.data?.message))
                }
            }
            false -> {
                response.error?.let {
                    LoginResult.Failure(ServerError.ServerError(it.code, it.message))
                } ?: LoginResult.Failure(ResponseErrorMapper.map(response))
            }
        }
    }

    override suspend fun setPassword(
        token: String,
        email: String,
        key: String,
        password: String,
        lang: String,
        getParams: Map<String, String>?
    ): LoginResult<Unit> {
        // key, email and password go to setNewPassword unchanged, and in the same order as
        // received.
        val response =
            network.setNewPassword(token, email, key, password, lang, getParams)

        return when (response.success) {
            true -> {
                if (response.code == 0) {
                    // Success carries no payload, so anything in data is discarded once code is 0.
                    LoginResult.LoginSuccess(Unit)
                } else {
                    LoginResult.Failure(ServerError.ServerError(response.data?.code, response.data?.message))
                }
            }
            false -> {
                response.error?.let {
                    LoginResult.Failure(ServerError.ServerError(it.code, it.message))
                } ?: LoginResult.Failure(ResponseErrorMapper.map(response))
            }
        }
    }

    override suspend fun resetPassword(
        token: String,
        email: String,
        lang: String,
        getParams: Map<String, String>?
    ): LoginResult<Unit> {
        // Uses the same three-way mapping as the other methods, and also returns Unit on success.
        val response =
            network.resetPassword(token, email, lang, getParams)

        return when (response.success) {
            true -> {
                if (response.code == 0) {
                    LoginResult.LoginSuccess(Unit)
                } else {
                    LoginResult.Failure(ServerError.ServerError(response.data?.code, response.data?.message))
                }
            }
            false -> {
                response.error?.let {
                    LoginResult.Failure(ServerError.ServerError(it.code, it.message))
                } ?: LoginResult.Failure(ResponseErrorMapper.map(response))
            }
        }
    }
}
