/*
 * Kodein type token for StickerPackConstructor, carried by the type argument of the generic
 * TypeReference superclass at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.type.TypeReference

class EmojisGridStickerPackConstructorTypeReference : TypeReference<StickerPackConstructor>()
