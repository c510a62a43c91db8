/*
 * Pins TypeReference to MirrorDatabase so the type survives erasure through the generic supertype.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase
import org.kodein.type.TypeReference

class MirrorDatabaseTypeReference : TypeReference<MirrorDatabase>()
