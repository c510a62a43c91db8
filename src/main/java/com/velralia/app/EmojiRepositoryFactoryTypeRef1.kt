/*
 * Captures MirrorDatabase as a Kodein type token for EmojiRepositoryFactory's first argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase
import org.kodein.type.TypeReference

class EmojiRepositoryFactoryTypeRef1 : TypeReference<MirrorDatabase>()
