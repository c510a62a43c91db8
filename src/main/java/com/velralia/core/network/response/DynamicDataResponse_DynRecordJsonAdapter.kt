/*
 * Converts a DynRecord to and from a JSON object with one required string field, "dyn"; other
 * names are skipped when reading, and the value is written back under the same name.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.DynamicDataResponse.DynRecord
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DynamicDataResponse_DynRecordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DynRecord>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dyn")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "dyn")

    /**
     * Capacity 51 equals the result's length: 21 for the prefix, 29 for the type name, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("DynamicDataResponse.DynRecord").append(')')
    }

    override fun fromJson(reader: JsonReader): DynRecord {
        var dyn: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both a JSON null and a missing "dyn" fail: null here, absence after endObject
                // below.
                0 -> dyn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dyn",
                        "dyn", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also skips nested objects and arrays, so unrecognised fields of
                    // any shape are tolerated.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DynRecord(
            dyn = dyn ?: throw Util.missingProperty("dyn", "dyn", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DynRecord?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("dyn")
        stringAdapter.toJson(writer, value.dyn)
        writer.endObject()
    }
}
