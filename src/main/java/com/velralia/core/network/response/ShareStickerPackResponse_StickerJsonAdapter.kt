/*
 * Maps one sticker entry of a shared pack to and from ShareStickerPackResponse.Sticker with
 * Moshi's streaming API. Three fields are required and rejected when null or absent. The two
 * friend face fields accept null and stay null when their keys are missing. fromJson collects
 * values in locals during a single pass over the object and then builds the Sticker. toJson goes
 * through the same five properties in the order of the options table.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShareStickerPackResponse_StickerJsonAdapter(moshi: Moshi) : JsonAdapter<ShareStickerPackResponse.Sticker>() {
    /**
     * Indices run in this order from "sticker_id" at 0 to "friend_face_version" at 4, matching the
     * when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sticker_id", "face_id", "face_version", "friend_face_id",
        "friend_face_version")
    /**
     * The JSON key sticker_id is read by the Int adapter into emojiId.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "emojiId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "faceId")
    /**
     * The friend fields have a separate nullable adapter, so an explicit JSON null is accepted
     * there instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "faceFriendId")

    /**
     * 54 is the exact result length: 21 characters for the prefix, 32 for
     * "ShareStickerPackResponse.Sticker" and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(54) { append("GeneratedJsonAdapter(").append("ShareStickerPackResponse.Sticker").append(')') }

    override fun fromJson(reader: JsonReader): ShareStickerPackResponse.Sticker {
        var emojiId: Int? = null
        var faceId: String? = null
        var faceVersion: String? = null
        var faceFriendId: String? = null
        var faceFriendVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    emojiId = intAdapter.fromJson(reader)
                    if (emojiId == null) {
                        throw Util.unexpectedNull("emojiId", "sticker_id", reader)
                    }
                }
                1 -> {
                    faceId = stringAdapter.fromJson(reader)
                    if (faceId == null) {
                        throw Util.unexpectedNull("faceId", "face_id", reader)
                    }
                }
                2 -> {
                    faceVersion = stringAdapter.fromJson(reader)
                    if (faceVersion == null) {
                        throw Util.unexpectedNull("faceVersion", "face_version", reader)
                    }
                }
                // There is no null check here: a JSON null and a missing key both leave
                // faceFriendId null, and the same holds for faceFriendVersion on the next line.
                3 -> faceFriendId = nullableStringAdapter.fromJson(reader)
                4 -> faceFriendVersion = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed together with their whole value, so unexpected
                    // fields in a sticker are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the first three arguments can throw; the friend fields pass through as read, null
        // included.
        return ShareStickerPackResponse.Sticker(
            emojiId = emojiId ?: throw Util.missingProperty("emojiId", "sticker_id", reader),
            faceId = faceId ?: throw Util.missingProperty("faceId", "face_id", reader),
            faceVersion = faceVersion ?: throw Util.missingProperty("faceVersion", "face_version", reader),
            faceFriendId = faceFriendId,
            faceFriendVersion = faceFriendVersion,
        )
    }

    override fun toJson(writer: JsonWriter, value: ShareStickerPackResponse.Sticker?) {
        // A null Sticker is rejected; this check does not turn it into JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sticker_id")
        intAdapter.toJson(writer, value.emojiId)
        writer.name("face_id")
        stringAdapter.toJson(writer, value.faceId)
        writer.name("face_version")
        stringAdapter.toJson(writer, value.faceVersion)
        writer.name("friend_face_id")
        nullableStringAdapter.toJson(writer, value.faceFriendId)
        writer.name("friend_face_version")
        nullableStringAdapter.toJson(writer, value.faceFriendVersion)
        writer.endObject()
    }
}
