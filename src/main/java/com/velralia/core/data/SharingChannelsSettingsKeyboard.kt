/*
 * Serializable holder of four string lists; keys match property names except deeplinkIntent, read
 * as deeplink_intent.
 */
package com.velralia.core.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SharingChannelsSettingsKeyboard(
    val native: List<String>,
    val intent: List<String>,
    val deeplink: List<String>,
    @SerialName("deeplink_intent")
    val deeplinkIntent: List<String>,
)
