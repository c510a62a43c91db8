/*
 * Kodein type token for StickerPacksViewModel, carried by the type argument of the generic
 * TypeReference superclass at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.fragments.main.stickerpacks.StickerPacksViewModel
import org.kodein.type.TypeReference

class StickerPacksViewModelTypeReference : TypeReference<StickerPacksViewModel>()
