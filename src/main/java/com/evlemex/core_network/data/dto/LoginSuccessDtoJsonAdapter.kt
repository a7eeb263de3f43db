/*
 * Parses and writes LoginSuccessDto as a JSON object with the keys code, message, token, cuid and
 * google2fa. Three adapters are taken from Moshi at construction, one per value type, and the
 * String adapter serves all three string fields. Unrecognised keys are skipped, so extra response
 * fields do not break parsing.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class LoginSuccessDtoJsonAdapter(moshi: Moshi) :
  JsonAdapter<LoginSuccessDto>() {
  /**
   * Positions matter: token is 2 and cuid is 3, matching the when branches and the constructor
   * arguments below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "token", "cuid",
      "google2fa")

  private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "code")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val googleTwoFaAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "googleTwoFa")

  override fun fromJson(reader: JsonReader): LoginSuccessDto {
    var code: Int? = null
    var message: String? = null
    var token: String? = null
    var customerUserId: String? = null
    var googleTwoFa: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = codeAdapter.fromJson(reader)
        1 -> message = messageAdapter.fromJson(reader)
        // token and cuid both read through the String adapter kept under messageAdapter, so they
        // follow the same string parsing as message.
        2 -> token = messageAdapter.fromJson(reader)
        3 -> customerUserId = messageAdapter.fromJson(reader)
        4 -> googleTwoFa = googleTwoFaAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LoginSuccessDto(
        code = code,
        message = message,
        token = token,
        customerUserId = customerUserId,
        googleTwoFa = googleTwoFa
    )
  }

  override fun toJson(writer: JsonWriter, value: LoginSuccessDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value.code)
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.name("token")
    messageAdapter.toJson(writer, value.token)
    writer.name("cuid")
    messageAdapter.toJson(writer, value.customerUserId)
    writer.name("google2fa")
    googleTwoFaAdapter.toJson(writer, value.googleTwoFa)
    writer.endObject()
  }

  /**
   * Capacity 37 is the exact output length: 21 characters of GeneratedJsonAdapter( plus 15 of
   * LoginSuccessDto plus the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("LoginSuccessDto").append(')') }
}
