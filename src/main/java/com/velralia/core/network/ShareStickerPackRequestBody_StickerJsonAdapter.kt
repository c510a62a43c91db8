/*
 * Converts a sticker entry to and from a JSON object whose keys sticker_id, face_id and
 * friend_face_id fill emojiId, faceId and faceFriendId. sticker_id and face_id are required and
 * must not be null. friend_face_id may be null or absent. Unknown keys are skipped, and key order
 * does not matter.
 */
package com.velralia.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
public class ShareStickerPackRequestBody_StickerJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShareStickerPackRequestBody.Sticker>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sticker_id", "face_id",
      "friend_face_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "emojiId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "faceId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "faceFriendId")

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("ShareStickerPackRequestBody.Sticker").append(')') }

  public override fun fromJson(reader: JsonReader): ShareStickerPackRequestBody.Sticker {
    var emojiId: Int? = null
    var faceId: String? = null
    var faceFriendId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for sticker_id or face_id fails here, and the error names both the property
        // and the JSON key.
        0 -> emojiId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emojiId",
            "sticker_id", reader)
        1 -> faceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("faceId",
            "face_id", reader)
        // friend_face_id accepts JSON null, so an explicit null and a missing key both leave
        // faceFriendId null.
        2 -> faceFriendId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only emojiId and faceId are checked. For example, {"face_id":"a"} fails with emojiId
    // reported as missing under the key sticker_id.
    return ShareStickerPackRequestBody.Sticker(
        emojiId = emojiId ?: throw Util.missingProperty("emojiId", "sticker_id", reader),
        faceId = faceId ?: throw Util.missingProperty("faceId", "face_id", reader),
        faceFriendId = faceFriendId
    )
  }

  public override fun toJson(writer: JsonWriter, value: ShareStickerPackRequestBody.Sticker?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sticker_id")
    intAdapter.toJson(writer, value.emojiId)
    writer.name("face_id")
    stringAdapter.toJson(writer, value.faceId)
    // friend_face_id is written even when faceFriendId is null; the writer's null handling decides
    // whether the key appears in the output.
    writer.name("friend_face_id")
    nullableStringAdapter.toJson(writer, value.faceFriendId)
    writer.endObject()
  }
}
