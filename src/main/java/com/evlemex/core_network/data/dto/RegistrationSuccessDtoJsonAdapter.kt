/*
 * Maps RegistrationSuccessDto to and from JSON with Moshi's streaming reader and writer. The
 * response's "cuid" key is read into customerUserId and written back under "cuid", so the Kotlin
 * name never appears in JSON. One String adapter serves message, token and cuid. fromJson collects
 * the four values in locals and builds the DTO once the object closes.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class RegistrationSuccessDtoJsonAdapter(moshi: Moshi) :
  JsonAdapter<RegistrationSuccessDto>() {
  /**
   * Indices must match fromJson's branches: 0 code, 1 message, 2 token, 3 cuid.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "token", "cuid")

  private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "code")

  /**
   * Shared by message, token and cuid, since all three are nullable strings.
   */
  private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun fromJson(reader: JsonReader): RegistrationSuccessDto {
    var code: Int? = null
    var message: String? = null
    var token: String? = null
    var customerUserId: String? = null
    // beginObject throws if the body is not a JSON object, such as an array or a bare string.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each index follows the order of names in options: a reply {"token":"t","cuid":"c"} hits
        // branches 2 and 3 and leaves code and message null.
        0 -> code = codeAdapter.fromJson(reader)
        1 -> message = messageAdapter.fromJson(reader)
        2 -> token = messageAdapter.fromJson(reader)
        3 -> customerUserId = messageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped too, or it would be read as the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key missing from the response leaves its field null.
    return RegistrationSuccessDto(
        code = code,
        message = message,
        token = token,
        customerUserId = customerUserId
    )
  }

  override fun toJson(writer: JsonWriter, value: RegistrationSuccessDto?) {
    if (value == null) {
      // A null DTO is refused here; wrapping the adapter with nullSafe() writes JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value.code)
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.name("token")
    messageAdapter.toJson(writer, value.token)
    // Written back under "cuid", the same key fromJson reads.
    writer.name("cuid")
    messageAdapter.toJson(writer, value.customerUserId)
    writer.endObject()
  }

  /**
   * 44 = 21 for the prefix + 22 for the name + 1 for the bracket.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("RegistrationSuccessDto").append(')') }
}
