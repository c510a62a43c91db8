package com.velralia.app

import com.velralia.core.data.repository.ContactFaceRepository
import org.kodein.type.TypeReference

/**
 * Subclassing keeps ContactFaceRepository as the generic type for Kodein lookups.
 */
class ContactFaceRepositoryTypeReference : TypeReference<ContactFaceRepository>()
