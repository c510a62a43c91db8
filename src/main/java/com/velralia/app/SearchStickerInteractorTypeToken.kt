/*
 * Captures SearchStickerInteractor as a Kodein type token; the suppressions permit extending the
 * hidden TypeReference.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.search.SearchStickerInteractor
import org.kodein.type.TypeReference

class SearchStickerInteractorTypeToken : TypeReference<SearchStickerInteractor>()
