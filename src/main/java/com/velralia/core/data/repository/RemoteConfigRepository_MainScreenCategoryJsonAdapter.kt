/*
 * Converts a JSON object holding an "id" string to and from
 * RemoteConfigRepository.MainScreenCategory with Moshi. fromJson keeps the "id" value and skips
 * every other member. toJson writes the object back with only that member.
 */
package com.velralia.core.data.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RemoteConfigRepository_MainScreenCategoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemoteConfigRepository.MainScreenCategory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * The capacity 63 is the exact length of the text built here: 21 for the prefix, 41 for the type
   * name and 1 for the closing bracket.
   */
  public override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("RemoteConfigRepository.MainScreenCategory").append(')') }

  public override fun fromJson(reader: JsonReader): RemoteConfigRepository.MainScreenCategory {
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here with a data error, and if "id" appears twice, the later value
        // wins.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no "id" member ends in a missing-property error rather than a default.
    return RemoteConfigRepository.MainScreenCategory(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: RemoteConfigRepository.MainScreenCategory?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.endObject()
  }
}
