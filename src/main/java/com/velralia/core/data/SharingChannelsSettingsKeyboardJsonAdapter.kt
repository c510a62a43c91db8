/*
 * Reads and writes SharingChannelsSettingsKeyboard as a JSON object of four string lists under
 * "native", "intent", "deeplink" and "deeplink_intent". A single List<String> adapter from Moshi
 * handles every value. fromJson scans the keys in any order and collects each list into a local
 * nullable variable, then passes all four to the constructor, so every key must be present and
 * non-null. toJson writes them back in a fixed order.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SharingChannelsSettingsKeyboardJsonAdapter(moshi: Moshi) :
        JsonAdapter<SharingChannelsSettingsKeyboard>() {
    /**
     * The index order here fixes the numbers matched in fromJson, so "deeplink_intent" is 3. Its
     * JSON name differs from the Kotlin property deeplinkIntent.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("native", "intent", "deeplink",
        "deeplink_intent")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "native")

    /**
     * 53 is 21 characters for "GeneratedJsonAdapter(", 31 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("SharingChannelsSettingsKeyboard").append(')')
    }

    override fun fromJson(reader: JsonReader): SharingChannelsSettingsKeyboard {
        var native: List<String>? = null
        var intent: List<String>? = null
        var deeplink: List<String>? = null
        var deeplinkIntent: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: for {"native":[],"extra":1,...} the first key yields 0 and is stored, while
            // "extra" yields -1 and is skipped with its value.
            when (reader.selectName(options)) {
                0 -> native = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("native", "native", reader)
                1 -> intent = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("intent", "intent", reader)
                2 -> deeplink = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("deeplink", "deeplink", reader)
                // The error names both the property, deeplinkIntent, and the JSON key,
                // deeplink_intent, so the message points to the input field.
                3 -> deeplinkIntent = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("deeplinkIntent", "deeplink_intent", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in parameter order, so when several keys are absent, only the
        // first one from native onward is reported.
        return SharingChannelsSettingsKeyboard(
                native ?: throw Util.missingProperty("native", "native", reader),
                intent ?: throw Util.missingProperty("intent", "intent", reader),
                deeplink ?: throw Util.missingProperty("deeplink", "deeplink", reader),
                deeplinkIntent ?: throw Util.missingProperty("deeplinkIntent", "deeplink_intent", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SharingChannelsSettingsKeyboard?) {
        // Null is refused; a caller that needs nullable output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("native")
        listOfStringAdapter.toJson(writer, value.native)
        writer.name("intent")
        listOfStringAdapter.toJson(writer, value.intent)
        writer.name("deeplink")
        listOfStringAdapter.toJson(writer, value.deeplink)
        writer.name("deeplink_intent")
        listOfStringAdapter.toJson(writer, value.deeplinkIntent)
        writer.endObject()
    }
}
