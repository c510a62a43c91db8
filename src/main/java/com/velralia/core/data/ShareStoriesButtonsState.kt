package com.velralia.core.data

/**
 * Which story targets are installed, so their share buttons can be shown.
 */
data class ShareStoriesButtonsState(
    val isInstagramInstalled: Boolean,
    val isFacebookInstalled: Boolean,
    val isWhatsAppInstalled: Boolean
)
