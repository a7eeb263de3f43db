/*
 * Converts between SocialLoginErrorDto and a JSON object with "code" and "message" keys. Each
 * field is read and written through a nullable Moshi adapter that is fetched once at construction.
 * fromJson matches each key against a prebuilt options list and throws away keys it does not know,
 * so any field missing from the payload stays null.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SocialLoginErrorDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SocialLoginErrorDto>() {
    /**
     * The order here sets what selectName returns: 0 for "code" and 1 for "message". The branches
     * in fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    /**
     * Asking for the boxed Integer type gives an adapter that reads JSON null as a Kotlin null,
     * where a primitive int adapter would fail.
     */
    private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")
    private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): SocialLoginErrorDto {
        var code: Int? = null
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = codeAdapter.fromJson(reader)
                1 -> message = messageAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SocialLoginErrorDto(
            code = code,
            message = message,
        )
    }

    override fun toJson(writer: JsonWriter, value: SocialLoginErrorDto?) {
        // A null DTO cannot be written directly; callers need a nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value.code)
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SocialLoginErrorDto)"
}
