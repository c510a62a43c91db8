/*
 * Converts Answer values to and from a JSON object whose sticker_id and answer keys both hold
 * strings, using one String adapter from the supplied Moshi. fromJson collects the fields while
 * scanning and builds the Answer only after endObject, so key order does not matter.
 */
package com.velralia.app.decidewheel.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * { "sticker_id": "...", "answer": "..." }
 * ```
 */
public class AnswerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Answer>() {
  /**
   * selectName returns 0 for sticker_id, 1 for answer and -1 for any other key, matching the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sticker_id", "answer")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "stickerId")

  public override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Answer").append(')')
  }

  public override fun fromJson(reader: JsonReader): Answer {
    reader.beginObject()
    var stickerId: String? = null
    var answerStringId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> stickerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stickerId",
            "sticker_id", reader)
        1 -> answerStringId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "answerStringId", "answer", reader)
        -1 -> {
          // Unknown keys are dropped along with their values, so an object with an extra field
          // like "x": 1 still parses.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice keeps its last value. A key that never appears fails here as a
    // missing property, while an explicit JSON null fails earlier, at its branch.
    return Answer(
      stickerId = stickerId ?: throw Util.missingProperty("stickerId", "sticker_id", reader),
      answerStringId = answerStringId ?: throw Util.missingProperty("answerStringId", "answer",
          reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: Answer?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sticker_id")
    stringAdapter.toJson(writer, value.stickerId)
    writer.name("answer")
    stringAdapter.toJson(writer, value.answerStringId)
    writer.endObject()
  }
}
