/*
 * Converts one emoji entry between JSON and its Kotlin object with Moshi. fromJson reads keys in
 * any order into local variables and skips unknown keys. It builds the object only after the
 * closing brace, and all four fields are required. toJson writes the same four keys back in a
 * fixed order.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomEmojisResponse_EmojiJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomEmojisResponse.Emoji>() {
    /**
     * Positions here are the branch numbers used in fromJson, so the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "default_emotion",
        "default_text_color",
        "id",
        "text_bbox"
    )

    /**
     * One non-null String adapter serves both default_emotion and default_text_color.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "defaultEmotion")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")
    private val textBBoxAdapter: JsonAdapter<CustomEmojisResponse.Emoji.TextBBox> =
        moshi.adapter(CustomEmojisResponse.Emoji.TextBBox::class.java, emptySet(), "textBBox")

    /**
     * The capacity of 48 equals the built string's length: 21 prefix characters, 26 for the type
     * name and one for the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("CustomEmojisResponse.Emoji").append(')')
    }

    /**
     * Each local stays null until its key is read, and a repeated key overwrites the earlier
     * value.
     */
    override fun fromJson(reader: JsonReader): CustomEmojisResponse.Emoji {
        var defaultEmotion: String? = null
        var defaultTextColorString: String? = null
        var id: Int? = null
        var textBBox: CustomEmojisResponse.Emoji.TextBBox? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null fails at once through unexpectedNull,
                // which names the Kotlin property and then the JSON key.
                0 -> defaultEmotion = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("defaultEmotion", "default_emotion", reader)
                1 -> defaultTextColorString = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("defaultTextColorString", "default_text_color", reader)
                2 -> id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)

                3 -> textBBox = textBBoxAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("textBBox", "text_bbox", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails here through missingProperty instead, so an object
        // lacking any of the four keys is never built.
        return CustomEmojisResponse.Emoji(
            defaultEmotion =
                defaultEmotion ?: throw Util.missingProperty("defaultEmotion", "default_emotion",
                    reader),
            defaultTextColorString =
                defaultTextColorString ?: throw
                    Util.missingProperty("defaultTextColorString", "default_text_color", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            textBBox = textBBox ?: throw Util.missingProperty("textBBox", "text_bbox", reader)
        )
    }

    /**
     * A null emoji is rejected; wrapping the adapter with nullSafe writes a JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value: CustomEmojisResponse.Emoji?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("default_emotion")
        stringAdapter.toJson(writer, value.defaultEmotion)
        writer.name("default_text_color")
        stringAdapter.toJson(writer, value.defaultTextColorString)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("text_bbox")
        textBBoxAdapter.toJson(writer, value.textBBox)
        writer.endObject()
    }
}
