package com.velralia.app.gdpr

import androidx.fragment.app.Fragment

/**
 * Entry point of the GDPR screen. Its caller listens for GdprV2Fragment.REQUEST_KEY_ACCEPT.
 */
class GdprApi {
    fun createGdprFragment(): Fragment = GdprV2Fragment()
}
