/*
 * Reads and writes DynamicDataResponse, whose records map lives under the JSON name "sets" and
 * whose other fields use "error_code", "_internal_error_source", "ok" and "_". fromJson gathers
 * each value into a local, builds the object from the required records map, then overwrites the
 * mutable fields only for keys that appeared, so absent keys keep the class defaults. Each record
 * value is decoded by whatever adapter the Moshi instance supplies for DynRecord. toJson writes
 * all five names in a fixed order.
 */
package com.velralia.core.network.response

import com.velralia.core.network.response.DynamicDataResponse.DynRecord
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DynamicDataResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DynamicDataResponse>() {
    /**
     * selectName returns the position in this list, so 0 is "sets", 3 is "ok" and 4 is "_";
     * reordering it would misroute the when branches in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("sets", "error_code", "_internal_error_source", "ok", "_")

    private val mapOfStringDynRecordAdapter: JsonAdapter<Map<String, DynRecord>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            DynRecord::class.java), emptySet(), "records")

    /**
     * Shared by error_code, _internal_error_source and "_"; it accepts JSON null, unlike the
     * Boolean adapter below.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "errorCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isOk")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DynamicDataResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): DynamicDataResponse {
        var records: Map<String, DynRecord>? = null
        var errorCode: String? = null
        var internalErrorSource: String? = null
        var isOk: Boolean? = null
        var warningMessage: String? = null
        // These flags tell an explicit JSON null apart from an absent key, since both leave the
        // local value null.
        var errorCode_set = false
        var internalErrorSource_set = false
        var warningMessage_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> records = mapOfStringDynRecordAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("records", "sets", reader)

                1 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    errorCode_set = true
                }
                2 -> {
                    internalErrorSource = nullableStringAdapter.fromJson(reader)
                    internalErrorSource_set = true
                }
                // ok needs no flag: a null is rejected here, so a null local can only mean the key
                // was absent.
                3 -> isOk = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isOk", "ok", reader)

                4 -> {
                    warningMessage = nullableStringAdapter.fromJson(reader)
                    warningMessage_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only records goes through the constructor; a body such as {"ok":true} without "sets"
        // throws missingProperty.
        return DynamicDataResponse(
            records = records ?: throw Util.missingProperty("records", "sets", reader)
            ).apply {
                // Example: {"sets":{},"error_code":null} sets errorCode to null even if the
                // default is not null, while leaving out error_code keeps the default.
                this.errorCode = if (errorCode_set) errorCode else this.errorCode
                this.internalErrorSource = if (internalErrorSource_set) internalErrorSource else
                        this.internalErrorSource
                this.isOk = isOk ?: this.isOk
                this.warningMessage = if (warningMessage_set) warningMessage else
                        this.warningMessage
            }
    }

    override fun toJson(writer: JsonWriter, value: DynamicDataResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Under Moshi's default writer settings, a null string value also drops its name from the
        // output unless serializeNulls is on.
        writer.beginObject()
        writer.name("sets")
        mapOfStringDynRecordAdapter.toJson(writer, value.records)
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
