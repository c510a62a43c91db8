/*
 * Converts GetAllPartsResponse to and from JSON. style and tabs (a list of Tab) are required,
 * while color_icon_url, clothes (a map from string keys to Tab lists), error_code,
 * _internal_error_source, ok and "_" may be absent. fromJson reads keys in any order and delegates
 * lists and maps to adapters that Moshi builds from parameterized types. It checks the required
 * fields after the object closes, then applies the optional status fields to the built object only
 * when their keys appeared. The adapters are created once in the constructor and reused for every
 * fromJson and toJson call.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetAllPartsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetAllPartsResponse>() {
    /**
     * clothes is last here at index 7, even though it goes to the constructor with the other
     * content fields; the when branches follow these indices, not the constructor order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("color_icon_url", "style",
        "tabs", "error_code", "_internal_error_source", "ok", "_", "clothes")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "colorIconUrl")

    /**
     * Types.newParameterizedType keeps the element type Tab, so Moshi builds a list adapter that
     * hands each element to the Tab adapter.
     */
    private val listOfTabAdapter: JsonAdapter<List<GetAllPartsResponse.Tab>> = moshi.adapter(Types.newParameterizedType(List::class.java, GetAllPartsResponse.Tab::class.java), emptySet(),
        "tabs")

    /**
     * The nested type is Map<String, List<Tab>>, and because it is nullable, both "clothes": null
     * and a missing key leave clothes null without an error.
     */
    private val nullableMapOfStringListOfTabAdapter:
        JsonAdapter<Map<String, List<GetAllPartsResponse.Tab>>?> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java,
        Types.newParameterizedType(List::class.java, GetAllPartsResponse.Tab::class.java)),
        emptySet(), "clothes")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isOk")

    /**
     * The capacity of 41 is 21 for the prefix, 19 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("GetAllPartsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): GetAllPartsResponse {
        var colorIconUrl: String? = null
        var style: String? = null
        var tabs: List<GetAllPartsResponse.Tab>? = null
        var clothes: Map<String, List<GetAllPartsResponse.Tab>>? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var isOk: Boolean? = null
        var warningMessage: String? = null
        // Flags record whether a nullable field was present, so an explicit null replaces the default
        var errorCodeSet: Boolean = false
        var internalErrorSourceSet: Boolean = false
        var warningMessageSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            var index = reader.selectName(options)
            when (index) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // There is no null check here, so color_icon_url may be absent or null and
                    // colorIconUrl goes straight to the constructor either way.
                    colorIconUrl = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    style = stringAdapter.fromJson(reader)
                    if (style == null) {
                        throw Util.unexpectedNull("style", "style", reader)
                    }
                }
                2 -> {
                    // An empty array gives an empty list and passes; only a JSON null for tabs
                    // throws.
                    tabs = listOfTabAdapter.fromJson(reader)
                    if (tabs == null) {
                        throw Util.unexpectedNull("tabs", "tabs", reader)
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
                    isOk = booleanAdapter.fromJson(reader)
                    if (isOk == null) {
                        throw Util.unexpectedNull("isOk", "ok", reader)
                    }
                }
                6 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessageSet = true
                }
                7 -> {
                    clothes = nullableMapOfStringListOfTabAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Required keys are checked after endObject so that key order does not matter; for
        // example, an object that has tabs but no style throws here for style.
        if (style == null) {
            throw Util.missingProperty("style", "style", reader)
        }
        if (tabs == null) {
            throw Util.missingProperty("tabs", "tabs", reader)
        }
        // The constructor takes the four content fields directly, while errorCode,
        // internalErrorSource, isOk and warningMessage are mutable properties set afterwards.
        var result = GetAllPartsResponse(
            colorIconUrl = colorIconUrl,
            style = style,
            tabs = tabs,
            clothes = clothes
        )
        // The Set flags separate an explicit null, which replaces the constructor default, from a
        // missing key, which keeps it.
        result.errorCode = if (errorCodeSet) errorCode else result.errorCode
        result.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else
                result.internalErrorSource
        // ok cannot be null here if it was read, so the fallback to result.isOk happens only when
        // the key was absent.
        result.isOk = isOk ?: result.isOk
        result.warningMessage = if (warningMessageSet) warningMessage else result.warningMessage
        return result
    }

    override fun toJson(writer: JsonWriter, value: GetAllPartsResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("color_icon_url")
        stringAdapter.toJson(writer, value.colorIconUrl)
        writer.name("style")
        stringAdapter.toJson(writer, value.style)
        writer.name("tabs")
        listOfTabAdapter.toJson(writer, value.tabs)
        writer.name("error_code")
        nullableStringAdapter.toJson(writer, value.errorCode)
        writer.name("_internal_error_source")
        nullableStringAdapter.toJson(writer, value.internalErrorSource)
        writer.name("ok")
        booleanAdapter.toJson(writer, value.isOk)
        writer.name("_")
        nullableStringAdapter.toJson(writer, value.warningMessage)
        writer.name("clothes")
        nullableMapOfStringListOfTabAdapter.toJson(writer, value.clothes)
        writer.endObject()
    }
}
