package com.velralia.app

import com.velralia.core.data.repository.UserAgentRepository
import org.kodein.type.TypeReference

class UserAgentRepositoryTypeReference : TypeReference<UserAgentRepository>()
