/*
 * Converts ApplyPartsResponse.Emoji to and from a JSON object with one optional base64 string.
 * Other keys are skipped on reading, and a missing or null base64 both give an Emoji whose base64
 * is null.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
public class ApplyPartsResponse_EmojiJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApplyPartsResponse.Emoji>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base64")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "base64")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ApplyPartsResponse.Emoji").append(')') }

  public override fun fromJson(reader: JsonReader): ApplyPartsResponse.Emoji {
    var base64: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> base64 = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No key is required, so even an empty object {} produces an Emoji.
    return ApplyPartsResponse.Emoji(
        base64 = base64
    )
  }

  public override fun toJson(writer: JsonWriter, value: ApplyPartsResponse.Emoji?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base64")
    // base64 is written even when it is null; the writer's null handling decides whether the key
    // is emitted.
    nullableStringAdapter.toJson(writer, value.base64)
    writer.endObject()
  }
}
