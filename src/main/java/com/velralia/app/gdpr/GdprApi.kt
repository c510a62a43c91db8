package com.velralia.app.gdpr

import com.velralia.core.fragments.MirrorFragment

/**
 * Entry point of the GDPR screen. Its caller listens for GdprV2Fragment.REQUEST_KEY_ACCEPT.
 */
class GdprApi {
    fun createGdprFragment(): MirrorFragment = GdprV2Fragment()
}
