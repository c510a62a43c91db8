/*
 * Converts between StaticDataResponse.CategoryBody and a JSON object whose keys color, name and
 * sort_order are all required. fromJson reads the object once, routes each key through the options
 * table into a local, and builds the body only after the closing brace. toJson writes the same
 * three keys in a fixed order. Both directions share the two value adapters obtained from the
 * Moshi passed in.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StaticDataResponse_CategoryBodyJsonAdapter(moshi: Moshi) : JsonAdapter<StaticDataResponse.CategoryBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("color", "name",
      "sort_order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "color")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "order")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("StaticDataResponse.CategoryBody").append(')')
  }

  override fun fromJson(reader: JsonReader): StaticDataResponse.CategoryBody {
    var color: String? = null
    var name: String? = null
    var order: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, so 0, 1 and 2 mean color, name and
      // sort_order, and -1 means a key that is not listed.
      when (reader.selectName(this.options)) {
        0 -> color = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color"
            , "color", reader)
        1 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "name", reader)
        2 -> order = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
            "sort_order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input leaves its local null and throws here, while a key given twice
    // keeps its last value.
    return StaticDataResponse.CategoryBody(
        color = color ?: throw Util.missingProperty("color", "color", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        order = order ?: throw Util.missingProperty("order", "sort_order", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: StaticDataResponse.CategoryBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    this.stringAdapter.toJson(writer, value.color)
    writer.name("name")
    this.stringAdapter.toJson(writer, value.name)
    writer.name("sort_order")
    this.intAdapter.toJson(writer, value.order)
    writer.endObject()
  }
}
