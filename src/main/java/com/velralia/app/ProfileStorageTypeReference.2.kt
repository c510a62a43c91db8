package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

/**
 * A named subclass keeps ProfileStorage in its generic superType despite erasure.
 */
class ProfileStorageTypeReference : TypeReference<ProfileStorage>()
