/*
 * Converts GenerateResponse to and from JSON with Moshi, combining two ways of filling fields.
 * faces and editable are constructor parameters with defaults. A bit mask records which of them
 * appeared, and a reflected default-arguments constructor, cached in constructorRef, applies the
 * defaults for the rest. The error and status fields are assigned after construction, guarded by
 * presence flags or, for ok, a null check, so missing keys keep the object's values. Unknown keys
 * are skipped, and toJson always emits the six known keys.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.GenerateResponse.FaceInternal
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenerateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GenerateResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("faces", "editable", "error_code",
      "_internal_error_source", "ok", "_")

  /**
   * Decodes "faces" as a map from string keys to FaceInternal objects.
   */
  private val mapOfStringFaceInternalAdapter: JsonAdapter<Map<String, FaceInternal>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      GenerateResponse.FaceInternal::class.java), emptySet(), "facesInternal")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "editable")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorCode")

  @Volatile
  private var constructorRef: Constructor<GenerateResponse>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GenerateResponse").append(')')
     }

  override fun fromJson(reader: JsonReader): GenerateResponse {
    var facesInternal: Map<String, FaceInternal>? = null
    var editable: Boolean? = false
    var errorCode: String? = null
    var internalErrorSource: String? = null
    var isOk: Boolean? = null
    var warningMessage: String? = null
    // Bit 0 stands for faces and bit 1 for editable; a bit left set tells the constructor to use
    // that parameter's default.
    var mask0 = -1
    var set1 = false
    var set2 = false
    var set4 = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          facesInternal = mapOfStringFaceInternalAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("facesInternal", "faces", reader)
          // Clears bit 0: faces alone gives -2, and faces plus editable gives -4, so neither
          // default is used.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          editable = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("editable", "editable", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errorCode = nullableStringAdapter.fromJson(reader)
          set1 = true
        }
        3 -> {
          internalErrorSource = nullableStringAdapter.fromJson(reader)
          set2 = true
        }
        // Because a null "ok" is an error, isOk is still null afterwards only when the key was
        // absent.
        4 -> isOk = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isOk", "ok", reader)
        5 -> {
          warningMessage = nullableStringAdapter.fromJson(reader)
          set4 = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<GenerateResponse>? = constructorRef
    // Looked up once with the map, boolean, mask and marker parameter types, then reused by later
    // calls.
    val constructor: Constructor<GenerateResponse> = localConstructor ?: GenerateResponse::class.java.getDeclaredConstructor(Map::class.java, kotlin.Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
    // If faces was absent, the null passed here is replaced by the default because bit 0 is still
    // set.
    val result = constructor.newInstance(facesInternal, editable, mask0, null)
    // These assignments run after construction, so they override the constructor's value only when
    // the key was present.
    result.errorCode = if (set1) errorCode else result.errorCode
    result.internalErrorSource = if (set2) internalErrorSource else result.internalErrorSource
    result.isOk = isOk ?: result.isOk
    result.warningMessage = if (set4) warningMessage else result.warningMessage
    return result
  }

  override fun toJson(writer: JsonWriter, value: GenerateResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("faces")
    mapOfStringFaceInternalAdapter.toJson(writer, value.facesInternal)
    writer.name("editable")
    booleanAdapter.toJson(writer, value.editable)
    writer.name("error_code")
    nullableStringAdapter.toJson(writer, value.errorCode)
    writer.name("_internal_error_source")
    nullableStringAdapter.toJson(writer, value.internalErrorSource)
    writer.name("ok")
    booleanAdapter.toJson(writer, value.isOk)
    writer.name("_")
    nullableStringAdapter.toJson(writer, value.warningMessage)
    writer.endObject()
  }
}
