/*
 * Converts a WhatsAppSticker to and from a JSON object through Moshi. fromJson reads the object
 * once, matches each key by its index in options and keeps the value in a local variable. It
 * builds the sticker only after the object is closed, so an absent required key fails only after
 * the whole object has been read. toJson writes the same six keys in a fixed order. The delegate
 * adapters come from the Moshi instance once, at construction, and both directions share them.
 */
package com.velralia.core.data.room.migration

import com.velralia.core.data.room.migration.RoomDatabaseMigration_28_29.WhatsAppSticker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoomDatabaseMigration_28_29_WhatsAppStickerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WhatsAppSticker>() {
  /**
   * The order of these keys sets the indices that fromJson matches on, from id at 0 to emojis at
   * 5, so adding or reordering a key means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "emotion", "dyn", "friendmoji", "animated", "emojis")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * This is the same String type as stringAdapter but declared nullable, so a JSON null for dyn is
   * stored instead of rejected. An absent dyn and a null dyn both end up as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dyn")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isFriendmoji")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "emojis")

  /**
   * The capacity is the exact output length: 21 characters of prefix, 43 of type name and the
   * closing parenthesis make 65.
   */
  override fun toString(): String = buildString(65) {
    append("GeneratedJsonAdapter(").append("RoomDatabaseMigration_28_29.WhatsAppSticker")
        .append(')') }

  override fun fromJson(reader: JsonReader): WhatsAppSticker {
    var id: String? = null
    var emotion: String? = null
    var dyn: String? = null
    var isFriendmoji: Boolean? = null
    var isAnimated: Boolean? = null
    var emojis: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites its earlier value, because each branch simply
      // reassigns the local variable.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> emotion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emotion",
            "emotion", reader)
        2 -> dyn = nullableStringAdapter.fromJson(reader)
        3 -> isFriendmoji = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "isFriendmoji", "friendmoji", reader)
        4 -> isAnimated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "isAnimated", "animated", reader)
        5 -> emojis = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emojis",
            "emojis", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WhatsAppSticker(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        emotion = emotion ?: throw Util.missingProperty("emotion", "emotion", reader),
        dyn = dyn,
        isFriendmoji = isFriendmoji ?: throw Util.missingProperty("isFriendmoji",
            "friendmoji", reader),
        isAnimated = isAnimated ?: throw Util.missingProperty("isAnimated", "animated",
            reader),
        emojis = emojis ?: throw Util.missingProperty("emojis", "emojis", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: WhatsAppSticker?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("emotion")
    stringAdapter.toJson(writer, value.emotion)
    writer.name("dyn")
    nullableStringAdapter.toJson(writer, value.dyn)
    writer.name("friendmoji")
    booleanAdapter.toJson(writer, value.isFriendmoji)
    writer.name("animated")
    booleanAdapter.toJson(writer, value.isAnimated)
    writer.name("emojis")
    listOfStringAdapter.toJson(writer, value.emojis)
    writer.endObject()
  }
}
