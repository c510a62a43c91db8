/*
 * Holds string constants used as lookup tags for configured values such as the file provider
 * authority and deep-link settings.
 */
package com.velralia.core

object DiTag {
    /**
     * Deprecated, so every reference produces a compiler warning, although the key string still
     * works.
     */
    @Deprecated("Code related to mirror/oblik should be differentiated at compile time.")
    const val IS_OBLIK = "isOblik"

    const val FILE_PROVIDER_AUTHORITY = "fileProviderAuthority"

    /**
     * The deep-link scheme and prefix are separate keys, so each is looked up on its own.
     */
    const val DEEPLINK_SCHEME = "deeplink_scheme"
    const val DEEPLINK_PREFIX = "deeplink_prefix"

    /**
     * The following four keys carry the same deprecation notice, so all six dynamic-link and iOS
     * references warn.
     */
    @Deprecated("Dynamic links scheduled to be removed.")
    const val DYNAMIC_LINKS_DOMAIN = "dynamicLinksDomain"

    @Deprecated("Dynamic links scheduled to be removed.")
    const val DYNAMIC_LINKS_DOMAIN_COMPAT = "dynamicLinksDomainCompat"

    @Deprecated("Dynamic links scheduled to be removed.")
    const val DYNAMIC_LINKS_PREFIX = "dynamicLinksPrefix"

    @Deprecated("Dynamic links scheduled to be removed.")
    const val IOS_APP_BUNDLE = "iosAppBundle"

    @Deprecated("Dynamic links scheduled to be removed.")
    const val IOS_APP_STORE_ID = "iosAppStoreId"
}
