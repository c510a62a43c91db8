/*
 * Subclasses TypeReference with StickerPackExportedEmojiRepository fixed, so the generic supertype
 * keeps that exact type for Kodein at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import org.kodein.type.TypeReference

class StickerPackExportedEmojiRepositoryTypeReference : TypeReference<StickerPackExportedEmojiRepository>()
