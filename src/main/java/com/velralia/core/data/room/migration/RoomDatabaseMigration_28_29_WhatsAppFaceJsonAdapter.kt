/*
 * Converts the nested face type of RoomDatabaseMigration_28_29 to and from a JSON object with
 * required string members "id" and "version". fromJson stores each known value, skips the others,
 * and constructs the result after endObject. toJson emits the two members in that order.
 */
package com.velralia.core.data.room.migration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RoomDatabaseMigration_28_29_WhatsAppFaceJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomDatabaseMigration_28_29.WhatsAppFace>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * 62 is the exact length of the built text (21 for the prefix, 40 for the type name, 1 for the
   * bracket), so the builder never has to grow.
   */
  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("RoomDatabaseMigration_28_29.WhatsAppFace").append(')') }

  public override fun fromJson(reader: JsonReader): RoomDatabaseMigration_28_29.WhatsAppFace {
    var id: String? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // selectName yields 0 for "id" and 1 for "version", their positions in options. A repeated
        // key overwrites the earlier value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If either member never appeared, the error names both the property and its JSON key, which
    // are the same strings here.
    return RoomDatabaseMigration_28_29.WhatsAppFace(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value: RoomDatabaseMigration_28_29.WhatsAppFace?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.endObject()
  }
}
