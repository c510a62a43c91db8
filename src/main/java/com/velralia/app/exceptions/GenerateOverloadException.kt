/*
 * Exception built from a GenerateEmojiResponse; keeps its face id and a finish time of
 * construction moment plus expected processing seconds, e.g. now plus 30 s.
 */
package com.velralia.app.exceptions

import com.velralia.app.network.responses.GenerateEmojiResponse

import org.threeten.bp.ZonedDateTime

class GenerateOverloadException(response: GenerateEmojiResponse) : Exception() {
    val faceId: String = response.faceId
    private val expectedProcessingSeconds: Long = response.expectedProcessingSeconds.toLong()
    val expectedFinishTime: ZonedDateTime = ZonedDateTime.now().plusSeconds(expectedProcessingSeconds)
}
