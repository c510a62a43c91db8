/*
 * Holds a question string id, serialized under the key question, together with its list of Answer
 * entries.
 */
package com.velralia.app.decidewheel.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Question(
    @SerialName("question")
    val questionStringId: String,
    val answers: List<Answer>
)
