package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

/**
 * Subclassing keeps ProfileStorage as a type argument visible at runtime, despite erasure.
 */
class ChooseFaceStyleProfileStorageTypeReference : TypeReference<ProfileStorage>()
