/*
 * Maps the token response JSON to ExternalTokenResponse and back with Moshi. Only external_token
 * goes through the constructor. The other four fields are read into locals during the loop and
 * assigned to the built object afterwards, so absent keys leave whatever value the object already
 * had. Nullable string fields keep a separate flag so that an explicit JSON null can still
 * override that value, while ok relies on a null check because it cannot be null once read.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExternalTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ExternalTokenResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("external_token", "error_code",
      "_internal_error_source", "ok", "_")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "externalToken")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isOk")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ExternalTokenResponse").append(')')
     }

  override fun fromJson(reader: JsonReader): ExternalTokenResponse {
    var externalToken: String? = null
    var errorCode: String? = null
    var internalErrorSource: String? = null
    var isOk: Boolean? = null
    var warningMessage: String? = null
    // Each flag records that its key appeared, even with a null value, which a null local alone
    // could not show.
    var set1 = false
    var set2 = false
    var set4 = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> externalToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("externalToken", "external_token", reader)
        1 -> {
          errorCode = nullableStringAdapter.fromJson(reader)
          set1 = true
        }
        2 -> {
          internalErrorSource = nullableStringAdapter.fromJson(reader)
          set2 = true
        }
        // A JSON null for "ok" is rejected rather than treated as absent.
        3 -> isOk = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isOk", "ok", reader)
        4 -> {
          warningMessage = nullableStringAdapter.fromJson(reader)
          set4 = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent "external_token" raises missingProperty here; a present null was already rejected
    // with unexpectedNull.
    val result = ExternalTokenResponse(
        externalToken = externalToken ?: throw Util.missingProperty("externalToken",
            "external_token", reader)
    )
    // Example: {"external_token":"t","error_code":null} sets errorCode to null, while without the
    // key errorCode keeps the object's value.
    result.errorCode = if (set1) errorCode else result.errorCode
    result.internalErrorSource = if (set2) internalErrorSource else result.internalErrorSource
    result.isOk = isOk ?: result.isOk
    result.warningMessage = if (set4) warningMessage else result.warningMessage
    return result
  }

  /**
   * Writes all five keys in the order of the options list, each through the same adapter used to
   * read it.
   */
  override fun toJson(writer: JsonWriter, value: ExternalTokenResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("external_token")
    stringAdapter.toJson(writer, value.externalToken)
    writer.name("error_code")
    nullableStringAdapter.toJson(writer, value.errorCode)
    writer.name("_internal_error_source")
    nullableStringAdapter.toJson(writer, value.internalErrorSource)
    writer.name("ok")
    booleanAdapter.toJson(writer, value.isOk)
    writer.name("_")
    nullableStringAdapter.toJson(writer, value.warningMessage)
    writer.endObject()
  }
}
