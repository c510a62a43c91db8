package com.velralia.app

import com.velralia.core.ProfileStorage

import org.kodein.type.TypeReference

/**
 * Subclassing keeps ProfileStorage available at runtime through superType despite erasure.
 */
class MonetizationBannerAnimeFaceRepositorySingletonStorageType : TypeReference<ProfileStorage>()
