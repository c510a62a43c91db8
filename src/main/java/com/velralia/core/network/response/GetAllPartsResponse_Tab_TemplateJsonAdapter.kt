/*
 * Converts between the JSON object for a template and GetAllPartsResponse.Tab.Template, where id
 * and url are required and selected is optional. Reading collects values into nullable locals and
 * then calls the primary constructor directly, without a defaults constructor or mask. Writing
 * emits the three keys in the same order as options.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetAllPartsResponse_Tab_TemplateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetAllPartsResponse.Tab.Template>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "selected")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "url")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "selected")

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("GetAllPartsResponse.Tab.Template").append(')')
    }

    override fun fromJson(reader: JsonReader): GetAllPartsResponse.Tab.Template {
        // The locals stay nullable so that a key absent from the JSON can be told apart from one
        // that was read.
        var id: Int? = null
        var url: String? = null
        var selected: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for id or url throws unexpectedNull immediately, naming the property
                // and its JSON key.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                        reader)
                // An explicit null for selected is accepted and kept as null.
                2 -> selected = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing id or url is reported as a missing property only after the whole object has
        // been read. A missing selected is passed as null, not as a default.
        return GetAllPartsResponse.Tab.Template(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
            selected = selected
        )
    }

    override fun toJson(writer: JsonWriter, value: GetAllPartsResponse.Tab.Template?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("selected")
        nullableBooleanAdapter.toJson(writer, value.selected)
        writer.endObject()
    }
}
