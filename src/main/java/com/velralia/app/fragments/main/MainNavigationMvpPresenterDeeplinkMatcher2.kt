/*
 * Builds a fresh UriMatcher that maps incoming deeplink URIs to integer codes, and URIs that match
 * nothing yield UriMatcher.NO_MATCH; callers switch on the returned code to pick a destination.
 */
package com.velralia.app.fragments.main

import android.content.UriMatcher

import com.velralia.core.utils.DevelopmentUtils

internal object MainNavigationMvpPresenterDeeplinkMatcher2 : Function0<UriMatcher> {
    override fun invoke(): UriMatcher {
        // Match codes identify the deeplink type
        val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        uriMatcher.addURI("search", "/*", 1)
        uriMatcher.addURI("memoji", null, 2)
        uriMatcher.addURI("friendmoji", null, 3)
        // Both authorities share code 4, so callers cannot tell them apart.
        uriMatcher.addURI("whatsappPacks", null, 4)
        uriMatcher.addURI("stickerPacks", null, 4)

        uriMatcher.addURI("linkFacemoji", null, 5)
        uriMatcher.addURI("keyboardSettings", null, 6)
        uriMatcher.addURI("shareApp", null, 7)

        uriMatcher.addURI("stickers", "/category/*", 8)
        uriMatcher.addURI("stickers", "/emotion/*/share", 9)

        // Only the path prefix differs between the branches; codes 10, 12, 13 and 14 stay the
        // same.
        if (DevelopmentUtils.isOblik()) {
            uriMatcher.addURI("company.example", "/app-oblik/faces/add", 10)
            uriMatcher.addURI("company.example", "/app-oblik/faces/create/friendmoji", 12)
            uriMatcher.addURI("company.example", "/app-oblik/purchase/whatsapp", 13)
            uriMatcher.addURI("company.example", "/app-oblik/purchase", 14)
        } else {
            uriMatcher.addURI("company.example", "/app/faces/add", 10)
            uriMatcher.addURI("company.example", "/app/faces/create/friendmoji", 12)
            uriMatcher.addURI("company.example", "/app/purchase/whatsapp", 13)
            uriMatcher.addURI("company.example", "/app/purchase", 14)
        }

        uriMatcher.addURI("links.example", "/*", 11)

        return uriMatcher
    }
}
