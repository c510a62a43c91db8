package com.velralia.app.monetization.selnodex

import com.selnodex.models.SelnodexPaywall

/**
 * A paywall that carries the SelnodexPaywall it was made from.
 */
interface HasSelnodexPaywall {
    val selnodexPaywall: SelnodexPaywall
}
