/*
 * Converts between SocialLoginSuccessDto and a JSON object with seven keys, including login token,
 * user id and two-factor fields. It needs only three Moshi adapters, one each for Int, String and
 * Boolean, and shares them across fields of the same type. fromJson checks each key against an
 * ordered options list and stores the value in a local variable. It skips unknown keys and leaves
 * absent ones null, then builds the DTO without checking that any field is present. toJson writes
 * all seven keys in the same order as the options list, handing null values to the delegate
 * adapters.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SocialLoginSuccessDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SocialLoginSuccessDto>() {
    /**
     * Position here is the index that selectName returns, from 0 ("code") to 6
     * ("google_2fa_token"). Reordering this list without updating the when branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code",
        "message",
        "token",
        "cuid",
        "is_register",
        "requires_2fa",
        "google_2fa_token",
    )

    private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")
    private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")
    /**
     * This Boolean adapter reads both "is_register" and "requires_2fa". In the same way,
     * messageAdapter reads every String field: message, token, cuid and google_2fa_token.
     */
    private val isRegisterAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRegister")

    override fun fromJson(reader: JsonReader): SocialLoginSuccessDto {
        var code: Int? = null
        var message: String? = null
        var token: String? = null
        var customerUserId: String? = null
        var isRegister: Boolean? = null
        var requiredTwoFactor: Boolean? = null
        var googleTwoFactorToken: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For {"token":"t","requires_2fa":true,"extra":1}, index 2 sets token and index 5 sets
            // requiredTwoFactor. The key "extra" returns -1 and is skipped, and the remaining
            // fields stay null.
            when (reader.selectName(options)) {
                0 -> code = codeAdapter.fromJson(reader)
                1 -> message = messageAdapter.fromJson(reader)
                2 -> token = messageAdapter.fromJson(reader)
                3 -> customerUserId = messageAdapter.fromJson(reader)
                4 -> isRegister = isRegisterAdapter.fromJson(reader)
                5 -> requiredTwoFactor = isRegisterAdapter.fromJson(reader)
                6 -> googleTwoFactorToken = messageAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Nothing is validated here: a payload with no known keys still produces a DTO whose
        // fields are all null.
        return SocialLoginSuccessDto(
            code = code,
            message = message,
            token = token,
            customerUserId = customerUserId,
            isRegister = isRegister,
            requiredTwoFactor = requiredTwoFactor,
            googleTwoFactorToken = googleTwoFactorToken,
        )
    }

    override fun toJson(writer: JsonWriter, value: SocialLoginSuccessDto?) {
        // A null DTO cannot be written directly; callers need a nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The key names written here must match the options list so that output from toJson can be
        // read back by fromJson.
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value.code)
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.name("token")
        messageAdapter.toJson(writer, value.token)
        writer.name("cuid")
        messageAdapter.toJson(writer, value.customerUserId)
        writer.name("is_register")
        isRegisterAdapter.toJson(writer, value.isRegister)
        writer.name("requires_2fa")
        isRegisterAdapter.toJson(writer, value.requiredTwoFactor)
        writer.name("google_2fa_token")
        messageAdapter.toJson(writer, value.googleTwoFactorToken)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SocialLoginSuccessDto)"
}
