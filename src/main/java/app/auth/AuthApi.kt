package app.auth

import app.result.LoginResult

/**
 * The auth calls the screens use. Arguments are passed on to the API in this order (see
 * AuthRepositoryImpl): the parameter names are those of the other calls' layout.
 */
interface AuthApi {
    suspend fun register(
        email: String, password: String, firstName: String, lastName: String,
        mobilePhoneNumber: String, mobilePhoneCountryCode: String, language: String,
        headers: Map<String, String>?
    ): LoginResult<RegistrationPayload>

    suspend fun login(
        email: String, password: String, clientId: String, otp: String?, deviceId: String,
        deviceName: String, platform: String, headers: Map<String, String>?
    ): LoginResult<LoginPayload>

    suspend fun loginWithSocial(
        provider: String, accessToken: String, email: String, clientId: String, deviceId: String,
        deviceName: String, platform: String, otp: String?, twoFactorToken: String?,
        headers: Map<String, String>?
    ): LoginResult<LoginPayload>

    suspend fun setPassword(
        email: String, activationCode: String, password: String, confirmPassword: String,
        providerClientId: String, headers: Map<String, String>?
    ): LoginResult<Unit>

    suspend fun resetPassword(
        email: String, activationCode: String, password: String, headers: Map<String, String>?
    ): LoginResult<Unit>
}
