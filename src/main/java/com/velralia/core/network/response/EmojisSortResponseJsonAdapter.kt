/*
 * Reads and writes EmojisSortResponse, whose categories form a two-level map from string to string
 * to a list of EmojiSortData, next to the same error_code, _internal_error_source, ok and "_"
 * fields that DynamicDataResponseJsonAdapter handles. fromJson collects values into locals,
 * requires categories for the constructor and then applies the optional fields, changing only
 * those whose keys were present. toJson writes categories first and the four status fields after
 * it, whatever order the input had.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.EmojisSortResponse.EmojiSortData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EmojisSortResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmojisSortResponse>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("categories", "error_code", "_internal_error_source", "ok", "_")

    /**
     * A single adapter covers the whole nested type, matching input shaped like
     * {"categories":{"a":{"b":[...]}}}; Moshi builds the inner map, list and EmojiSortData
     * adapters behind it.
     */
    private val mapOfStringMapOfStringListOfEmojiSortDataAdapter:
            JsonAdapter<Map<String, Map<String, List<EmojiSortData>>>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, EmojiSortData::class.java))),
            emptySet(), "categories")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isOk")

    /**
     * 40 = 21 prefix characters + 18 for the type name + 1 parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("EmojisSortResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): EmojisSortResponse {
        var categories: Map<String, Map<String, List<EmojiSortData>>>? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var isOk: Boolean? = null
        var warningMessage: String? = null
        // A flag is set even when the JSON value is null, so "error_code":null overwrites the
        // default with null, while a missing key leaves it untouched.
        var errorCode_set = false
        var internalErrorSource_set = false
        var warningMessage_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null categories value throws, but an empty object {} is accepted and gives an
                // empty map.
                0 -> categories = mapOfStringMapOfStringListOfEmojiSortDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("categories", "categories", reader)

                1 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCode_set = true
                }
                2 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSource_set = true
                }
                3 -> isOk = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isOk", "ok", reader)

                4 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessage_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Without a "categories" key the object cannot be built and missingProperty is thrown
        // after the closing brace has been read.
        return EmojisSortResponse(
            categories = categories ?: throw Util.missingProperty("categories", "categories",
                    reader)
            ).apply {
                this.errorCode = if (errorCode_set) errorCode else this.errorCode
                this.internalErrorSource = if (internalErrorSource_set) internalErrorSource else
                        this.internalErrorSource
                // A null isOk here can only mean "ok" was absent, because an explicit null already
                // threw above.
                this.isOk = isOk ?: this.isOk
                this.warningMessage = if (warningMessage_set) warningMessage else
                        this.warningMessage
            }
    }

    /**
     * A null value is rejected; callers that need to write null wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: EmojisSortResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Names not in the options list were skipped on read, so they do not come back out here.
        writer.beginObject()
        writer.name("categories")
        mapOfStringMapOfStringListOfEmojiSortDataAdapter.toJson(writer, value.categories)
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
