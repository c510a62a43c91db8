/*
 * Converts between JSON objects and CurrencyResponse, whose single field rate must be present and
 * non-null. fromJson reads only the "rate" key, skips all others, and fails when it is absent or
 * null. toJson writes it back under the same key.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CurrencyResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CurrencyResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("rate")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "rate")

    override fun toString(): String {
        return "GeneratedJsonAdapter(CurrencyResponse)"
    }

    override fun fromJson(reader: JsonReader): CurrencyResponse {
        var rate: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is rejected here, while an absent key leaves rate null and fails
                    // at construction.
                    rate =
                        floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rate", "rate", reader)
                }
            }
        }
        reader.endObject()

        return CurrencyResponse(
            rate ?: throw Util.missingProperty("rate", "rate", reader)
        )
    }

    /**
     * Null values throw; wrap with nullSafe() to write them.
     */
    override fun toJson(writer: JsonWriter, value: CurrencyResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rate")
        floatAdapter.toJson(writer, value.rate)
        writer.endObject()
    }
}
