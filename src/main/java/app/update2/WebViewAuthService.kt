/*
 * Declares the Retrofit endpoints behind WebViewAuthRepository: five form-encoded POST requests
 * under api/webview/. Each method sends its arguments as form fields in the body, adds getParams
 * as URL query parameters, and returns the raw Retrofit Response of the success DTO so the caller
 * can inspect the status and error body.
 */
package app.update2

import com.evlemex.core_network.data.dto.LoginSuccessDto
import com.evlemex.core_network.data.dto.PasswordResetSuccessDto
import com.evlemex.core_network.data.dto.PasswordSetSuccessDto
import com.evlemex.core_network.data.dto.RegistrationSuccessDto
import com.evlemex.core_network.data.dto.SocialLoginSuccessDto
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface WebViewAuthService {
    @FormUrlEncoded
    @POST("api/webview/social_login_2fa")
    suspend fun socialLogin2fa(
        @Field("token") token: String,
        @Field("app_id") appId: String,
        @Field("access_token") accessToken: String,
        @Field("provider") provider: String,
        @Field("lang") lang: String,
        @Field("google_play_token") googlePlayIntegrityApiToken: String,
        @Field("google_play_app_id") backendAppId: String,
        @Field("google_2fa_token") googleTwoFactorToken: String?,
        @Field("google2fa_code") twoFactorCode: String?,
        @QueryMap getParams: Map<String, String>?
    ): Response<SocialLoginSuccessDto>

    /**
     * promo is non-null, so every registration request carries a promo_code field.
     */
    @FormUrlEncoded
    @POST("api/webview/register_app")
    suspend fun registerApp(
        @Field("token") token: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("promo_code") promo: String,
        @Field("lang") lang: String,
        @Field("google_play_token") googlePlayIntegrityApiToken: String,
        @Field("google_play_app_id") backendAppId: String,
        @QueryMap getParams: Map<String, String>?
    ): Response<RegistrationSuccessDto>

    /**
     * A null twoFactorCode is left out of the body by Retrofit, so one method serves logins with
     * and without a code.
     */
    @FormUrlEncoded
    @POST("api/webview/login")
    suspend fun login(
        @Field("token") token: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("google2fa") twoFactorCode: String?,
        @Field("lang") lang: String,
        @Field("google_play_token") googlePlayIntegrityApiToken: String,
        @Field("google_play_app_id") backendAppId: String,
        @QueryMap getParams: Map<String, String>?
    ): Response<LoginSuccessDto>

    @FormUrlEncoded
    @POST("api/webview/password_reset")
    suspend fun resetPassword(
        @Field("token") token: String,
        @Field("email") email: String,
        @Field("lang") lang: String,
        @QueryMap getParams: Map<String, String>?
    ): Response<PasswordResetSuccessDto>

    /**
     * Retrofit form-encodes each field value, so characters such as & or = in a password or key
     * are escaped instead of splitting the body.
     */
    @FormUrlEncoded
    @POST("api/webview/set_new_password")
    suspend fun setNewPassword(
        @Field("token") token: String,
        @Field("email") email: String,
        @Field("key") key: String,
        @Field("password") password: String,
        @Field("lang") lang: String,
        @QueryMap getParams: Map<String, String>?
    ): Response<PasswordSetSuccessDto>
}
