/*
 * Holds two image URL templates decoded from JSON under the keys given by SerialName rather than
 * the property names.
 */
package com.velralia.core.network.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either key is absent.
 */
@Serializable
data class ConfigResponse(
    @SerialName("friendmoji_url_v3")
    val friendmojiImageUrlTemplate: String,
    @SerialName("memoji_url_v3")
    val memojiImageUrlTemplate: String,
) : MirrorResponse()
