/*
 * Maps JSON objects with the keys "suggestion", "emotion" and "is_free" to RemoteStickerPack and
 * back. When reading, it matches each key against a prebuilt options table and hands the value to
 * a String or Boolean adapter supplied by Moshi. It then builds the result through the class's
 * synthetic default-argument constructor, so an absent "is_free" falls back to the property's
 * declared default. When writing, it emits all three keys in a fixed order.
 */
package com.velralia.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class RemoteStickerPackJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteStickerPack>() {
    private val options: JsonReader.Options = JsonReader.Options.of("suggestion", "emotion",
        "is_free")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "suggestion")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isFree")

    /**
     * Looked up by reflection on the first fromJson call and reused afterwards; concurrent first
     * calls may each perform the lookup, but each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteStickerPack>? = null

    /**
     * The capacity 39 is the exact length of "GeneratedJsonAdapter(RemoteStickerPack)": 21
     * characters of prefix, 17 of the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("RemoteStickerPack").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteStickerPack {
        var suggestion: String? = null
        var emotion: String? = null
        var isFree: Boolean = false
        // Each set bit marks a constructor parameter to fill with its default; starting at -1,
        // every bit is set, so all parameters begin as defaulted.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> suggestion = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("suggestion", "suggestion", reader)
                1 -> emotion = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("emotion", "emotion", reader)
                2 -> {
                    isFree = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isFree", "is_free", reader)
                    // Clears bit 2 (value 4), which belongs to the third parameter: -1 and
                    // 0xfffffffb gives 0xfffffffb, so the parsed isFree is passed on instead of
                    // the default. If the key repeats, the later value wins.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("DEPRECATION")
        val localConstructor: Constructor<RemoteStickerPack> = this.constructorRef ?:
            RemoteStickerPack::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter. suggestion and emotion have no default
        // here, so a key absent from the JSON throws at this point, after the whole object has
        // been consumed.
        return localConstructor.newInstance(
            suggestion ?: throw Util.missingProperty("suggestion", "suggestion", reader),
            emotion ?: throw Util.missingProperty("emotion", "emotion", reader),
            isFree,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteStickerPack?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, and a null value is rejected
        // above rather than written as JSON null.
        writer.beginObject()
        writer.name("suggestion")
        stringAdapter.toJson(writer, value.suggestion)
        writer.name("emotion")
        stringAdapter.toJson(writer, value.emotion)
        writer.name("is_free")
        booleanAdapter.toJson(writer, value.isFree)
        writer.endObject()
    }
}
