/*
 * Reads and writes StaticDataResponse: categories keyed by string, emoji and story lists, plus
 * status fields. fromJson makes one pass over the object, collecting values in locals. The three
 * collections are required and go to the constructor. The error code, internal error source, ok
 * flag and warning are assigned afterwards onto the built object's mutable properties. For the
 * three nullable strings, a separate flag records whether the key appeared, so an explicit JSON
 * null can replace a default while an absent key leaves it alone.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StaticDataResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StaticDataResponse>() {
    /**
     * Indices 0 to 6 follow this order and must match the when branches below, with "_" at 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categories", "emojis", "stories", "error_code",
        "_internal_error_source", "ok", "_")
    /**
     * The JSON value must be an object; its keys become String map keys, and each value goes
     * through the CategoryBody adapter.
     */
    private val mapOfStringCategoryBodyAdapter: JsonAdapter<Map<String, StaticDataResponse.CategoryBody>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, StaticDataResponse.CategoryBody::class.java), emptySet(), "categories")
    private val listOfEmojiAdapter: JsonAdapter<List<StaticDataResponse.Emoji>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, StaticDataResponse.Emoji::class.java), emptySet(), "emojis")
    private val listOfStoryAdapter: JsonAdapter<List<StaticDataResponse.Story>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, StaticDataResponse.Story::class.java), emptySet(), "stories")
    /**
     * One nullable String adapter serves error_code, _internal_error_source and "_".
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "errorCode")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isOk")

    /**
     * 40 is the exact result length: 21 characters for the prefix, 18 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("StaticDataResponse").append(')') }

    override fun fromJson(reader: JsonReader): StaticDataResponse {
        var categories: Map<String, StaticDataResponse.CategoryBody>? = null
        var emojis: List<StaticDataResponse.Emoji>? = null
        var stories: List<StaticDataResponse.Story>? = null
        var errorCode: String? = null
        // A plain null cannot tell "key absent" from "key present with null", so this flag records
        // presence; internalErrorSourceSet and warningMessageSet work the same way.
        var errorCodeSet = false
        var internalErrorSource: String? = null
        var internalErrorSourceSet = false
        var isOk: Boolean? = null
        var warningMessage: String? = null
        var warningMessageSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    categories = mapOfStringCategoryBodyAdapter.fromJson(reader)
                    if (categories == null) {
                        throw Util.unexpectedNull("categories", "categories", reader)
                    }
                }
                1 -> {
                    emojis = listOfEmojiAdapter.fromJson(reader)
                    if (emojis == null) {
                        throw Util.unexpectedNull("emojis", "emojis", reader)
                    }
                }
                2 -> {
                    stories = listOfStoryAdapter.fromJson(reader)
                    if (stories == null) {
                        throw Util.unexpectedNull("stories", "stories", reader)
                    }
                }
                3 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCodeSet = true
                }
                4 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSourceSet = true
                }
                5 -> {
                    // Unlike the string status fields, ok may not be an explicit null.
                    isOk = booleanAdapter.fromJson(reader)
                    if (isOk == null) {
                        throw Util.unexpectedNull("isOk", "ok", reader)
                    }
                }
                // The "_" key carries the warning message.
                6 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessageSet = true
                }
                -1 -> {
                    // Unknown keys are skipped along with their whole value, so extra server
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the three collections go through the constructor, and a missing one throws
        // missingProperty here.
        val result = StaticDataResponse(
            categories = categories ?: throw Util.missingProperty("categories", "categories", reader),
            emojis = emojis ?: throw Util.missingProperty("emojis", "emojis", reader),
            stories = stories ?: throw Util.missingProperty("stories", "stories", reader),
        )
        // Optional properties keep their defaults unless the key was present in the JSON.
        result.errorCode = if (errorCodeSet) errorCode else result.errorCode
        // For example, {"_internal_error_source": null} sets the flag and writes null over the
        // default, while omitting the key keeps whatever the constructor left.
        result.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else result.internalErrorSource
        // isOk needs no flag: an explicit null already threw in the loop, so null here can only
        // mean the key was absent.
        result.isOk = isOk ?: result.isOk
        result.warningMessage = if (warningMessageSet) warningMessage else result.warningMessage
        return result
    }

    override fun toJson(writer: JsonWriter, value: StaticDataResponse?) {
        // A null StaticDataResponse is rejected here instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Properties are written in the same order as the options table, so fromJson can parse
        // this output back.
        writer.beginObject()
        writer.name("categories")
        mapOfStringCategoryBodyAdapter.toJson(writer, value.categories)
        writer.name("emojis")
        listOfEmojiAdapter.toJson(writer, value.emojis)
        writer.name("stories")
        listOfStoryAdapter.toJson(writer, value.stories)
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
