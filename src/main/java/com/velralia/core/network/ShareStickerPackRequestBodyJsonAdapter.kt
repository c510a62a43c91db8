/*
 * Converts ShareStickerPackRequestBody to and from a JSON object with the keys name, locale and
 * stickers. Reading collects each known key into a local, skips unknown keys, and builds the body
 * only once the object ends, so the keys may come in any order. Writing emits all three keys in a
 * fixed order, and each sticker goes through the adapter Moshi supplies for List of Sticker.
 */
package com.velralia.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
public class ShareStickerPackRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ShareStickerPackRequestBody>() {
  /**
   * selectName returns the key's index in this list (name 0, locale 1, stickers 2), or -1 for any
   * other key; the when below relies on this.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "locale", "stickers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  private val listOfStickerAdapter: JsonAdapter<List<ShareStickerPackRequestBody.Sticker>> =
      moshi.adapter<List<ShareStickerPackRequestBody.Sticker>>(Types.newParameterizedType(List::class.java,
      ShareStickerPackRequestBody.Sticker::class.java), emptySet(), "stickers")

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ShareStickerPackRequestBody").append(')') }

  public override fun fromJson(reader: JsonReader): ShareStickerPackRequestBody {
    var name: String? = null
    var locale: String? = null
    var stickers: List<ShareStickerPackRequestBody.Sticker>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for any of the three keys throws here at once. An absent key is
        // caught later by missingProperty.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> locale = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locale", "locale",
            reader)
        2 -> stickers = listOfStickerAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("stickers", "stickers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three keys must have appeared, and they are checked in the order name, locale, stickers.
    // If a key repeats, the last value read wins.
    return ShareStickerPackRequestBody(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        locale = locale ?: throw Util.missingProperty("locale", "locale", reader),
        stickers = stickers ?: throw Util.missingProperty("stickers", "stickers", reader)
    )
  }

  /**
   * Null is rejected here instead of being written as JSON null, so callers that need nullable
   * output must wrap this adapter.
   */
  public override fun toJson(writer: JsonWriter, value: ShareStickerPackRequestBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("locale")
    stringAdapter.toJson(writer, value.locale)
    writer.name("stickers")
    listOfStickerAdapter.toJson(writer, value.stickers)
    writer.endObject()
  }
}
