package com.velralia.app

import com.velralia.core.data.repository.ContactRepository
import org.kodein.type.TypeReference

class ContactRepositoryTypeReference : TypeReference<ContactRepository>()
