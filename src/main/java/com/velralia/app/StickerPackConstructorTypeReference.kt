/*
 * Captures StickerPackConstructor as a Kodein generic type token by subclassing TypeReference
 * here.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.type.TypeReference

class StickerPackConstructorTypeReference : TypeReference<StickerPackConstructor>()
