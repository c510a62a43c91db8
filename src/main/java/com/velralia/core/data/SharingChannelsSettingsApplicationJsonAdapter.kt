/*
 * Converts SharingChannelsSettingsApplication to and from a JSON object with two string-list keys,
 * "native" and "deeplink". Both fields share one List<String> adapter obtained from Moshi, and
 * both are required. A JSON null for either throws during the read loop, and an absent key throws
 * once the object has been closed. Unknown keys are skipped.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SharingChannelsSettingsApplicationJsonAdapter(moshi: Moshi) :
        JsonAdapter<SharingChannelsSettingsApplication>() {
    private val options: JsonReader.Options = JsonReader.Options.of("native", "deeplink")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "native")

    /**
     * 56 is the exact length of the produced text: 21 characters of prefix, 34 of the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("SharingChannelsSettingsApplication").append(')')
    }

    override fun fromJson(reader: JsonReader): SharingChannelsSettingsApplication {
        var native: List<String>? = null
        var deeplink: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 for native, 1 for deeplink) or -1
            // for any other key; a repeated key replaces the earlier list.
            when (reader.selectName(options)) {
                0 -> native = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("native", "native", reader)
                1 -> deeplink = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("deeplink", "deeplink", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested arrays or objects, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SharingChannelsSettingsApplication(
                native ?: throw Util.missingProperty("native", "native", reader),
                deeplink ?: throw Util.missingProperty("deeplink", "deeplink", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SharingChannelsSettingsApplication?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, in the same order as the options table.
        writer.beginObject()
        writer.name("native")
        listOfStringAdapter.toJson(writer, value.native)
        writer.name("deeplink")
        listOfStringAdapter.toJson(writer, value.deeplink)
        writer.endObject()
    }
}
