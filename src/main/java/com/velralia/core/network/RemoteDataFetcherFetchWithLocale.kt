/*
 * Passes the locale, force flag, face style and forced own-face id unchanged to fetch.
 */
package com.velralia.core.network

import com.velralia.core.data.FaceStyle

import java.util.Locale

private suspend fun RemoteDataFetcher.fetchWithLocale(locale: Locale, forceFetch: Boolean, faceStyle: FaceStyle, forceMyselfFaceId: String?) {
    fetch(locale, forceFetch, faceStyle, forceMyselfFaceId)
}
