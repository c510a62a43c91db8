/*
 * Reads and writes StickerPackExternalSticker as a JSON object with snake_case keys. fromJson
 * collects each known member into a local. One non-null string adapter serves both face fields,
 * and a nullable one serves the two friend fields. The sticker is built only after the object
 * closes, so the required members are checked together. toJson names all five keys in a fixed
 * order, whatever order they were read in.
 */
package com.velralia.core.data.room

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class StickerPackExternalStickerJsonAdapter(moshi: Moshi) :
    JsonAdapter<StickerPackExternalSticker>() {
  /**
   * The position of each name in this list is the case number matched in fromJson, so reordering
   * names here means renumbering those cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("emoji_id", "face_id",
      "face_version", "friend_face_id", "friend_face_version")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "emojiId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "faceId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "faceFriendId")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("StickerPackExternalSticker").append(')') }

  public override fun fromJson(reader: JsonReader): StickerPackExternalSticker {
    var emojiId: Int? = null
    var faceId: String? = null
    var faceVersion: String? = null
    var faceFriendId: String? = null
    var faceFriendVersion: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options without consuming it, which is why the
      // name is skipped before its value.
      when (reader.selectName(options)) {
        0 -> emojiId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emojiId",
            "emoji_id", reader)
        1 -> faceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("faceId",
            "face_id", reader)
        2 -> faceVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("faceVersion",
            "face_version", reader)
        // Unlike the first three members, a null or absent friend field is kept as null rather
        // than rejected.
        3 -> faceFriendId = nullableStringAdapter.fromJson(reader)
        4 -> faceFriendVersion = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only emoji_id, face_id and face_version are checked here, in argument order. For example,
    // {"emoji_id":3} fails on face_id before face_version is looked at.
    return StickerPackExternalSticker(
        emojiId = emojiId ?: throw Util.missingProperty("emojiId", "emoji_id", reader),
        faceId = faceId ?: throw Util.missingProperty("faceId", "face_id", reader),
        faceVersion = faceVersion ?: throw Util.missingProperty("faceVersion", "face_version",
            reader),
        faceFriendId = faceFriendId,
        faceFriendVersion = faceFriendVersion
    )
  }

  public override fun toJson(writer: JsonWriter, value: StickerPackExternalSticker?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emoji_id")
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
