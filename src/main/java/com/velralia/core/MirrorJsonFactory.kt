/*
 * Builds one shared Json instance on first use that skips unknown keys and accepts lenient input.
 */
package com.velralia.core

import kotlinx.serialization.json.Json

object MirrorJsonFactory {
    val json: Json by lazy {
        Json {
            ignoreUnknownKeys = true
            isLenient = true
        }
    }
}
