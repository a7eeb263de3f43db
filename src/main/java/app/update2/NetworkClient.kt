/*
 * Sends the install event as a form-encoded POST through a Retrofit service created once per
 * client. sendInstallEvent runs the request through a new ApiClient built with the client's Moshi,
 * with InstallEventErrorDto as the error type. Any thrown exception becomes an empty ApiResponse.
 */
package app.update2

import com.evlemex.core_network.data.dto.InstallEventErrorDto
import com.evlemex.core_network.data.dto.InstallEventSuccessDto
import com.squareup.moshi.Moshi
import app.network.ApiClient
import app.network.ApiResponse
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The attribution calls to the API server. */
class NetworkClient(retrofit: Retrofit, private val moshi: Moshi) {
    interface Service {
        @FormUrlEncoded
        @POST("api/webview/install_event")
        suspend fun installEvent(
            @Field("appsflyer_id") appsFlyerId: String,
            @Field("app_instance_id") appInstanceId: String,
            @Field("gaid") gaid: String,
        ): Response<InstallEventSuccessDto>
    }

    private val service = retrofit.create(Service::class.java)

    /**
     * Callers never see an exception from this call. A failure before any response shows up only
     * as an ApiResponse built with no arguments.
     */
    suspend fun sendInstallEvent(appsFlyerId: String, appInstanceId: String, gaid: String): ApiResponse<InstallEventSuccessDto, InstallEventErrorDto> =
        try {
            ApiClient(moshi).performRequest(InstallEventErrorDto::class.java) {
                service.installEvent(appsFlyerId, appInstanceId, gaid)
            }
        } catch (e: Exception) {
            ApiResponse()
        }
}
