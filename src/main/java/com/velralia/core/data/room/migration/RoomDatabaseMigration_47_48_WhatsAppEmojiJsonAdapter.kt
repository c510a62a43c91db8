/*
 * Converts a WhatsAppEmoji to and from a JSON object with six keys through Moshi. The field set
 * and logic match the sticker adapter. fromJson gathers values into nullable locals by option
 * index and skips unknown keys along with their values. It then checks the required fields only
 * when it builds the result. toJson always emits the keys in the order id, emotion, dyn,
 * friendmoji, animated, emojis, using delegate adapters that are created once per adapter
 * instance.
 */
package com.velralia.core.data.room.migration

import com.velralia.core.data.room.migration.RoomDatabaseMigration_47_48.WhatsAppEmoji
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoomDatabaseMigration_47_48_WhatsAppEmojiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WhatsAppEmoji>() {
  /**
   * The when branches in fromJson depend on these positions, with id at 0 and emojis at 5.
   * Reordering the list without renumbering the branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "emotion", "dyn", "friendmoji", "animated", "emojis")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dyn")

  /**
   * This adapter is built for the primitive boolean type and is shared by friendmoji and animated.
   * The JSON keys differ from the isFriendmoji and isAnimated properties they fill, and both names
   * are passed to the error helpers.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isFriendmoji")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "emojis")

  /**
   * The capacity equals the output length: 21 prefix characters, 41 for the type name and one
   * parenthesis make 63.
   */
  override fun toString(): String = buildString(63) {
    append("GeneratedJsonAdapter(").append("RoomDatabaseMigration_47_48.WhatsAppEmoji")
        .append(')') }

  override fun fromJson(reader: JsonReader): WhatsAppEmoji {
    var id: String? = null
    var emotion: String? = null
    var dyn: String? = null
    var isFriendmoji: Boolean? = null
    var isAnimated: Boolean? = null
    var emojis: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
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
    // The missing-property checks run only here, after endObject. Each required key may therefore
    // appear anywhere in the object, but an absent one is reported only once the object has been
    // consumed. Only dyn may be missing.
    return WhatsAppEmoji(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        emotion = emotion ?: throw Util.missingProperty("emotion", "emotion", reader),
        dyn = dyn,
        isFriendmoji = isFriendmoji ?: throw Util.missingProperty("isFriendmoji", "friendmoji", reader),
        isAnimated = isAnimated ?: throw Util.missingProperty("isAnimated", "animated", reader),
        emojis = emojis ?: throw Util.missingProperty("emojis", "emojis", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: WhatsAppEmoji?) {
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
