/*
 * Reads and writes StaticDataResponse.Emoji as a JSON object of eleven keys, four of them required
 * (id, is_friendmoji, language, slug) and the rest optional with defaults supplied by Emoji's
 * defaults constructor. fromJson collects values into locals and tracks in an int mask which
 * optional keys were present. It then passes everything plus the mask to that constructor, which
 * is found once by reflection and cached in constructorRef. toJson writes all eleven keys in
 * options order, and only dyn_set goes through the null-tolerant adapter.
 */
package com.velralia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StaticDataResponse_EmojiJsonAdapter(moshi: Moshi) :
    JsonAdapter<StaticDataResponse.Emoji>() {

  /**
   * Written without a lock, so two threads may each look the constructor up once, and either
   * lookup yields an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<StaticDataResponse.Emoji>? = null

  /**
   * A key's position here is what selectName returns, and for indices 4 to 10 it is also the bit
   * cleared in mask and the constructor parameter that bit controls.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "is_friendmoji", "language", "slug", "dyn_set", "animated", "paid", "suggestions",
      "suggestions_hidden", "categories", "changeable_emotion")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isFriendmoji")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "dynSet")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, String::class.java),
      emptySet(), "suggestions")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("StaticDataResponse.Emoji").append(')')
  }

  override fun fromJson(reader: JsonReader): StaticDataResponse.Emoji {
    var id: String? = null
    var isFriendmoji: Boolean? = null
    var language: String? = null
    var emotion: String? = null
    var dynSet: String? = null
    // These start as false rather than null because they feed primitive boolean constructor
    // parameters, and reflection cannot unbox null into them; when the key is absent, the
    // still-set mask bit makes the constructor ignore this placeholder.
    var animated: Boolean? = false
    var paid: Boolean? = false
    var suggestions: List<String>? = null
    var suggestionsHidden: List<String>? = null
    var categories: List<String>? = null
    var isEmotionChangeable: Boolean? = false
    // Each read optional property clears its bit so the defaults constructor keeps its value.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
            "id", reader)
        1 -> isFriendmoji = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "isFriendmoji", "is_friendmoji", reader)
        2 -> language = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "language", "language", reader)
        3 -> emotion = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "emotion", "slug", reader)
        // dyn_set may be JSON null, so it is read with the nullable adapter and still counts as
        // present: a null here replaces the class default with null.
        4 -> {
          dynSet = this.nullableStringAdapter.fromJson(reader)
          // Example: starting from -1 (all 32 bits set), 0xffffffef clears only bit 4 (value 16);
          // if paid is also read, bit 6 is cleared too, giving 0xffffffaf.
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          animated = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "animated", "animated", reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          paid = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paid",
              "paid", reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          suggestions = this.listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("suggestions", "suggestions",
                  reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          suggestionsHidden = this.listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("suggestionsHidden", "suggestions_hidden", reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          categories = this.listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("categories", "categories", reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          isEmotionChangeable = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEmotionChangeable", "changeable_emotion", reader)
          mask = mask and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<StaticDataResponse.Emoji> = this.constructorRef
        ?: StaticDataResponse.Emoji::class.java.getDeclaredConstructor(String::class.java,
            Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            List::class.java, List::class.java, List::class.java, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The type list must match the defaults constructor exactly: the eleven properties, then
          // the int mask and the marker type; any mismatch makes getDeclaredConstructor throw
          // NoSuchMethodException.
          this.constructorRef = it
        }
    // Required values are null-checked here in argument order, so the first missing one among id,
    // is_friendmoji, language and slug is the one reported; the trailing null fills the marker
    // parameter.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        isFriendmoji ?: throw Util.missingProperty("isFriendmoji", "is_friendmoji", reader),
        language ?: throw Util.missingProperty("language", "language", reader),
        emotion ?: throw Util.missingProperty("emotion", "slug", reader),
        dynSet,
        animated,
        paid,
        suggestions,
        suggestionsHidden,
        categories,
        isEmotionChangeable,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: StaticDataResponse.Emoji?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value.id)
    writer.name("is_friendmoji")
    this.booleanAdapter.toJson(writer, value.isFriendmoji)
    writer.name("language")
    this.stringAdapter.toJson(writer, value.language)
    writer.name("slug")
    this.stringAdapter.toJson(writer, value.emotion)
    writer.name("dyn_set")
    this.nullableStringAdapter.toJson(writer, value.dynSet)
    writer.name("animated")
    this.booleanAdapter.toJson(writer, value.animated)
    writer.name("paid")
    this.booleanAdapter.toJson(writer, value.paid)
    writer.name("suggestions")
    this.listOfStringAdapter.toJson(writer, value.suggestions)
    writer.name("suggestions_hidden")
    this.listOfStringAdapter.toJson(writer, value.suggestionsHidden)
    writer.name("categories")
    this.listOfStringAdapter.toJson(writer, value.categories)
    writer.name("changeable_emotion")
    this.booleanAdapter.toJson(writer, value.isEmotionChangeable)
    writer.endObject()
  }
}
