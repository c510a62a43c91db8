package com.velralia.app

import com.velralia.core.data.repository.ContactFaceRepository
import org.kodein.type.TypeReference

class ContactFaceRepositoryTypeReference : TypeReference<ContactFaceRepository>()
