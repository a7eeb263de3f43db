/*
 * Serializes RegistrationErrorDto with Moshi's streaming API rather than reflection. fromJson
 * consumes one object, sending each key by its Options index to the code or message adapter and
 * skipping any other key together with its value. toJson writes the same two keys back.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class RegistrationErrorDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RegistrationErrorDto>() {
  /**
   * Indices must match fromJson's branches: 0 is code, 1 is message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

  /**
   * Boxed Integer, so a JSON null reads as null instead of failing.
   */
  private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "code")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun fromJson(reader: JsonReader): RegistrationErrorDto {
    var code: Int? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // code is read through the boxed Integer adapter, so "code":null gives null, while a
        // non-numeric string such as "x" throws.
        0 -> code = codeAdapter.fromJson(reader)
        1 -> message = messageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped too, or it would be read as the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys absent from the object leave their field null.
    return RegistrationErrorDto(
        code = code,
        message = message
    )
  }

  override fun toJson(writer: JsonWriter, value: RegistrationErrorDto?) {
    if (value == null) {
      // Only the DTO itself must be non-null; its null fields still pass through the field
      // adapters.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value.code)
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    // Closes the object opened above. The writer needs begin and end paired, or it throws.
    writer.endObject()
  }

  /**
   * 42 = 21 for the prefix + 20 for the name + 1 for the bracket.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RegistrationErrorDto").append(')') }
}
