/*
 * Serializable holder of two string lists, keyed by their property names.
 */
package com.velralia.core.data

import kotlinx.serialization.Serializable

@Serializable
data class SharingChannelsSettingsApplication(
    val native: List<String>,
    val deeplink: List<String>,
)
