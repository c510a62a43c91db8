package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

/**
 * Subclassing captures ProfileStorage as a reified generic supertype for Kodein type lookup.
 */
class ProfileStorageTypeReference: TypeReference<ProfileStorage>()
