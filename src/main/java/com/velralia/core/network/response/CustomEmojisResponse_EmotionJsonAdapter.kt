/*
 * Converts an Emotion to and from a JSON object holding one string under "key", with fromJson and
 * toJson both going through a single string adapter taken from the Moshi instance at construction.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.CustomEmojisResponse.Emotion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomEmojisResponse_EmotionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Emotion>() {
    /**
     * selectName returns 0 for "key" and -1 for any other name, and the when in fromJson branches
     * on that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "key")

    /**
     * Capacity 50 is the exact result length: 21 characters of prefix, 28 of type name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("CustomEmojisResponse.Emotion").append(')')
    }

    override fun fromJson(reader: JsonReader): Emotion {
        var key: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here instead of being stored; if "key" appears twice, the
                // later value wins.
                0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key",
                        reader)

                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "key" fails only after endObject, so the whole object has been consumed first.
        return Emotion(
            key = key ?: throw Util.missingProperty("key", "key", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Emotion?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.endObject()
    }
}
