/*
 * Reads and writes InstallEventSuccessDto as a JSON object with the keys code, message and
 * start_appsflyer. The constructor asks Moshi for boxed Int, String and Boolean adapters once, and
 * fromJson and toJson reuse them on every call.
 */
package com.evlemex.core_network.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class InstallEventSuccessDtoJsonAdapter(moshi: Moshi) :
  JsonAdapter<InstallEventSuccessDto>() {
  /**
   * selectName returns the index of a matched key in this list, so start_appsflyer maps to branch
   * 2; reordering entries without changing the branches would swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message",
      "start_appsflyer")

  private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "code")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val startAppsflyerAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "startAppsflyer")

  override fun fromJson(reader: JsonReader): InstallEventSuccessDto {
    var code: Int? = null
    var message: String? = null
    var startAppsflyer: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = codeAdapter.fromJson(reader)
        1 -> message = messageAdapter.fromJson(reader)
        // If a key repeats, the later value overwrites the earlier one; a key that never appears
        // leaves its variable null.
        2 -> startAppsflyer = startAppsflyerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested arrays or objects, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InstallEventSuccessDto(
        code = code,
        message = message,
        startAppsflyer = startAppsflyer
    )
  }

  override fun toJson(writer: JsonWriter, value: InstallEventSuccessDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value.code)
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.name("start_appsflyer")
    startAppsflyerAdapter.toJson(writer, value.startAppsflyer)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("InstallEventSuccessDto").append(')') }
}
