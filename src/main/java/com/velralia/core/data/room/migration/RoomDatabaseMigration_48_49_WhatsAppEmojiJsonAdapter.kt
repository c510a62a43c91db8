/*
 * Converts the WhatsAppEmoji record nested in RoomDatabaseMigration_48_49 to and from a JSON
 * object with Moshi. Reading walks the object once. It matches each key against the options table
 * by index and keeps each value in a nullable local, then builds the record after endObject so the
 * required keys can be checked together. Writing emits the same six keys in a fixed order, using
 * the same delegate adapters as reading.
 */
package com.velralia.core.data.room.migration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoomDatabaseMigration_48_49_WhatsAppEmojiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomDatabaseMigration_48_49.WhatsAppEmoji>() {
    /**
     * The index order here is what the when branches in fromJson rely on: 0 id, 1 emotion, 2 dyn,
     * 3 friendmoji (the two literals join into that one key), 4 animated, 5 emojis.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "emotion", "dyn", "frie"
            + "ndmoji", "animated", "emojis")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * This is kept apart from stringAdapter because only dyn accepts a JSON null; id and emotion
     * reject it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "dyn")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isFriendmoji")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "emojis")

    /**
     * The capacity of 63 is exact: 21 characters of prefix, 41 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(63) {
            append("GeneratedJsonAdapter(").append("RoomDatabaseMigration_48_49.WhatsAppEmoji")
            append(')') }

    override fun fromJson(reader: JsonReader): RoomDatabaseMigration_48_49.WhatsAppEmoji {
        // Each local stays null until its key is seen, and a repeated key simply overwrites the
        // earlier value.
        var id: String? = null
        var emotion: String? = null
        var dyn: String? = null
        var isFriendmoji: Boolean? = null
        var isAnimated: Boolean? = null
        var emojis: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    emotion = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("emotion", "emotion", reader)
                }
                // An explicit null and an absent key both leave dyn null, so no missing-property
                // check follows for it.
                2 -> {
                    dyn = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    isFriendmoji = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isFriendmoji", "friendmoji", reader)
                }
                4 -> {
                    isAnimated = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isAnimated", "animated", reader)
                }
                5 -> {
                    emojis = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("emojis", "emojis", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked here rather than in the loop, so an object lacking, for
        // example, emojis fails with a missing-property error only after the whole object has been
        // read.
        return RoomDatabaseMigration_48_49.WhatsAppEmoji(
            id = id ?: throw Util.missingProperty("id", "id",
                reader),
            emotion = emotion ?: throw Util.missingProperty("emotion", "emotion", reader),
            dyn = dyn,
            isFriendmoji = isFriendmoji ?: throw Util.missingProperty("isFriendmoji",
                "friendmoji", reader),
            isAnimated = isAnimated ?: throw Util.missingProperty("isAnimated", "animated", reader),
            emojis = emojis ?: throw Util.missingProperty("emojis", "emojis", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomDatabaseMigration_48_49.WhatsAppEmoji?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("emotion")
        stringAdapter.toJson(writer, value.emotion)
        // Whether a null dyn keeps its key in the output depends on the writer's serializeNulls
        // setting.
        writer.name("dyn")
        nullableStringAdapter.toJson(writer, value.dyn)
        // The key names match the options table, so reading this output back with fromJson gives
        // an equal record.
        writer.name("friendmoji")
        booleanAdapter.toJson(writer, value.isFriendmoji)
        writer.name("animated")
        booleanAdapter.toJson(writer, value.isAnimated)
        writer.name("emojis")
        listOfStringAdapter.toJson(writer, value.emojis)
        writer.endObject()
    }
}
