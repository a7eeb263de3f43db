/*
 * performRequest runs the call once. Exceptions thrown by call itself are not caught here.
 */
package app.network

import com.squareup.moshi.Moshi
import retrofit2.Response

/** Runs a Retrofit call and turns its answer into an [ApiResponse]. */
class ApiClient(private val moshi: Moshi) {
    suspend fun <S : Any, E> performRequest(errorClass: Class<E>, call: suspend () -> Response<S>): ApiResponse<S, E> {
        val response = call()
        if (response.isSuccessful) {
            val body = response.body()
            // Moshi turns the body into a JSON value to read a top-level "code". A body of
            // {"code": 5} gives 5; a body that is not an object, or has no code, gives null.
            val code = body?.let { (moshi.adapter<Any>(it.javaClass).toJsonValue(it) as? Map<*, *>)?.get("code") }
            return ApiResponse(true, (code as? Number)?.toInt(), body, null)
        }
        val error = try {
            // An unreadable or mismatched error body yields a null error rather than an exception.
            response.errorBody()?.string()?.let { moshi.adapter(errorClass).fromJson(it) }
        } catch (e: Exception) {
            null
        }
        return ApiResponse(false, response.code(), null, error)
    }
}
