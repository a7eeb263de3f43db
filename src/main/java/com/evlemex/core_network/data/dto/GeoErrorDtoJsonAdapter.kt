/*
 * Converts GeoErrorDto to and from a JSON object. Reading makes one pass over the keys and sends
 * each matched value to a boxed-Int or String adapter from the given Moshi. Writing emits code,
 * then message.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION")
class GeoErrorDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GeoErrorDto>() {
    /**
     * The position of each name sets its branch in fromJson: 0 is code and 1 is message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String {
        // 33 is the exact length of the result: 21 + 11 + 1.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("GeoErrorDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): GeoErrorDto {
        var code: Int? = null
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped. An absent key leaves its field null, and a
            // repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader)
                1 -> message = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GeoErrorDto(
            code = code,
            message = message,
        )
    }

    override fun toJson(writer: JsonWriter, value: GeoErrorDto?) {
        // A null value throws here instead of being written as JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
