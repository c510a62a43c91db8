/*
 * Captures StickerPathRepository as a Kodein type token for EmojiRepositoryFactory's second
 * argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPathRepository
import org.kodein.type.TypeReference

class EmojiRepositoryFactoryTypeRef2 : TypeReference<StickerPathRepository>()
