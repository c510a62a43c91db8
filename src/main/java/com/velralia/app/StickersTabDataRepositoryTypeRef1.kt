@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.StringRepository
import org.kodein.type.TypeReference

/**
 * The subclass keeps StringRepository in superType for the generic type token.
 */
class StickersTabDataRepositoryTypeRef1 : TypeReference<StringRepository>()
