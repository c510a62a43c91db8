/*
 * Base serializable server reply: ok stays false unless the payload sets it, and the error fields
 * stay null when their keys are absent.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class MirrorResponse {
    @SerialName("ok")
    var isOk: Boolean = false

    @SerialName("error_code")
    var errorCode: String? = null

    /**
     * Read from the key that is a single underscore.
     */
    @SerialName("_")
    var warningMessage: String? = null

    @SerialName("_internal_error_source")
    var internalErrorSource: String? = null
}
