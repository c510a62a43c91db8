/*
 * Captures CategoryRepository for the third lookup of the stickers tab data repository factory.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.CategoryRepository
import org.kodein.type.TypeReference

class StickersTabDataRepositoryTypeRef3 : TypeReference<CategoryRepository>()
