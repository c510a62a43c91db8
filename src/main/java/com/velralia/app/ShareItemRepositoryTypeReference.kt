package com.velralia.app

import com.velralia.core.data.repository.ShareItemRepository
import org.kodein.type.TypeReference

class ShareItemRepositoryTypeReference : TypeReference<ShareItemRepository>()
