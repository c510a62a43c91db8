package com.velralia.app

import com.velralia.core.data.repository.ContactItemViewDataRepository
import org.kodein.type.TypeReference

class ContactItemViewDataRepositoryTypeReference : TypeReference<ContactItemViewDataRepository>()
