/*
 * Declares the auth calls as suspend functions. Each one answers with an ApiResponse typed by that
 * call's own success and error DTOs, so callers branch on the same shape for every endpoint. Every
 * call takes a token first, a lang, and an optional getParams map.
 */
package app.update2

import com.evlemex.core_network.data.dto.LoginErrorDto
import com.evlemex.core_network.data.dto.LoginSuccessDto
import com.evlemex.core_network.data.dto.PasswordResetErrorDto
import com.evlemex.core_network.data.dto.PasswordResetSuccessDto
import com.evlemex.core_network.data.dto.PasswordSetErrorDto
import com.evlemex.core_network.data.dto.PasswordSetSuccessDto
import com.evlemex.core_network.data.dto.RegistrationErrorDto
import com.evlemex.core_network.data.dto.RegistrationSuccessDto
import com.evlemex.core_network.data.dto.SocialLoginErrorDto
import com.evlemex.core_network.data.dto.SocialLoginSuccessDto
import app.network.ApiResponse

/** The auth endpoints of the API, each answered as an [ApiResponse]. */
interface AuthRepository {
    /**
     * googleTwoFactorToken and twoFactorCode are nullable, so a call can go out without the
     * two-factor inputs. The Play Integrity token and backendAppId are required.
     */
    suspend fun socialLogin(
        token: String, appId: String, accessToken: String, provider: String, lang: String,
        googlePlayIntegrityApiToken: String, backendAppId: String, googleTwoFactorToken: String?,
        twoFactorCode: String?, getParams: Map<String, String>?
    ): ApiResponse<SocialLoginSuccessDto, SocialLoginErrorDto>

    suspend fun register(
        token: String, email: String, password: String, promo: String, lang: String,
        googlePlayIntegrityApiToken: String, backendAppId: String, getParams: Map<String, String>?
    ): ApiResponse<RegistrationSuccessDto, RegistrationErrorDto>

    /**
     * twoFactorCode may be null for a first attempt; every other string is required.
     */
    suspend fun login(
        token: String, email: String, password: String, twoFactorCode: String?, lang: String,
        googlePlayIntegrityApiToken: String, backendAppId: String, getParams: Map<String, String>?
    ): ApiResponse<LoginSuccessDto, LoginErrorDto>

    /**
     * Takes only the token, e-mail, lang and getParams; no password is sent.
     */
    suspend fun resetPassword(
        token: String, email: String, lang: String, getParams: Map<String, String>?
    ): ApiResponse<PasswordResetSuccessDto, PasswordResetErrorDto>

    /**
     * key comes alongside the e-mail and the new password.
     */
    suspend fun setNewPassword(
        token: String, email: String, key: String, password: String, lang: String,
        getParams: Map<String, String>?
    ): ApiResponse<PasswordSetSuccessDto, PasswordSetErrorDto>
}
