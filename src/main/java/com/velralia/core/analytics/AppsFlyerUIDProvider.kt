/*
 * Supplies an AppsFlyer UID for analytics, which may be null.
 */
package com.velralia.core.analytics

interface AppsFlyerUIDProvider {
    fun getUID(): String?
}
