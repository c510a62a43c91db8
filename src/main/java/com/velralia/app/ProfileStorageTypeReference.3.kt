package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

/**
 * Keeps ProfileStorage in the supertype, so Kodein can read it at runtime despite erasure.
 */
internal class ProfileStorageTypeReference : TypeReference<ProfileStorage>()
