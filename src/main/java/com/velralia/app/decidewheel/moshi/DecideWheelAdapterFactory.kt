/*
 * A Moshi factory that returns the Question or Answer adapter when asked for exactly that class.
 * For any other type it returns null, so Moshi moves on to its other factories.
 */
package com.velralia.app.decidewheel.moshi

import com.velralia.app.decidewheel.data.Answer
import com.velralia.app.decidewheel.data.AnswerJsonAdapter
import com.velralia.app.decidewheel.data.Question
import com.velralia.app.decidewheel.data.QuestionJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

internal object DecideWheelAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation?>, moshi: Moshi): JsonAdapter<*>? {
        return when {
            // Annotations are ignored, and only an exact class match is accepted.
            type == Question::class.java -> QuestionJsonAdapter(moshi)
            type == Answer::class.java -> AnswerJsonAdapter(moshi)
            else -> null
        }
    }
}
