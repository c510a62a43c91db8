@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.type.TypeReference

/**
 * The subclass keeps RemoteConfigRepository in superType for the generic type token.
 */
class StickersTabDataRepositoryTypeRef2 : TypeReference<RemoteConfigRepository>()
