/*
 * Pairs a sticker id with an answer string id, serialized under the keys sticker_id and answer.
 */
package com.velralia.app.decidewheel.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Answer(
    @SerialName("sticker_id")
    val stickerId: String,

    @SerialName("answer")
    val answerStringId: String
)
