package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase
import org.kodein.type.TypeReference

/**
 * Keeps MirrorDatabase in the supertype, so Kodein can read it at runtime despite erasure.
 */
internal class MirrorDatabaseTypeReference : TypeReference<MirrorDatabase>()
