package com.velralia.app

import com.velralia.core.ProfileStorage
import org.kodein.type.TypeReference

/**
 * Subclassing captures ProfileStorage so the type argument survives JVM erasure.
 */
class ProfileStorageTypeReference : TypeReference<ProfileStorage>()
