/*
 * Converts an emoji's text bounding box between JSON and its Kotlin object with Moshi, using one
 * float adapter for all four numbers. fromJson collects x0, y0, width and height in any order,
 * skips other keys, and needs all four before it builds the box. toJson writes them back under the
 * same names.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomEmojisResponse_Emoji_TextBBoxJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomEmojisResponse.Emoji.TextBBox>() {
    /**
     * x0 and y0 fill the x and y properties, and the branch numbers in fromJson follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x0", "y0", "width", "height")

    /**
     * The field name passed is x, but this adapter also reads and writes y, width and height.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
        emptySet(), "x")

    /**
     * The capacity of 57 equals the built string's length: 21 prefix characters, 35 for the nested
     * type name and one for the closing parenthesis.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("CustomEmojisResponse.Emoji.TextBBox").append(')')
    }

    override fun fromJson(reader: JsonReader): CustomEmojisResponse.Emoji.TextBBox {
        var x: Float? = null
        var y: Float? = null
        var width: Float? = null
        var height: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any coordinate throws unexpectedNull at once; an absent key is
                // caught only when the box is built below.
                0 -> x = floatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("x", "x0", reader)

                1 -> y = floatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("y", "y0", reader)

                2 -> width = floatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("width", "width", reader)

                3 -> height = floatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("height", "height", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"x0":1,"y0":2,"width":3} reaches this point without height and fails with
        // missingProperty naming height.
        return CustomEmojisResponse.Emoji.TextBBox(
            x = x ?: throw Util.missingProperty("x", "x0", reader),
            y = y ?: throw Util.missingProperty("y", "y0", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    /**
     * A null box is rejected rather than written as a JSON null.
     */
    override fun toJson(writer: JsonWriter, value: CustomEmojisResponse.Emoji.TextBBox?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x0")
        floatAdapter.toJson(writer, value.x)
        writer.name("y0")
        floatAdapter.toJson(writer, value.y)
        writer.name("width")
        floatAdapter.toJson(writer, value.width)
        writer.name("height")
        floatAdapter.toJson(writer, value.height)
        writer.endObject()
    }
}
