/*
 * Converts the custom emojis response between JSON and its Kotlin object with Moshi. Reading walks
 * the object's keys once and matches each against a fixed name table. It hands each value to a
 * per-type delegate adapter, builds the object from the two constructor fields, then assigns the
 * four mutable fields. Writing emits all six keys in a fixed order through the same delegates,
 * which are resolved once from the given Moshi and shared by every call.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Emojis is required, while emotions may be null or absent. The other four fields are optional
 * and are applied to the object after it is built.
 */
class CustomEmojisResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CustomEmojisResponse>() {
    /**
     * selectName returns the position of a matched key in this table, so this order must match the
     * numbered branches in fromJson; inserting or reordering a name means renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "emojis",
        "emotions",
        "error_code",
        "_internal_error_source",
        "ok",
        "_"
    )

    private val listOfEmojiAdapter: JsonAdapter<List<CustomEmojisResponse.Emoji>> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java,
            CustomEmojisResponse.Emoji::class.java
        ), emptySet(), "emojis")
    private val nullableListOfEmotionAdapter: JsonAdapter<List<CustomEmojisResponse.Emotion>?> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java,
            CustomEmojisResponse.Emotion::class.java
        ),
            emptySet(), "emotions")
    /**
     * Shared by error_code, _internal_error_source and the underscore key, all of which may hold
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "errorCode")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isOk")

    /**
     * The capacity of 42 equals the built string's length: 21 prefix characters, 20 for the type
     * name and one for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CustomEmojisResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CustomEmojisResponse {
        var emojis: List<CustomEmojisResponse.Emoji>? = null
        var emotions: List<CustomEmojisResponse.Emotion>? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var ok: Boolean? = null
        var warningMessage: String? = null
        // The Set flags separate a key given as null from a key that never appeared, so an
        // explicit null can overwrite a field's starting value while an absent key leaves it
        // alone.
        var errorCodeSet = false
        var internalErrorSourceSet = false
        var warningMessageSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> emojis = listOfEmojiAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("emojis", "emojis", reader)

                // A null or missing emotions value just leaves emotions null, with no exception.
                1 -> emotions = nullableListOfEmotionAdapter.fromJson(reader)

                2 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCodeSet = true
                }
                3 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSourceSet = true
                }
                // A JSON null for ok is rejected here even though the key itself may be left out.
                4 -> ok = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isOk", "ok", reader)

                5 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessageSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only emojis and emotions go through the constructor, and a missing emojis key throws
        // missingProperty; when any key repeats, the last value read wins.
        return CustomEmojisResponse(
            emojis =
                emojis ?: throw Util.missingProperty("emojis", "emojis", reader),
            emotions = emotions
        ).apply {
            // For example, {"emojis":[],"error_code":null} sets errorCode to null, while
            // {"emojis":[]} keeps the value the object starts with.
            this.errorCode = if (errorCodeSet) errorCode else this.errorCode
            this.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else
                this.internalErrorSource
            // ok needs no flag because a value that was read is never null, so null here means the
            // key was absent and the object's own value is kept.
            this.isOk = ok ?: this.isOk
            this.warningMessage = if (warningMessageSet) warningMessage else this.warningMessage
        }
    }

    override fun toJson(writer: JsonWriter, value: CustomEmojisResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, nulls included; whether a null-valued key shows up in the output
        // follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("emojis")
        listOfEmojiAdapter.toJson(writer, value.emojis)
        writer.name("emotions")
        nullableListOfEmotionAdapter.toJson(writer, value.emotions)
        writer.name("error_code")
        nullableStringAdapter.toJson(writer, value.errorCode)
        writer.name("_internal_error_source")
        nullableStringAdapter.toJson(writer, value.internalErrorSource)
        writer.name("ok")
        booleanAdapter.toJson(writer, value.isOk)
        writer.name("_")
        nullableStringAdapter.toJson(writer, value.warningMessage)
        writer.endObject()
    }
}
