/*
 * Converts between JSON objects and AssociateResponse. fromJson matches each key against a fixed
 * name table and stores its value in a local. It then builds the object through a reflected
 * constructor that gets a bitmask of which of the first three keys were seen. Afterwards it sets
 * the four mutable properties, each only when its key was read. toJson writes all seven keys back
 * in table order, and the cached constructor is the only state kept between calls.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AssociateResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<AssociateResponse>() {
    /**
     * Positions in this list are the numbers selectName returns below, so reordering names means
     * renumbering the when branches; the key "_" feeds warningMessage.
     */
    private val options: JsonReader.Options? = JsonReader.Options.of(
            "face_id", "profile_id", "name", "error_code",
            "_internal_error_source", "ok", "_")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "faceId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isOk")

    /**
     * Looked up on the first decode and reused after that; volatile so other threads see the
     * cached value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AssociateResponse>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(AssociateResponse)"
    }

    override fun fromJson(reader: JsonReader): AssociateResponse {
        var faceId: String? = null
        var profileId: String? = null
        var name: String? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var warningMessage: String? = null
        var isOk: Boolean? = null
        // These flags separate a key sent as null from a missing key, so an explicit null still
        // replaces the property's value while a missing key leaves it alone.
        var errorCodeSet = false
        var internalErrorSourceSet = false
        var warningMessageSet = false
        // A cleared bit marks a constructor parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    faceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    profileId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCodeSet = true
                }
                4 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSourceSet = true
                }
                // A JSON null for ok fails the decode, but a missing ok leaves isOk null so the
                // value from construction is kept further down.
                5 -> isOk = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isOk", "ok", reader)
                6 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessageSet = true
                }
            }
        }
        reader.endObject()
        // The constructor takes the three strings, the presence mask and a trailing marker
        // argument, passed here as null.
        val localConstructorRef = this.constructorRef
                ?: AssociateResponse::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        val result = localConstructorRef.newInstance(
                faceId,
                profileId,
                name,
                mask0,
                null
        )
        // These run after construction, so each property changes only when its key was actually
        // present in the JSON.
        result.errorCode = if (errorCodeSet) errorCode else result.errorCode
        result.internalErrorSource = if (internalErrorSourceSet) internalErrorSource else result.internalErrorSource
        result.isOk = isOk ?: result.isOk
        result.warningMessage = if (warningMessageSet) warningMessage else result.warningMessage
        return result
    }

    /**
     * Every property is written, including nulls as the writer allows; a null value must be
     * handled by wrapping this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: AssociateResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("face_id")
        nullableStringAdapter.toJson(writer, value.faceId)
        writer.name("profile_id")
        nullableStringAdapter.toJson(writer, value.profileId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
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
