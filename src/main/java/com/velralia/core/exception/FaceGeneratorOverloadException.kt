/*
 * Exception holding a generate response's face id and an estimated finish time, fixed at
 * construction from the current clock.
 */
package com.velralia.core.exception

import com.velralia.core.network.response.GenerateResponse
import org.threeten.bp.ZonedDateTime

class FaceGeneratorOverloadException(response: GenerateResponse) : Exception() {

    val faceId: String = response.faceId

    private val expectedProcessingSeconds = response.expectedProcessingSeconds

    /**
     * Evaluated once when the exception is created, so a response expecting 30 seconds, thrown at
     * 12:00:00, always reports 12:00:30.
     */
    val expectedFinishTime: ZonedDateTime = ZonedDateTime.now().plusSeconds(expectedProcessingSeconds)
}
