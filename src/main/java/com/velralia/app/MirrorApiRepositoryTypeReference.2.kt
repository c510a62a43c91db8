package com.velralia.app

import com.velralia.core.network.MirrorApiRepository
import org.kodein.type.TypeReference

/**
 * Keeps MirrorApiRepository in the supertype, so Kodein can read it at runtime despite erasure.
 */
internal class MirrorApiRepositoryTypeReference : TypeReference<MirrorApiRepository>()
