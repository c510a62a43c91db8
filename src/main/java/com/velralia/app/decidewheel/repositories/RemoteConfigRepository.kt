/*
 * Reads one remote config string holding questions grouped by face style and returns the list for
 * the requested style. The whole lookup sits in one try block, so any parse failure or absent key
 * gives an empty list instead of an exception.
 */
package com.velralia.app.decidewheel.repositories

import com.velralia.app.decidewheel.data.Question
import com.velralia.core.data.FaceStyle
import com.velralia.core.remoteconfig.RemoteConfigService
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class RemoteConfigRepository(
    private val serviceRemoteConfig: RemoteConfigService,
    private val json: Json
) {
    fun getQuestions(style: FaceStyle): List<Question> {
        try {
            val responseQuestionsJson =  serviceRemoteConfig.getString(KEY_DECIDE_WHEEL_QUESTIONS)
            // The JSON must be an object whose keys are face style values and whose values are
            // question arrays; getValue throws on a missing key, unlike get.
            return json.decodeFromString<Map<String, List<Question>>>(responseQuestionsJson).getValue(style.value)
        } catch (ignored: Throwable) {
            // Malformed config or a missing style falls back to no questions
        }

        return listOf()
    }

    companion object {
        private const val KEY_DECIDE_WHEEL_QUESTIONS = "decide_wheel_questions"
    }
}
