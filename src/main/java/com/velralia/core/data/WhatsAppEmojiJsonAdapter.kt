/*
 * Converts WhatsAppEmoji objects to and from JSON objects with Moshi. Reading walks the object's
 * keys once and matches each key against a fixed name table. It hands each value to a per-type
 * delegate adapter built from the Moshi instance at construction, and skips keys it does not know.
 * Values collect in local nullable variables, and the object is built only after the JSON object
 * is closed, so missing required fields are caught at the end. Writing emits the same six keys in
 * table order.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

internal class WhatsAppEmojiJsonAdapter(moshi: Moshi) : JsonAdapter<WhatsAppEmoji>() {
    /**
     * The buffer capacity of 35 is the exact result length: 21 characters for
     * "GeneratedJsonAdapter(", 13 for "WhatsAppEmoji" and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("WhatsAppEmoji").append(')')
    }

    /**
     * The indices of this table are what selectName returns, so the branch numbers in fromJson
     * depend on this order; "friendmoji" and "animated" are the JSON names of isFriendmoji and
     * isAnimated.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "emotion",
            "dyn", "friendmoji", "animated", "emojis")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Only dyn uses a null-accepting delegate, so it is the one field that may be JSON null or
     * absent without an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "dyn")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isFriendmoji")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "emojis")

    public override fun fromJson(reader: JsonReader): com.velralia.core.data.WhatsAppEmoji {
        // Each variable starts null, meaning the key has not been seen yet; a key repeated in the
        // input overwrites the earlier value.
        var id: String? = null
        var emotion: String? = null
        var dyn: String? = null
        var isFriendmoji: Boolean? = null
        var isAnimated: Boolean? = null
        var emojis: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A -1 means the key is not in the table, so both the name and its value must
                    // be consumed to leave the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here, while reading, and is
                    // reported differently from a key that is absent.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    emotion = stringAdapter.fromJson(reader)
                    if (emotion == null) {
                        throw Util.unexpectedNull("emotion", "emotion", reader)
                    }
                }
                2 -> {
                    dyn = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    isFriendmoji = booleanAdapter.fromJson(reader)
                    if (isFriendmoji == null) {
                        throw Util.unexpectedNull("isFriendmoji", "friendmoji", reader)
                    }
                }
                4 -> {
                    isAnimated = booleanAdapter.fromJson(reader)
                    if (isAnimated == null) {
                        throw Util.unexpectedNull("isAnimated", "animated", reader)
                    }
                }
                5 -> {
                    emojis = listOfStringAdapter.fromJson(reader)
                    if (emojis == null) {
                        throw Util.unexpectedNull("emojis", "emojis", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A required field that is still null here never appeared in the input, so it is reported
        // as a missing property under both its Kotlin and JSON names.
        return com.velralia.core.data.WhatsAppEmoji(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            emotion = emotion ?: throw Util.missingProperty("emotion", "emotion", reader),
            dyn = dyn,
            isFriendmoji = isFriendmoji ?: throw Util.missingProperty("isFriendmoji", "friendmoji", reader),
            isAnimated = isAnimated ?: throw Util.missingProperty("isAnimated", "animated", reader),
            emojis = emojis ?: throw Util.missingProperty("emojis", "emojis", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: com.velralia.core.data.WhatsAppEmoji?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("emotion")
        stringAdapter.toJson(writer, value.emotion)
        writer.name("dyn")
        // dyn is handed to the nullable delegate even when it is null, so writing a null value is
        // left to the delegate and the writer.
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
