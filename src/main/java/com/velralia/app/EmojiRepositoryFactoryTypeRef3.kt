/*
 * Captures Android Context as a Kodein type token for EmojiRepositoryFactory's third argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import org.kodein.type.TypeReference

class EmojiRepositoryFactoryTypeRef3 : TypeReference<Context>()
