/*
 * Maps RoomDatabaseMigration_28_29.RemoteStickerPack to and from a compact JSON object whose
 * single-letter keys "s" and "e" hold the suggestion and emotion strings. fromJson reads both into
 * locals, skips any other member, and builds the pack only after the object ends. toJson writes
 * "s" and then "e".
 */
package com.velralia.core.data.room.migration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RoomDatabaseMigration_28_29_RemoteStickerPackJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomDatabaseMigration_28_29.RemoteStickerPack>() {
  /**
   * Index 0 is "s" and index 1 is "e", matching the cases in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("s", "e")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "suggestion")

  public override fun toString(): String = buildString(67) {
      append("GeneratedJsonAdapter(").append("RoomDatabaseMigration_28_29.RemoteStickerPack").append(')') }

  public override fun fromJson(reader: JsonReader):
      RoomDatabaseMigration_28_29.RemoteStickerPack {
    var suggestion: String? = null
    var emotion: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Both members are required and non-null. {"s":null} throws here, while {"s":"x"} gets
        // through the loop but fails at construction on the missing "e".
        0 -> suggestion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("suggestion",
            "s", reader)
        1 -> emotion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emotion", "e",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomDatabaseMigration_28_29.RemoteStickerPack(
        suggestion = suggestion ?: throw Util.missingProperty("suggestion", "s", reader),
        emotion = emotion ?: throw Util.missingProperty("emotion", "e", reader)
    )
  }

  /**
   * A null value is refused rather than written as JSON null, so callers that need null support
   * must use the nullSafe wrapper.
   */
  public override fun toJson(writer: JsonWriter, value: RoomDatabaseMigration_28_29.RemoteStickerPack?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("s")
    stringAdapter.toJson(writer, value.suggestion)
    writer.name("e")
    stringAdapter.toJson(writer, value.emotion)
    writer.endObject()
  }
}
