package com.velralia.core.data.repository

/**
 * Products sold outside the subscription.
 */
enum class MirrorProduct {
    FOREVER
}
