/*
 * Converts between the JSON object for a tab and GetAllPartsResponse.Tab using Moshi, keyed by the
 * wire names in options. fromJson reads each known key through the matching child adapter and
 * records in a bitmask which fields were present. It then calls the class's defaults constructor
 * through reflection so that absent fields take their Kotlin default values. toJson writes all
 * five fields back under the same wire names.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetAllPartsResponse_TabJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetAllPartsResponse.Tab>() {
    /**
     * selectName returns the position of a key in this list, so the branches 0 to 4 in fromJson
     * depend on this order, and the JSON key selected_color feeds selectedColor.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "material", "colors",
        "selected_color", "templates")

    /**
     * Both name and material are read and written through this one nullable String adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "colors")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "selectedColor")

    private val listOfTemplateAdapter: JsonAdapter<List<GetAllPartsResponse.Tab.Template>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            GetAllPartsResponse.Tab.Template::class.java), emptySet(), "templates")

    @Volatile
    private var constructorRef: Constructor<GetAllPartsResponse.Tab>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("GetAllPartsResponse.Tab").append(')')
    }

    override fun fromJson(reader: JsonReader): GetAllPartsResponse.Tab {
        var name: String? = null
        var material: String? = null
        var colors: List<Int>? = null
        var selectedColor: Int? = null
        var templates: List<GetAllPartsResponse.Tab.Template>? = null
        // Starting at -1 sets every bit, and a set bit tells the defaults constructor to use the
        // default for the parameter at that position. Reading a key clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    material = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // An explicit JSON null for colors throws, while a missing key leaves bit 2
                    // set so that the constructor default applies.
                    colors = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colors",
                            "colors", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // No mask bit is cleared here, so selectedColor never takes a constructor
                    // default; when the key is absent, null is passed.
                    selectedColor = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    templates = listOfTemplateAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("templates", "templates", reader)
                    // Clears bit 4 (0x10), which is the position of templates among the
                    // constructor parameters. Bit 3 would belong to selectedColor, which has none.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef
                ?: GetAllPartsResponse.Tab::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        Int::class.javaObjectType,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // If only colors and templates appear, mask0 is -1 with bits 2 and 4 cleared, which is
        // 0xffffffeb. Bits 0 and 1 stay set, so name and material get their defaults. The trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            name,
            material,
            colors,
            selectedColor,
            templates,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: GetAllPartsResponse.Tab?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are written in fixed order, including those whose value is null.
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("material")
        nullableStringAdapter.toJson(writer, value.material)
        writer.name("colors")
        listOfIntAdapter.toJson(writer, value.colors)
        writer.name("selected_color")
        nullableIntAdapter.toJson(writer, value.selectedColor)
        writer.name("templates")
        listOfTemplateAdapter.toJson(writer, value.templates)
        writer.endObject()
    }
}
