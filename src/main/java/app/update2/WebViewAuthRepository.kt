/*
 * Implements AuthRepository by handing each account operation (social login, registration, login,
 * password reset and setting a new password) to WebViewAuthService. Every method runs its service
 * call inside a new ApiClient built from the shared Moshi instance. It passes the operation's
 * error DTO class along, and the result is an ApiResponse typed by that operation's success and
 * error DTOs. No state is kept between calls, so the methods can be called in any order.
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
import com.squareup.moshi.Moshi
import app.network.ApiClient
import app.network.ApiResponse

// Every call falls back to an empty ApiResponse when the request throws.
class WebViewAuthRepository(
    private val service: WebViewAuthService,
    private val moshi: Moshi
) : AuthRepository {
    /**
     * The two nullable two-factor values go through unchanged; Retrofit leaves a null form field
     * out of the request body, so one method covers calls with and without them.
     */
    override suspend fun socialLogin(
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
    ): ApiResponse<SocialLoginSuccessDto, SocialLoginErrorDto> {
        return try {
            // The error DTO class given to performRequest matches the second type parameter of the
            // return type, which keeps the failure side consistent. A fresh ApiClient per call
            // means no client state is shared between requests.
            ApiClient(moshi).performRequest(SocialLoginErrorDto::class.java) {
                // Arguments are positional and most share the type String or String?, so swapping
                // googleTwoFactorToken and twoFactorCode, or any two strings, would still compile
                // but send values under the wrong form field.
                service.socialLogin2fa(
                    token, appId, accessToken, provider, lang, googlePlayIntegrityApiToken,
                    backendAppId, googleTwoFactorToken, twoFactorCode, getParams
                )
            }
        } catch (exception: Exception) {
            // This branch is also reached when Retrofit rejects a null getParams map, so a missing
            // map yields an empty ApiResponse rather than a crash.
            ApiResponse()
        }
    }

    override suspend fun register(
        token: String,
        email: String,
        password: String,
        promo: String,
        lang: String,
        googlePlayIntegrityApiToken: String,
        backendAppId: String,
        getParams: Map<String, String>?
    ): ApiResponse<RegistrationSuccessDto, RegistrationErrorDto> {
        return try {
            ApiClient(moshi).performRequest(RegistrationErrorDto::class.java) {
                // The argument order mirrors registerApp, which sends promo as promo_code and
                // backendAppId as google_play_app_id.
                service.registerApp(
                    token, email, password, promo, lang, googlePlayIntegrityApiToken,
                    backendAppId, getParams
                )
            }
        } catch (exception: Exception) {
            ApiResponse()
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
    ): ApiResponse<LoginSuccessDto, LoginErrorDto> {
        return try {
            ApiClient(moshi).performRequest(LoginErrorDto::class.java) {
                // twoFactorCode is fourth here and in service.login, and goes out as the google2fa
                // field, not the google2fa_code name the social login endpoint uses.
                service.login(
                    token, email, password, twoFactorCode, lang,
                    googlePlayIntegrityApiToken, backendAppId, getParams
                )
            }
        } catch (exception: Exception) {
            ApiResponse()
        }
    }

    override suspend fun resetPassword(
        token: String,
        email: String,
        lang: String,
        getParams: Map<String, String>?
    ): ApiResponse<PasswordResetSuccessDto, PasswordResetErrorDto> {
        return try {
            ApiClient(moshi).performRequest(PasswordResetErrorDto::class.java) {
                // Unlike login and registration, the reset flow sends no Play Integrity token or
                // app id, only token, email, lang and the query map.
                service.resetPassword(token, email, lang, getParams)
            }
        } catch (exception: Exception) {
            ApiResponse()
        }
    }

    override suspend fun setNewPassword(
        token: String,
        email: String,
        key: String,
        password: String,
        lang: String,
        getParams: Map<String, String>?
    ): ApiResponse<PasswordSetSuccessDto, PasswordSetErrorDto> {
        return try {
            ApiClient(moshi).performRequest(PasswordSetErrorDto::class.java) {
                // key and password are passed as separate form fields; setting a new password
                // takes no two-factor code.
                service.setNewPassword(token, email, key, password, lang, getParams)
            }
        } catch (exception: Exception) {
            ApiResponse()
        }
    }
}
