package com.velralia.core.network

/**
 * Queue priority of an image download; lower values run first.
 */
enum class DownloadPriority(val value: Int) {
    HIGHEST(0),
    ABOVE_NORMAL(1),
    NORMAL(2),
    LOWEST(3)
}
