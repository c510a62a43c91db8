/*
 * Carries MirrorDatabase in its generic superclass so ContactRepositoryBinding can build a token
 * for it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase
import org.kodein.type.TypeReference

class ContactRepositoryMirrorDatabaseTypeReference : TypeReference<MirrorDatabase>()
