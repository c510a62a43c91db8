/*
 * Holds a sticker pack entry decoded from JSON; if the is_free key is missing, it decodes as
 * false.
 */
package com.velralia.core.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemoteStickerPack(val suggestion: String, val emotion: String, @SerialName("is_free") val isFree: Boolean = false)
