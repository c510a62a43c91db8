/*
 * Converts between the JSON emoji response and GetEmojisResponse. Only faces goes through the
 * constructor, using the mask and defaults-constructor approach. The other four properties are
 * assigned on the new instance, and only when their key appeared in the JSON. toJson writes all
 * five properties back under their wire names.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetEmojisResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetEmojisResponse>() {
    /**
     * The key "_" feeds warningMessage, and "ok" feeds isOk.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("faces", "error_code",
        "_internal_error_source", "ok", "_")

    private val listOfFaceAdapter: JsonAdapter<List<GetEmojisResponse.Face>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, GetEmojisResponse.Face::class.java), emptySet(),
            "faces")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isOk")

    @Volatile
    private var constructorRef: Constructor<GetEmojisResponse>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("GetEmojisResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): GetEmojisResponse {
        var faces: List<GetEmojisResponse.Face>? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var isOk: Boolean? = null
        var warningMessage: String? = null

        // Bit 0 of mask0 covers faces, the only constructor parameter. The boolean flags record
        // which of the other keys were seen, so that explicit nulls can be told apart from absent
        // keys.
        var mask0 = -1
        var errorCodeInitialized = false
        var internalErrorSourceInitialized = false
        var ok_ = false
        var warningMessageInitialized = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for faces throws, while an absent key leaves bit 0 set and
                    // the constructor default applies.
                    faces = listOfFaceAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("faces", "faces", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCodeInitialized = true
                }
                2 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSourceInitialized = true
                }
                3 -> {
                    // A null for ok throws, reported under the property name isOk and the JSON key
                    // ok.
                    isOk = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOk",
                            "ok", reader)
                    ok_ = true
                }
                4 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessageInitialized = true
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef
                ?: GetEmojisResponse::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
        // For example, a response with no faces key passes mask0 = -1, so faces takes its default
        // value.
        val result = localConstructor.newInstance(
            faces,
            mask0,
            null
        )
        // A property is overwritten only when its key was seen, so absent keys keep the value the
        // class set during construction. An explicit JSON null does replace the nullable strings.
        return result.apply {
            this.errorCode = if (errorCodeInitialized) errorCode else this.errorCode
            this.internalErrorSource = if (internalErrorSourceInitialized) internalErrorSource else this.internalErrorSource
            // ok_ becomes true only after a non-null read, so isOk holds a value whenever this
            // branch uses it.
            this.isOk = if (ok_) isOk!! else this.isOk
            this.warningMessage = if (warningMessageInitialized) warningMessage else this.warningMessage
        }
    }

    override fun toJson(writer: JsonWriter, value: GetEmojisResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written in the order of options, with warningMessage under the key
        // "_".
        writer.beginObject()
        writer.name("faces")
        listOfFaceAdapter.toJson(writer, value.faces)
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
