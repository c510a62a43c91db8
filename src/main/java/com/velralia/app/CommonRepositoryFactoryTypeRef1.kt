/*
 * Captures MirrorDatabase as a Kodein type token for CommonRepositoryFactory's single lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase
import org.kodein.type.TypeReference

class CommonRepositoryFactoryTypeRef1 : TypeReference<MirrorDatabase>()
