/*
 * Captures StickerPackConstructor for the ninth and final lookup in the stickers tab factory.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.type.TypeReference

class StickersTabDataRepositoryTypeRef9 : TypeReference<StickerPackConstructor>()
