package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase
import org.kodein.type.TypeReference

/**
 * Type key for CategoryRepository's first argument, the MirrorDatabase instance.
 */
class CategoryRepositoryFactoryTypeRef1 : TypeReference<MirrorDatabase>()
