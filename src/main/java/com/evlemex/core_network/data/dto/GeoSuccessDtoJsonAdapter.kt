/*
 * Converts GeoSuccessDto to and from a JSON object with code, message and region keys. Reading
 * makes one pass and routes each matched value to a boxed-Int adapter or to one String adapter
 * that message and region share. Writing emits the three keys in that order.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION")
class GeoSuccessDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GeoSuccessDto>() {
    /**
     * The position of each name sets its branch in fromJson: 0 is code, 1 is message and 2 is
     * region.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "region")

    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String {
        // 35 is the exact length of the result: 21 + 13 + 1.
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("GeoSuccessDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): GeoSuccessDto {
        var code: Int? = null
        var message: String? = null
        var region: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped. An absent key leaves its field null, and a
            // repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> code = intAdapter.fromJson(reader)
                1 -> message = stringAdapter.fromJson(reader)
                2 -> region = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GeoSuccessDto(
            code = code,
            message = message,
            region = region,
        )
    }

    override fun toJson(writer: JsonWriter, value: GeoSuccessDto?) {
        // A null value throws here instead of being written as JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("region")
        stringAdapter.toJson(writer, value.region)
        writer.endObject()
    }
}
