/*
 * Maps a JSON object with the two required string keys id and key to StaticDataResponse.Story and
 * back, using one shared string adapter for both fields. fromJson consumes the whole object,
 * skipping unknown keys, before checking that both values arrived. toJson writes id and then key.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StaticDataResponse_StoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<StaticDataResponse.Story>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "key")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("StaticDataResponse.Story").append(')')
  }

  override fun fromJson(reader: JsonReader): StaticDataResponse.Story {
    var id: String? = null
    var key: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites the earlier value, and a JSON null for either key
      // throws at once rather than waiting for the missing-property check.
      when (reader.selectName(this.options)) {
        0 -> id =
            this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> key =
            this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StaticDataResponse.Story(id = id ?: throw Util.missingProperty("id", "id", reader),
        key = key ?: throw Util.missingProperty("key", "key", reader))
  }

  override fun toJson(writer: JsonWriter, value: StaticDataResponse.Story?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value.id)
    writer.name("key")
    this.stringAdapter.toJson(writer, value.key)
    writer.endObject()
  }
}
