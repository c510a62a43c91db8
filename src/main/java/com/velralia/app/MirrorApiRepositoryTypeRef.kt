/*
 * Holds MirrorApiRepository as a generic supertype so its full type survives erasure for Kodein
 * lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.network.MirrorApiRepository
import org.kodein.type.TypeReference

class MirrorApiRepositoryTypeRef : TypeReference<MirrorApiRepository>()
