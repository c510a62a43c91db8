/*
 * Captures EmojiRepository for the fourth lookup of the stickers tab data repository factory.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.EmojiRepository
import org.kodein.type.TypeReference

class StickersTabDataRepositoryTypeRef4 : TypeReference<EmojiRepository>()
