/*
 * Converts ApplyPartsResponse to and from JSON with seven keys. Reading collects values into
 * locals and builds the object through a constructor that takes a bit mask for default values.
 * Afterwards it assigns errorCode, internalErrorSource, isOk and warningMessage as properties, and
 * keeps the object's own value for any of these keys that was absent. The constructor is found by
 * reflection on first use and then cached.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
public class ApplyPartsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyPartsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("face", "emoji", "error_code",
      "_internal_error_source", "ok", "_", "current_clothes")

  private val faceAdapter: JsonAdapter<GetEmojisResponse.Face> =
      moshi.adapter<GetEmojisResponse.Face>(GetEmojisResponse.Face::class.java, emptySet(), "face")

  private val nullableEmojiAdapter: JsonAdapter<ApplyPartsResponse.Emoji?> =
      moshi.adapter<ApplyPartsResponse.Emoji?>(ApplyPartsResponse.Emoji::class.java, emptySet(),
      "emoji")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "errorCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isOk")

  private val nullableMapOfStringIntAdapter: JsonAdapter<Map<String, Int>?> =
      moshi.adapter<Map<String, Int>?>(Types.newParameterizedType(Map::class.java,
      String::class.java, Int::class.javaObjectType), emptySet(), "currentClothesRaw")

  @Volatile
  private var constructorRef: Constructor<ApplyPartsResponse>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ApplyPartsResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ApplyPartsResponse {
    var face: GetEmojisResponse.Face? = null
    var emoji: ApplyPartsResponse.Emoji? = null
    var currentClothesRaw: Map<String, Int>? = null
    var errorCode: String? = null
    // The Set flags tell an explicit JSON null apart from an absent key, since both leave the
    // value itself null.
    var errorCodeSet: Boolean = false
    var internalErrorSource: String? = null
    var internalErrorSourceSet: Boolean = false
    // isOk needs no flag, because a JSON null for ok throws, so null here can only mean the key
    // never appeared.
    var isOk: Boolean? = null
    var warningMessage: String? = null
    var warningMessageSet: Boolean = false
    // Bit 1 is cleared once "emoji" is read and bit 2 once "current_clothes" is read, so the
    // defaulting constructor keeps the read value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // face is the only key that must be present and non-null.
        0 -> face = faceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("face", "face",
            reader)
        1 -> {
          emoji = nullableEmojiAdapter.fromJson(reader)
          // Worked example: if both emoji and current_clothes are read, the mask goes from -1 to
          // -3 and then to -7 (0xfffffff9).
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errorCode = nullableStringAdapter.fromJson(reader)
          errorCodeSet = true
        }
        3 -> {
          internalErrorSource = nullableStringAdapter.fromJson(reader)
          internalErrorSourceSet = true
        }
        4 -> isOk = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk", "ok",
            reader)
        5 -> {
          warningMessage = nullableStringAdapter.fromJson(reader)
          warningMessageSet = true
        }
        6 -> {
          currentClothesRaw = nullableMapOfStringIntAdapter.fromJson(reader)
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
    // The lookup asks for the parameters face, emoji, map, int mask and marker, which must match
    // the class's default-argument constructor exactly.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ApplyPartsResponse> = this.constructorRef ?:
        ApplyPartsResponse::class.java.getDeclaredConstructor(GetEmojisResponse.Face::class.java,
        ApplyPartsResponse.Emoji::class.java, Map::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The last two arguments are the mask and a null marker. An absent emoji or current_clothes
    // then takes the class default, while a value that was read, even null, is used as given.
    val result = localConstructor.newInstance(
        face ?: throw Util.missingProperty("face", "face", reader),
        emoji,
        currentClothesRaw,
        mask0,
        null
    )
    // These four are not constructor parameters, so they are set afterwards. When a key was
    // absent, the else branch reassigns the current value, which leaves the object's default
    // unchanged.
    return result.apply {
      this.errorCode = if (errorCodeSet) errorCode else this.errorCode
      this.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else
          this.internalErrorSource
      this.isOk = isOk ?: this.isOk
      this.warningMessage = if (warningMessageSet) warningMessage else
          this.warningMessage
    }
  }

  public override fun toJson(writer: JsonWriter, value: ApplyPartsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven keys are always written, including the nullable ones, subject to the writer's null
    // handling.
    writer.beginObject()
    writer.name("face")
    faceAdapter.toJson(writer, value.face)
    writer.name("emoji")
    nullableEmojiAdapter.toJson(writer, value.emoji)
    writer.name("error_code")
    nullableStringAdapter.toJson(writer, value.errorCode)
    writer.name("_internal_error_source")
    nullableStringAdapter.toJson(writer, value.internalErrorSource)
    writer.name("ok")
    booleanAdapter.toJson(writer, value.isOk)
    // warningMessage is written under the key "_", the same key it is read from.
    writer.name("_")
    nullableStringAdapter.toJson(writer, value.warningMessage)
    writer.name("current_clothes")
    nullableMapOfStringIntAdapter.toJson(writer, value.currentClothesRaw)
    writer.endObject()
  }
}
