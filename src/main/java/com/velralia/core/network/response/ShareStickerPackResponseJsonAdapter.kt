/*
 * Converts between a shared sticker pack's JSON object and ShareStickerPackResponse using Moshi's
 * streaming reader and writer. fromJson walks the object key by key, matches each name against the
 * options table, and hands the value to a per-type delegate adapter. The values wait in local
 * nullable variables until the object ends, and then all six go to the constructor. Every property
 * is required: an explicit JSON null fails at once, and an absent key fails when the object is
 * built. toJson writes the same six keys in a fixed order through the same delegates.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ShareStickerPackResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ShareStickerPackResponse>() {
    /**
     * The position of each name is the index selectName returns, so this order must match the when
     * branches below: "pack_id" is 0 and "stickers" is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pack_id", "name", "locale", "style", "premium", "stickers")
    /**
     * One String adapter is shared by pack_id, name, locale and style; the third argument is only
     * the label passed with the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "stickerPackId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "premium")
    /**
     * This is built from a parameterized List type, so Moshi reads each array element with the
     * adapter it resolves for Sticker.
     */
    private val listOfStickerAdapter: JsonAdapter<List<ShareStickerPackResponse.Sticker>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ShareStickerPackResponse.Sticker::class.java), emptySet(), "stickers")

    /**
     * The capacity 46 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 24 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) { append("GeneratedJsonAdapter(").append("ShareStickerPackResponse").append(')') }

    override fun fromJson(reader: JsonReader): ShareStickerPackResponse {
        var stickerPackId: String? = null
        var name: String? = null
        var localeRaw: String? = null
        var style: String? = null
        var premium: Boolean? = null
        var stickers: List<ShareStickerPackResponse.Sticker>? = null
        reader.beginObject()
        // Each branch assigns unconditionally, so a key that appears twice overwrites the earlier
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    stickerPackId = stringAdapter.fromJson(reader)
                    if (stickerPackId == null) {
                        // Util.unexpectedNull builds a JsonDataException that names the property,
                        // the JSON key and the reader's current path.
                        throw Util.unexpectedNull("stickerPackId", "pack_id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    localeRaw = stringAdapter.fromJson(reader)
                    if (localeRaw == null) {
                        throw Util.unexpectedNull("localeRaw", "locale", reader)
                    }
                }
                3 -> {
                    style = stringAdapter.fromJson(reader)
                    if (style == null) {
                        throw Util.unexpectedNull("style", "style", reader)
                    }
                }
                4 -> {
                    premium = booleanAdapter.fromJson(reader)
                    if (premium == null) {
                        throw Util.unexpectedNull("premium", "premium", reader)
                    }
                }
                5 -> {
                    stickers = listOfStickerAdapter.fromJson(reader)
                    if (stickers == null) {
                        throw Util.unexpectedNull("stickers", "stickers", reader)
                    }
                }
                -1 -> {
                    // A result of -1 means the name matched none of the options. Both the name and
                    // its whole value, nested or not, are consumed so the loop stays aligned on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Explicit nulls were already rejected in the loop, so each elvis reaches missingProperty
        // only when its key never appeared.
        return ShareStickerPackResponse(
            stickerPackId = stickerPackId ?: throw Util.missingProperty("stickerPackId", "pack_id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            localeRaw = localeRaw ?: throw Util.missingProperty("localeRaw", "locale", reader),
            style = style ?: throw Util.missingProperty("style", "style", reader),
            premium = premium ?: throw Util.missingProperty("premium", "premium", reader),
            stickers = stickers ?: throw Util.missingProperty("stickers", "stickers", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ShareStickerPackResponse?) {
        if (value == null) {
            // This adapter has no null form of its own, so a null value is an error here rather
            // than being written as JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The written key names mirror the options table, so fromJson can read this output back.
        writer.beginObject()
        writer.name("pack_id")
        stringAdapter.toJson(writer, value.stickerPackId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("locale")
        stringAdapter.toJson(writer, value.localeRaw)
        writer.name("style")
        stringAdapter.toJson(writer, value.style)
        writer.name("premium")
        booleanAdapter.toJson(writer, value.premium)
        writer.name("stickers")
        listOfStickerAdapter.toJson(writer, value.stickers)
        writer.endObject()
    }
}
