/*
 * Reads and writes the JSON object with keys "id" and "invisible" for EmojiSortData through Moshi.
 * fromJson gathers values into locals and records in a bit mask which defaulted parameters were
 * present. It then builds the object through a reflected Kotlin default-arguments constructor,
 * which is cached after the first lookup, and toJson writes both keys back in a fixed order.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.EmojisSortResponse.EmojiSortData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmojisSortResponse_EmojiSortDataJsonAdapter(moshi: Moshi) : JsonAdapter<EmojiSortData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "invisible")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "invisible")

  /**
   * Filled lazily on the first decode and reused afterwards; fromJson reads it once into a local
   * so one call works with a single reference.
   */
  @Volatile
  private var constructorRef: Constructor<EmojiSortData>? = null

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("EmojisSortResponse.EmojiSortData").append(')')
     }

  override fun fromJson(reader: JsonReader): EmojiSortData {
    var id: String? = null
    // The initial false only fills the parameter slot; while bit 1 of mask0 stays set, the
    // constructor uses invisible's own default instead.
    var invisible: Boolean? = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          invisible = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("invisible", "invisible", reader)
          // Clearing bit 1 marks invisible as supplied: mask0 goes from -1 to -3, so the
          // constructor takes the parsed value.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<EmojiSortData>? = constructorRef
    val constructor: Constructor<EmojiSortData> = localConstructor ?: EmojiSortData::class.java.getDeclaredConstructor(String::class.java, kotlin.Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
    // A missing "id" key fails here, while an explicit null already failed in the loop; the
    // trailing null fills the marker parameter.
    return constructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), invisible,
        mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: EmojiSortData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("invisible")
    booleanAdapter.toJson(writer, value.invisible)
    writer.endObject()
  }
}
