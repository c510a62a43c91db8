/*
 * Lists login routes, with the account_kit entries split into email, phone and unknown, each
 * carrying a string value.
 */
package com.velralia.app.analytics

enum class MirrorAnalyticsLoginSource(val value: String) {
    FACEBOOK("facebook"),
    ACCOUNT_KIT_UNKNOWN("account_kit_unknown"),
    ACCOUNT_KIT_EMAIL("account_kit_email"),
    ACCOUNT_KIT_PHONE("account_kit_phone")
}
