/*
 * Converts Question values to and from a JSON object holding a question string and an answers
 * array, passing each array element to the Answer adapter that Moshi supplies. Parsing reads keys
 * in any order and skips unknown keys. It checks for absent fields only after the object closes.
 * Writing emits both keys in a fixed order.
 */
package com.velralia.app.decidewheel.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * ```
 * { "question": "...", "answers": [ { "sticker_id": "...", "answer": "..." } ] }
 * ```
 */
public class QuestionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Question>() {
  private val options: JsonReader.Options = JsonReader.Options.of("question", "answers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "questionStringId")

  /**
   * Requesting the parameterized List<Answer> type makes Moshi build a collection adapter around
   * the Answer adapter. An empty array therefore yields an empty list and is accepted.
   */
  private val listOfAnswerAdapter: JsonAdapter<List<Answer>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Answer::class.java), emptySet(),
      "answers")

  public override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("Question").append(')')
  }

  public override fun fromJson(reader: JsonReader): Question {
    reader.beginObject()
    var questionStringId: String? = null
    var answers: List<Answer>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> questionStringId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "questionStringId", "question", reader)
        // A JSON null for answers throws at once rather than becoming an empty list.
        1 -> answers = listOfAnswerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answers",
            "answers", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If both keys are absent, questionStringId is checked first, so the error names question.
    return Question(
      questionStringId = questionStringId ?: throw Util.missingProperty("questionStringId",
          "question", reader),
      answers = answers ?: throw Util.missingProperty("answers", "answers", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: Question?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("question")
    stringAdapter.toJson(writer, value.questionStringId)
    writer.name("answers")
    // The list adapter writes each Answer as its own nested object inside the array.
    listOfAnswerAdapter.toJson(writer, value.answers)
    writer.endObject()
  }
}
