/*
 * Captures RemoteConfigRepository as a Kodein type token for EmojiRepositoryFactory's fourth
 * argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.type.TypeReference

class EmojiRepositoryFactoryTypeRef4 : TypeReference<RemoteConfigRepository>()
